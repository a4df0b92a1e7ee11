package com.talranex.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talranex.app.ETGlobal;
import com.talranex.model.DomainModel;
import com.talranex.model.HttpModelWorker;
import com.talranex.model.SysSetModel;
import com.talranex.model.SyshttpModel;
import com.talranex.model.W5Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the settings screens that talk to the device: builds the client, follows the network
 * and reboots the device over HTTP or with a W5 frame.
 */
public abstract class APActivity extends NetWorkActivity {
	private static final String REBOOT = "reboot";
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNetwork();
		setBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelBroadcastReceiver();
	}

	/** Message 5 goes to this handler once the reboot was sent; W5 replies reach it too. */
	public void setHandler(Handler handler) {
		mHandler = handler;
		((SysSetModel) DomainModel.getInstance().getServiceModel(1)).register(getClass().getSimpleName(), handler);
	}

	/** A successful HTTP result of this screen reaches onSuccess. */
	public void initHttp() {
		((SyshttpModel) DomainModel.getInstance().getServiceModel(2)).register(getClass().getSimpleName(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == HttpModelWorker.MODELWORKER_RIGHT) {
					onSuccess(msg.getData().getString("url"), msg.getData());
				}
			}
		});
	}

	public void Reboot() {
		String key = getClass().getSimpleName();
		if (ETGlobal.isHttp) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", REBOOT));
			((SyshttpModel) DomainModel.getInstance().getServiceModel(2)).send(key, ETGlobal.mHost, params);
		} else {
			W5Data data = new W5Data(new byte[REBOOT.length() + 2]);
			data.SetControlHead((byte) 0xc1);
			data.SetControlCheckSum(REBOOT);
			((SysSetModel) DomainModel.getInstance().getServiceModel(1)).send(key, data, null);
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessage(5);
		}
	}
}
