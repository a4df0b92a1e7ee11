/*
 * Builds and shows an AlertDialog listing the strings, with a cancel button that only dismisses;
 * the three-argument form supplies a fixed title.
 */
package com.talranex.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/** A list dialog: choosing an item closes it and hands the item to OnOk. */
public class SearchWifiIpDialog {

	public interface OnOk {
		void onOk(String item);
	}

	public static void makeText(Activity activity, List<String> items, OnOk onOk) {
		makeText(activity, "Choose the device", items, onOk);
	}

	public static void makeText(Activity activity, String title, List<String> items, final OnOk onOk) {
		// A null list shows an empty dialog; the array is final so the click listener can index it
		// by the chosen position.
		final String[] array = items == null ? new String[0] : items.toArray(new String[0]);
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(array, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A null callback still lets a choice close the dialog.
						if (onOk != null) {
							onOk.onOk(array[which]);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
