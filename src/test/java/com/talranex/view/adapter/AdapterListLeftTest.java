/*
 * Checks the left settings list built by AdapterListLeft on a Robolectric-run UcamActivity: moving
 * the first row's seek bar writes a stepped value back into its LeftSetting, and the power-line
 * row's name shows its frequency.
 */
package com.talranex.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mj.education.R;
import com.talranex.app.ETGlobal;
import com.talranex.control.UcamActivity;
import com.talranex.control.UcamActivityTest;
import com.talranex.model.data.LeftSetting;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdapterListLeftTest {

	@Test
	public void stepRowMovesInStepsAndPowerLineShowsItsLabel() throws Exception {
		ActivityController<UcamActivity> c = UcamActivityTest.open();
		List<LeftSetting> items = Arrays.asList(
				new LeftSetting("Gain", "Gain", "Gain=", 10, 60, 10, 10, 5, true, false),
				new LeftSetting("Power", "Power", "Power Line Frequency=", 0, 2, 1, 1, 1, true, false));
		AdapterListLeft adapter = new AdapterListLeft(c.get(), ETGlobal.mTg, null, items);
		// A real ListView gives getView a parent to inflate each row against.
		ListView parent = new ListView(c.get());
		SeekBar bar = adapter.getView(0, null, parent).findViewById(R.id.layout_left_list_item_seek_value);
		assertEquals(10, bar.getMax());
		// Calls the listener the adapter registered on the bar, with fromUser true, as a user drag
		// would.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
		// Progress 3 is expected to store 25 in the shared list item, not 3.
		assertEquals(25, items.get(0).mCurrentValue);

		View power = adapter.getView(1, null, parent);
		assertEquals("Power:50Hz", ((TextView) power.findViewById(R.id.layout_left_list_item_text_name)).getText().toString());
		// Runs the activity through its remaining lifecycle steps.
		c.pause().stop().destroy();
	}
}
