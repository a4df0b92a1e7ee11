/*
 * Lists the regular files of one folder, sorted by path, and opens the chosen one with the
 * screen's MIME type. Subclasses change only the folder and the type, through getFolder and
 * getType.
 */
package com.talranex.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talranex.common.tools.ETVersion;
import com.mj.education.R;

import et.song.jni.media.ETEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the photos ETAVI saved under <external storage>/<app name>/images; choosing one opens it.
 */
public class ShowPhotoActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Kept in step with the adapter's names, so one list position indexes both.
	 */
	private final List<File> mFiles = new ArrayList<File>();

	/** The folder under the app's folder that this screen lists. */
	String getFolder() {
		return "images";
	}

	String getType() {
		return "image/*";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_files);
		// A missing folder gives null here and leads to an empty list.
		File[] files = new File(ETEnv.getExternalStorageDirectory() + File.separator
				+ ETVersion.getCurrentAppName() + File.separator + getFolder()).listFiles();
		List<String> names = new ArrayList<String>();
		if (files != null) {
			// Files are sorted before subfolders are filtered out, so the files that are kept stay
			// in path order.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isFile()) {
					mFiles.add(f);
					names.add(f.getName());
				}
			}
		}
		// The empty view is shown only when no file was found.
		findViewById(R.id.show_files_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		ListView list = (ListView) findViewById(R.id.show_files_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mFiles.get(position)), getType());
		startActivity(intent);
	}
}
