/*
 * Runs one HTTP GET on its own thread and reports the outcome to an Android Handler. The
 * constructor builds a client with its own connection pool, registering http with default port
 * 8196 or 80 depending on ETGlobal.isTW. run() joins the parameter pairs into a query, waits 500
 * ms, sends the request with 2-second timeouts, and packs the url, body, Server header and, for
 * one server, a version string into a Message. The message's what is MODELWORKER_RIGHT on success
 * or MODELWORKER_ERROR on any caught exception. The connection manager is then shut down.
 */
package com.talranex.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talranex.app.ETGlobal;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 普通请求
 * 
 */

public class HttpModelWorker extends Thread {

	/**
	 * 接受回调
	 * 
	 */
	public interface callback {
		public void fail(String s);

		public void success(String s);
	}

	/**
	 * 类 : 异步回调
	 * 
	 */
	public interface AsyncWorker {
		public Object doInBackground(byte[] a);
	}

	public static final int MODELWORKER_RIGHT = 80;

	public static final int MODELWORKER_ERROR = 10;

	List<NameValuePair> httpparams;

	private DefaultHttpClient mHttpClient;

	private String url;

	private Handler mHandler;

	private static ThreadSafeClientConnManager cm = null;

	private HttpParams params;

	private W5Data mW5Data;

	private AsyncWorker mAsyncTask;

	/**
	 * 初始化
	 * 
	 * @param url
	 * @param aHandler
	 */

	public HttpModelWorker(String url, List<NameValuePair> httpparams, Handler aHandler) {
		this.mHandler = aHandler;
		this.url = url;
		this.httpparams = httpparams;
		params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);//Set parameters
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// The pool allows 60 connections in total and 30 per route.
		ConnManagerParams.setMaxTotalConnections(params, 60);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		SchemeRegistry schReg = new SchemeRegistry();//Create and initialize scheme registry
		// The port set here is the default for http URLs that carry no explicit port: 8196 when
		// ETGlobal.isTW is true, otherwise 80.
		if (ETGlobal.isTW) {

			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8196));
		} else {
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		}

		cm = new ThreadSafeClientConnManager(params, schReg); //Create an HttpClient with the ThreadSafeClientConnManager.
		mHttpClient = new DefaultHttpClient(cm, params);
	}

	@Override
	public void run() {
		String temp = "";
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		msg.what = MODELWORKER_RIGHT;
		String baseUrl;

		// Builds the query in list order. For example, pairs (a,1),(b,2) give a=1&b=2. A pair
		// named tw contributes only its raw value, with no name or &, so (tw,/x),(a,1) gives
		// /x&a=1 and (a,1),(tw,/x) gives a=1/x.
		if (httpparams != null) {
			int i = 0;
			for (NameValuePair item : httpparams) {

				if (i == 0) {

					if ("tw".equals(item.getName())) {
						temp = item.getValue();
					} else {
						temp = item.getName() + "=" + item.getValue();
					}
				} else {
					if ("tw".equals(item.getName())) {
						temp += item.getValue();
					} else {
						temp += ("&" + item.getName() + "=" + item.getValue());
					}
				}
				++i;
			}
			// A slash is inserted before the ? only when url equals ETGlobal.mHost exactly. An
			// empty, non-null list still leaves a trailing ?, giving url? or url/?.
			baseUrl = url + ((ETGlobal.mHost.equals(url) ? "/" : "") + "?" + temp);
		} else {
			baseUrl = url;
		}

		// The bundle records the url without its query, so the handler can tell which endpoint
		// answered but not which parameters were sent.
		b.putString("url", url); // 存入发送的url
		System.out.println("url" + baseUrl);
		//设置超时时间
		HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), 2000);
		HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), 2000);
		try {
			// Every request waits a fixed 500 ms first; interrupting the thread during this wait
			// is reported as MODELWORKER_ERROR.
			Thread.sleep(500);

			// A URL that is not a valid URI (a space in a value) throws here and is reported as
			// MODELWORKER_ERROR.
			HttpGet localHttpGet = new HttpGet(baseUrl);
			HttpResponse mHttpResponse = mHttpClient.execute(localHttpGet);

			String data = EntityUtils.toString(mHttpResponse.getEntity(), org.apache.http.protocol.HTTP.UTF_8);
			System.out.println("data:::" + data);

			// The body is left out only when the full request URL equals ETGlobal.mHost exactly,
			// as when url is mHost and httpparams is null.
			if (!ETGlobal.mHost.equals(baseUrl)) {
				b.putString("data", data);
			}
			// head holds the whole header line as Header.toString gives it, such as Server: name,
			// or an empty string when there is no Server header.
			b.putString("head", mHttpResponse.getFirstHeader("server") != null ? mHttpResponse
					.getFirstHeader("server").toString() : "");

			// Version parsing runs only for this exact Server line. The comparison uses the full
			// Name: value text, case included.
			if ("Server: OstecWireless".equals(mHttpResponse.getFirstHeader("server") != null ? mHttpResponse
					.getFirstHeader("server").toString() : "")) {
				// A response from this server without a Ver header makes this call throw, and the
				// catch-all below reports MODELWORKER_ERROR.
				String version = mHttpResponse.getFirstHeader("Ver").toString();

				// 注意: ver:0.0.0.1
				version = "T" + version.toLowerCase().trim().replace("ver:", "");

				System.out.println("version:::" + version);
				b.putString("ver", version.trim());
			}

			// The bundle is attached only when every step above succeeds. On any exception the
			// message goes out with MODELWORKER_ERROR and no data, so the handler cannot read the
			// url.
			msg.setData(b);
		} catch (ClientProtocolException e) {
			msg.what = MODELWORKER_ERROR;
		} catch (InterruptedException e) {
			e.printStackTrace();
			msg.what = MODELWORKER_ERROR;
		} catch (IOException e) {
			msg.what = MODELWORKER_ERROR;
			e.printStackTrace();
		} catch (Exception e) {
			msg.what = MODELWORKER_ERROR;
			e.printStackTrace();
		}

		// This worker's connections end with its one request.
		mHttpClient.getConnectionManager().shutdown();
		// With a null handler the request still runs, but its result is dropped.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}

	}
}
