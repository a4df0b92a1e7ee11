/*
 * Form for a new Wi-Fi name and password: it shows the network the phone is joined to, checks the
 * input and, after a confirmation dialog, asks for a reboot. The dialog's OK button stores the
 * values in the ssid and pwd fields and sends message 1 (Reboot). Message 5 later adds that
 * network on the phone with those values and closes the screen.
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.model.HttpModelWorker;
import com.mj.education.R;

public class MorePSKActivity extends APActivity implements View.OnClickListener {

	private EditText mSSID;
	private EditText mPwdOne;
	private EditText mPwdTwo;
	AlertDialog mTipDialog;
	private SharedPreferences mSave;
	private Activity mActivity;
	/**
	 * Set only by the dialog's OK button; message 5 reads them, so it expects OK to have been
	 * pressed first. onClick's local ssid shadows this field.
	 */
	String pwd;
	 String ssid;
	 private final String TAG = "MorePSKActivity";
	 private ETWifiMg mWifiManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_psk);

		findView();
		setListener();
		init();
		initHttp();

	}

	@Override
	void findView() {
		mSave = getSharedPreferences("UCamInfo",
				Activity.MODE_PRIVATE);
		mSSID = (EditText) findViewById(R.id.activity_more_psk_edit_ssid);
		mPwdOne = (EditText) findViewById(R.id.activity_more_psk_edit_pwd_one);
		mPwdTwo = (EditText) findViewById(R.id.activity_more_psk_edit_pwd_two);
		this.mActivity = this;

	}

	@Override
	void init() {

		TextView t = (TextView) findViewById(R.id.text_mode_ap_name);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo w = wifi.getConnectionInfo();
		// Appends the SSID of the network the phone is joined to now to the label's existing text.
		t.setText(t.getText() + w.getSSID());
		
		mWifiManager = new ETWifiMg(this);
		setHandler(handler);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Logs the data bundle of a successful reply when it has one.
			case HttpModelWorker.MODELWORKER_RIGHT:
				Bundle b = msg.getData();
				byte[] cache = b.getByteArray("data");
				if (cache != null)
					Log.v(TAG, cache.toString());

				break;

			case 1:
				
				Reboot();
				
				break;

			case 5:
				mWifiManager.addNetwork(mWifiManager.CreateWifiInfo(ssid, pwd,
						3));
				finish();
				break;
			}

		}

	};

	@Override
	void setListener() {
		((Button) findViewById(R.id.activity_more_psk_button_ok))
				.setOnClickListener(this);
		((Button) findViewById(R.id.activity_more_psk_button_cancel))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_more_psk_button_ok:
			// The checks run in order and stop at the first failure: empty name, a name with a
			// space, passwords that differ, then a password shorter than 8. For example "my cam"
			// is refused for its space, and "1234567" typed twice fails only the length check.
			String ssid = mSSID.getText().toString();
			String pass = mPwdOne.getText().toString();
			String two = mPwdTwo.getText().toString();

			// An empty name only sets a hint; no toast is shown.
			if (ssid == null || ssid.length() < 1) {

				mSSID.setHint(getResources().getString(
						R.string.str_new_wifi_name_info));
				break;
			}

			if (ssid.contains(" ")) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.str_new_wifi_name_info_2),
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!pass.equals(two)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.str_new_wifi_pwd_one_two_info),

						Toast.LENGTH_SHORT).show();
				break;
			}
			if (pass == null || two == null) {
				mPwdTwo.setHint(getResources().getString(
						R.string.str_new_wifi_pwd_one_two_info));
				mPwdOne.setHint(getResources().getString(
						R.string.str_new_wifi_pwd_one_two_info));
				break;
			}

			if (pass.length() < 8) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.str_new_wifi_pwd_one_two_info),

						Toast.LENGTH_SHORT).show();
				break;
			}

			// The dialog, not this click, stores ssid and pass into the fields.
			showMessageDialog(getResources().getString(
					R.string.str_wifi_modifity_confirm), ssid, pass);

			break;

		case R.id.activity_more_psk_button_cancel:

			finish();

			break;

		default:
			break;
		}

	}

	@Override
	void OnNetWorkChange(Boolean isConnected) {

	}

	@Override
	public void onSuccess(String url, Bundle bundle) {
		super.onSuccess(url, bundle);

	}

	public void showMessageDialog(String sMessage, final String ssid,
			final String pass) {
		// Built with create() so both buttons can be set before show().
		mTipDialog = new AlertDialog.Builder(this).create();
		mTipDialog.setMessage(sMessage);
		mTipDialog.setCancelable(false);
		mTipDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK stores ssid and pwd for handler case 5, then sends 1 (Reboot).
						mTipDialog.dismiss();
						MorePSKActivity.this.ssid = ssid;
						MorePSKActivity.this.pwd = pass;
						handler.sendEmptyMessage(1);
					}
				}
		);
			
		// Cancel only closes the dialog; ssid and pwd keep whatever they held.
		mTipDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTipDialog.dismiss();
					}
				});
		mTipDialog.show();

	}
}
