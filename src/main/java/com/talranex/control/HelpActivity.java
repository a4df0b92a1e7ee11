/*
 * Shows the help layout, with no state or listeners.
 */
package com.talranex.control;

import android.app.Activity;
import android.os.Bundle;

import com.mj.education.R;

/** Shows the help text. */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
