/*
 * Settings menu that shows the app and firmware versions, keeps two switches, opens MoreAPActivity
 * and asks for a reboot. init reads both switches from the "UCamInfo" preferences into ETGlobal
 * and keeps them in step on each toggle. The picture switch also sets Protocol.channelID to 2 when
 * on and 1 when off. The firmware version is queried with cmdR, and the JSON reply is shown in
 * txVersion. getFWVersion offers a second path over control frames that stores the version in
 * MainMenu.strFW and refreshes through message 100.
 */
package com.talranex.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;
import com.talranex.model.DomainModel;
import com.talranex.model.ModelWorker;
import com.talranex.model.Protocol;
import com.talranex.model.SysSetModel;
import com.talranex.model.W5Data;
import com.talranex.tooglebutton.ToggleButton;
import com.mj.education.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends APActivity implements View.OnClickListener {

	private SharedPreferences mSave;
	private SysSetModel mSysSetModel;
	private TextView txVersion;
	ToggleButton isOk;
	ToggleButton isImageQualityPriorityBtn;
	private final String TAG = "MoreActivity";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		findView();
		setListener();
		init();
		getTWFWVersion();

	}

	@Override
	public void onSuccess(String url, Bundle bundle) {
		super.onSuccess(url, bundle);
		System.out.println("b:::" + bundle.getString("data"));
	}

	@Override
	void findView() {
	}

	@Override
	void init() {
		setHandler(handler);
		isOk = (ToggleButton)findViewById(R.id.isOk);
		isImageQualityPriorityBtn = (ToggleButton)findViewById(R.id.isImageQualityPriority);
		txVersion = (TextView) findViewById(R.id.tx_more_page_version);
		txVersion.setText(getString(R.string.version) + "  "
				+ ETVersion.getCurrentVersionName(this) + " "
				+ getString(R.string.fw_version) + MainMenu.strFW);
		mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);
		// Defaults to true, so on a first run the picture switch is on and channelID is 2.
		ETGlobal.isPicToPhoto = mSave.getBoolean("isPicToPhoto", true);
		if (ETGlobal.isPicToPhoto) {
			Protocol.channelID = 2;
			isOk.setToggleOn();
		} else {
			Protocol.channelID = 1;
			isOk.setToggleOff();
		}
		isOk.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Updates the flag and the channel together, then commits so the choice is kept
				// across restarts.
				ETGlobal.isPicToPhoto = on;
				if (ETGlobal.isPicToPhoto) {
					Protocol.channelID = 2;
				} else {
					Protocol.channelID = 1;
				}
				mSave.edit().putBoolean("isPicToPhoto", on).commit();
			}
		});

		// Defaults to false, unlike the picture switch.
		ETGlobal.isImageQualityPriority = mSave.getBoolean("ImageQualityPriority", false);
		if (ETGlobal.isImageQualityPriority) {
			isImageQualityPriorityBtn.setToggleOn();
		} else {
			isImageQualityPriorityBtn.setToggleOff();
		}
		isImageQualityPriorityBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				ETGlobal.isImageQualityPriority = on;
				mSave.edit().putBoolean("ImageQualityPriority", on).commit();
			}
		});

	}

	@Override
	void setListener() {
		((TableRow) findViewById(R.id.more_page_ap)).setOnClickListener(this);
		((TableRow) findViewById(R.id.more_page_psk)).setOnClickListener(this);
		((TableRow) findViewById(R.id.more_page_reset)).setOnClickListener(this);
		((TableRow) findViewById(R.id.more_page_back)).setOnClickListener(this);

		// The password row is hidden in every case; when getSettingDetailVisible returns GONE the
		// AP and reset rows and both labels go too, so of the four rows only back stays visible.
		findViewById(R.id.more_page_psk).setVisibility(View.GONE);

		if (ETVersion.getSettingDetailVisible() == View.GONE) {
			findViewById(R.id.tx_more_page_ap).setVisibility(View.GONE);
			findViewById(R.id.tx_more_page_psk).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.more_page_ap))
					.setVisibility(View.GONE);
			((TableRow) findViewById(R.id.more_page_psk))
					.setVisibility(View.GONE);
			((TableRow) findViewById(R.id.more_page_reset))
					.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.more_page_ap:
			Intent intent = new Intent();
			intent.setClass(this, MoreAPActivity.class);
			startActivity(intent);
			break;
		case R.id.more_page_psk:
			intent = new Intent();
			intent.setClass(this, MorePSKActivity.class);
			startActivity(intent);
			break;
		case R.id.more_page_reset:
			handler.sendEmptyMessage(1);
			break;
		case R.id.more_page_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Created on the UI thread; message 100 lets background code such as the AsyncWorker in
	 * getFWVersion refresh txVersion on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				Reboot();

				break;

			case 5:
				finish();

				break;

			case 100:

				// Used when the network drops ("--") and when getFWVersion reads a version.
				txVersion.setText(getString(R.string.version)
						+ ETVersion.getCurrentVersionName(MoreActivity.this)
						+ "  " + getString(R.string.fw_version)
						+ MainMenu.strFW);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the name "MoreActivity", the same value as the TAG that getFWVersion passes
		// to send; failures are only printed.
		try {
			((SysSetModel) DomainModel.getInstance().getServiceModel(
					1)).unregister("MoreActivity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	void OnNetWorkChange(Boolean isConnected) {
		if (isConnected) {

			getTWFWVersion();

		} else {
			MainMenu.strFW = "--";

			handler.sendEmptyMessage(100);
		}
	}
	
	
	public void getTWFWVersion()
	{
		// cmdR is given this handler and the code 1, and case 1 treats msg.obj as the reply's JSON
		// text.
		Handler handler = new Handler()
		{
			
			@Override
			public void handleMessage(Message msg)
			{

				switch (msg.what)
				{
				case 1:
					handleQueryJson((String) msg.obj);
					break;
				}
			}
		};
		cmdR(Protocol.TWSystemInfo(), handler, 1);
	}

	private void handleQueryJson(String responseJson)
	{
		Log.d(LOG_TAG, "---->>>> handleQueryJson() <<<<----");
		JSONObject body;
		try
		{
			// The reply needs a "body" object with DeviceName, SoftWareVersion and DeviceID; if
			// any is missing, JSONException is thrown before setText and txVersion keeps its old
			// text.
			body = new JSONObject(responseJson).getJSONObject("body");
			Log.d(LOG_TAG, "---->>>> handleQueryJson() -> body = " + body);
			
			Log.d(LOG_TAG, "---->>>> handleQueryJson() -> DeviceName = " + body.getString("DeviceName"));
			Log.d(LOG_TAG, "---->>>> handleQueryJson() -> SoftWareVersion = " + body.getString("SoftWareVersion"));
			Log.d(LOG_TAG, "---->>>> handleQueryJson() -> DeviceID = " + body.getString("DeviceID"));
			
			
			txVersion.setText(getString(R.string.version)
					+ ETVersion.getCurrentVersionName(MoreActivity.this)
					+ "  " + getString(R.string.fw_version)
					+ body.getString("SoftWareVersion"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getFWVersion() {

		// Works only outside HTTP mode and returns "" every time; the version arrives later
		// through MainMenu.strFW and message 100.
		if (!ETGlobal.isHttp) {

			try {
				mSysSetModel = (SysSetModel) DomainModel.getInstance()
						.getServiceModel(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 5 bytes: the 3 characters of "ver" plus two, the same sizing as the AP client
			// commands.
			W5Data mW5Data = new W5Data(new byte[5]);
			mW5Data.SetControlHead((byte) 0xc2);
			mW5Data.SetControlCheckSum("ver");
			ModelWorker.AsyncWorker mAsyncWorker = null;

			try {
				mAsyncWorker = new ModelWorker.AsyncWorker() {

					@Override
					public Object doInBackground(byte[] b) {

						// the version text ends at the first 0xdc byte
						int len = b.length;
						int i = 0;
						// With no 0xdc byte, i reaches b.length and the whole reply is used; with
						// 0xdc first, the version is empty.
						for (; i < len; i++)
							if (b[i] == (byte) 0xdc)
								break;

						byte[] b1 = new byte[i];
						System.arraycopy(b, 0, b1, 0, i);
						String strReadValue = new String(b1);
						MainMenu.strFW = strReadValue.trim();
						handler.sendEmptyMessage(100);
						return strReadValue;
					}
				};

				mSysSetModel.send(TAG, mW5Data, mAsyncWorker);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

}
