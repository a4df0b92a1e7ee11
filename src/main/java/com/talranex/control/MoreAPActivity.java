package com.talranex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mj.education.R;

/**
 * Access point screen: the device's own access point name and password, or joining the device to
 * another network.
 */
public class MoreAPActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ap);
		findViewById(R.id.more_ap_psk).setOnClickListener(this);
		findViewById(R.id.more_ap_client).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_ap_psk:
			startActivity(new Intent(this, MorePSKActivity.class));
			break;
		case R.id.more_ap_client:
			startActivity(new Intent(this, MoreAPClientActivity.class));
			break;
		default:
			break;
		}
	}
}
