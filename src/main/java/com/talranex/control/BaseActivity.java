package com.talranex.control;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the app's screens: each looks up its views, sets its listeners and initialises itself,
 * and may take the results of HTTP requests.
 */
public abstract class BaseActivity extends Activity {

	abstract void findView();

	abstract void init();

	abstract void setListener();

	/** An HTTP request of this screen answered; the bundle holds url, data, head and ver. */
	public void onSuccess(String url, Bundle bundle) {
		Log.v(getClass().getSimpleName(), "onSuccess " + url);
	}
}
