/*
 * Lets the user pick or type another Wi-Fi network's name and password and sends them to the
 * device as AP-client settings. init fills the spinner from a Wi-Fi scan. The OK button checks the
 * fields and calls showMessageDialog. In HTTP mode that only clears the saved ip; otherwise a
 * worker thread sends one framed command per setting through ETGlobal.mTg. Worker threads report
 * back only through handler messages, so dialogs and toasts change on the UI thread: message 1
 * calls Reboot, and message 5 adds the chosen network on the phone and closes the screen.
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.common.network.wifi.WifiMode;
import com.talranex.model.W5Data;
import com.mj.education.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MoreAPClientActivity extends APActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private EditText mEditWifiSSID;
	private EditText mEditWifiPwd;
	private ETWifiMg mWifiManager = null;
	private AlertDialog mApClientDialog;
	private AlertDialog mTipDialog;
	private SharedPreferences mSave;
	private Spinner mSpinner;
	/**
	 * Scan results in the order they were returned; mStrs holds their SSIDs at the same indexes,
	 * so a spinner position picks the matching entry.
	 */
	private List<ScanResult> mWifiList;
	private String[] mStrs;
	/**
	 * mPass and mAp keep the last values confirmed with OK, because message 5 arrives later and
	 * reads them to create the phone-side network entry.
	 */
	private String mPass = ""; 
	private String mAp = "";
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ap_client);

		findView();
		setListener();
		init();

	}

	@Override
	public void onSuccess(String url, Bundle bundle) {
		super.onSuccess(url, bundle);
		if (ETGlobal.mHost.equals(url)) {
		}
	}

	@Override
	void findView() {
		mSpinner = (Spinner) findViewById(R.id.spinner_wifi_ssid);
		mSpinner.setOnItemSelectedListener(this);
		mEditWifiSSID = (EditText) findViewById(R.id.activity_ap_client_edit_ssid);
		mEditWifiPwd = (EditText) findViewById(R.id.activity_ap_client_edit_pwd_one);
	}

	@Override
	void init() {
		// Same preferences file as the other settings screens; this class writes "mode" after
		// adding the network and clears "ip" before a reboot.
		mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);
		mWifiManager = new ETWifiMg(this);
		mWifiManager.startScan();
		mWifiList = mWifiManager.getWifiList();

		// Sized from the list just read, so an empty scan leaves the spinner empty and the SSID
		// must be typed.
		mStrs = new String[mWifiList.size()];
		mActivity = this;
		int i = 0;
		for (ScanResult sr : mWifiList) {
			mStrs[i] = sr.SSID;
			i++;
		}

		mSpinner.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, mStrs));

		setHandler(handler);
		initHttp();

	}

	@Override
	void setListener() {
		((Button) findViewById(R.id.activity_ap_client_button_ok))
				.setOnClickListener(this);
		((Button) findViewById(R.id.activity_ap_client_button_cancel))
				.setOnClickListener(this);
	}

	@Override
	void OnNetWorkChange(Boolean isConnected) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Copies the picked SSID into the editable field; what is sent later is the field's text,
		// so an edited or typed name is used as it stands.
		mEditWifiSSID.setText(mStrs[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_ap_client_button_ok:

			String ssid = mEditWifiSSID.getText().toString();
			String pass = mEditWifiPwd.getText().toString();
			mPass = pass;
			mAp = ssid;
					
			// A typed SSID that is not in the scan list still passes here; outside HTTP mode it
			// fails later in showMessageDialog with message 0.
			if (!ssid.equals("") && !pass.equals("")) {
				showMessageDialog(getResources().getString(
						R.string.str_wifi_modifity_confirm), ssid, pass);
			} else {

				Toast.makeText(this, R.string.str_wifi_name_info_2,
						Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.activity_ap_client_button_cancel:

			finish();

			break;

		default:
			break;
		}

	}

	/**
	 * Created on the UI thread with the activity, so the worker threads below post here instead of
	 * touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mApClientDialog.isShowing()) {
					mApClientDialog.dismiss();
				}

				Toast.makeText(MoreAPClientActivity.this, "baocuole ",
						Toast.LENGTH_LONG).show();

				break;
			case 1:

				// In HTTP mode the wait dialog stays up; otherwise message 7 is queued to dismiss
				// it and runs after Reboot returns.
				if (!ETGlobal.isHttp) {
					handler.sendEmptyMessage(7);
				}
				Reboot();
				break;
			case 5:

				try {
					// The mode value is saved only when addNetwork reports success; an exception
					// is printed and the screen still closes.
					if (mWifiManager.addNetwork(mWifiManager.CreateWifiInfo(
							mAp, mPass, 3)))
						mSave.edit()
								.putString("mode", "2")
								.commit();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// mApClientDialog is assigned only in showMessageDialog, hence the null check.
				if (mApClientDialog != null) {
					if (mApClientDialog.isShowing()) {
						mApClientDialog.dismiss();
					}
				}
			
				finish();
			
				break;
			case 6:
				mTipDialog.dismiss();
				Toast.makeText(MoreAPClientActivity.this,
						R.string.str_find_error, Toast.LENGTH_LONG).show();
				break;

			case 7:

				if (mApClientDialog != null) {
					if (mApClientDialog.isShowing()) {
						mApClientDialog.dismiss();
					}
				}
				break;

			case 8:

				// Queues dismissal of the client wait dialog before the search dialog appears.
				handler.sendEmptyMessage(7);

				mTipDialog = new AlertDialog.Builder(
						MoreAPClientActivity.this)
						.setTitle("")
						.setMessage(
								getResources().getString(
										R.string.str_find_wait))
						.setCancelable(false).show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						int i;

						// Polls ETGlobal.mIsConnected every 100 ms for at most 255 rounds, about
						// 25.5 s; once connected it waits 1 s, then sends 1 (Reboot), and after
						// the last round it sends 6 to close the search dialog with an error
						// toast.
						for (i = 0; i < 255; i++) {
							if (ETGlobal.mIsConnected) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}

								handler.sendEmptyMessage(1);

								return;
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(6);

					}

				}).start();

				break;

			default:
				break;

			}

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that none runs against the finished activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

	}

	

	public void showMessageDialog(String message, final String ssid,
			final String pass) {
		// Not cancelable, so the user cannot leave while commands are sent; messages 0, 5 and 7
		// close it.
		mApClientDialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.str_ap_client_wait))
				.setCancelable(false).show();

		// In HTTP mode nothing is sent from here; the thread only clears the saved ip and asks for
		// a reboot.
		if (ETGlobal.isHttp)

			new Thread(new Runnable() {

				@Override
				public void run() {

					mSave.edit().putString("ip", "").commit();
					handler.sendEmptyMessage(1);

				}

			}).start();

		else
			new Thread(new Runnable() {
				@Override
				public void run() {
					int channel;
					ArrayList<WifiMode> modes = new ArrayList<WifiMode>();
					String auth = "";
					int len = mWifiList.size();
					for (int i = 0; i < len; i++) {

						// Only the first scan result whose SSID matches is used. With no match,
						// modes stays empty and the error message 0 is sent instead.
						if (mWifiList.get(i).SSID.equals(ssid)) {
							int freq = mWifiList.get(i).frequency;
							auth = mWifiManager.getSecurity(mWifiList.get(i));
							modes.add(new WifiMode("ApCliEnable ", "1"));
							modes.add(new WifiMode("ApCliSsid ", ssid));
							modes.add(new WifiMode("ApCliAuthMode ", auth));
							// The encryption type is always AES, whatever auth getSecurity
							// reported.
							modes.add(new WifiMode("ApCliEncrypType ", "AES"));
							modes.add(new WifiMode("ApCliWPAPSK ", pass));
							modes.add(new WifiMode("AutoChannelSelect ", "0"));
							// Maps centre frequencies to channel numbers: 2412 -> 1, 2437 -> 6,
							// 2484 -> 14, 5180 -> 36.
							channel = freq == 2484 ? 14 : freq < 2484 ? (freq - 2407) / 5 : (freq - 5000) / 5;
							modes.add(new WifiMode("Channel ", String
									.valueOf(channel)));
							modes.add(new WifiMode("OperationMode ", "3"));
							break;
						}
					}
					if (modes.isEmpty()) {
						handler.sendEmptyMessage(0);
						return;
					}

					byte[] readBuf = new byte[100];
					W5Data mW5Data;
					String toSend;
					for (WifiMode wm : modes) {

						// Each key ends with a space, so key "ApCliSsid " with value "home" gives
						// "ApCliSsid home", 14 characters, and buf is two bytes longer, 16.
						toSend = String.format(Locale.getDefault(), wm.mKey
								+ "%s", wm.mValue);
						byte[] buf = new byte[toSend.length() + 2];
						mW5Data = new W5Data(buf);
						mW5Data.SetControlHead((byte) 0xc1);
						mW5Data.SetControlCheckSum(toSend);
						try {
							ETGlobal.mTg.write(mW5Data.GetControlData(),
									mW5Data.GetControlData().length);
							// Cleared before each read so the debug log shows only this command's
							// reply bytes.
							Arrays.fill(readBuf, (byte) 0);
							ETGlobal.mTg.read(readBuf, readBuf.length);
							// 200 ms pause between commands. A command that fails ends the sending
							// with the error message 0: then no ip is cleared and no reboot sent.
							Thread.sleep(200);

							if (ETGlobal.sIsDebug) {
								// only the key, so the Wi-Fi password never reaches the log
								Log.v("read2", wm.mKey);
								Log.v("read", Arrays.toString(readBuf));
							}

						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(0, e).sendToTarget();
							return;
						}
					}

					mSave.edit().putString("ip", "").commit();
					handler.sendEmptyMessage(1);

				}
			}).start();

	}

}
