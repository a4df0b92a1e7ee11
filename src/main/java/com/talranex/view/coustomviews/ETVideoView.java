/*
 * Shows a live camera stream by drawing decoded JPEG frames straight onto the view's surface, and
 * sends camera commands over a separate socket. An ImageThread worker reads the HTTP stream,
 * gathers each frame between its start and end markers, decodes it with mOptions (whose sample
 * size follows ETGlobal.mVideoH), and draws it letterboxed. mState lets the worker also pass
 * frames on: a photo request gives one frame to ETAVI.takePhoto, and recording copies each frame
 * into ETGlobal.mImages, which a Timer drains into takeRecord every 100 ms until takeRecord(false)
 * closes the file. Commands such as autofocus and snapshot go out on a new thread as "CWP", the
 * payload length, "@" and the JSON, and each reply comes back through a Handler. setNetWorkStatus
 * starts or stops the worker, and while it is set a failing worker calls connect to start a
 * replacement.
 */
package com.talranex.view.coustomviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;
import android.widget.VideoView;

import com.talranex.app.ETGlobal;
import com.talranex.model.Protocol;

import et.song.jni.media.ETAVI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ETVideoView extends VideoView{
	private final String TAG = "ETVideoView";
	private final static String CHARSET = "UTF-8";
	/**
	 * Written by takePhoto and takeRecord on the caller's thread and read by the worker in fix().
	 */
	private int mState;
	private final int STATE_NORMAL = 0x00;
	private final int STATE_PHOTO = 0x01;
	private final int STATE_RECORD = 0x02;
	public boolean mIsDraw = true;
	private Canvas mCanvas;
	private Paint mPaint;
	private List<Thread> mThreadList = new ArrayList<Thread>();
	private Handler mHandler;
	Bitmap bt;
	double scale, nLenStart;
	/**
	 * The current stream worker. connect replaces it and stopWorker clears it, and a worker
	 * compares itself with it to tell whether it is still current.
	 */
	private volatile ImageThread mImageThread;
	private ETAVI mMedia;
	private BitmapFactory.Options mOptions;

	String ip = "192.168.1.15"; // 要连接的服务器端 IP
	/**
	 * Used both for the stream URL that connect builds from the RTSPIP extra and for the command
	 * socket in JsonRunnable.
	 */
	int port = 80; // 要连接的服务器端的端口
	String LOG_TAG = "network";

	/**
	 * Non-null only between takeRecord(true) and takeRecord(false). fix() checks it to decide
	 * whether a photo returns the state to recording.
	 */
	private Timer mTimer;

	private SurfaceHolder mHold;

	/**
	 * Runs on the Timer thread every 100 ms while recording, and once more from takeRecord(false)
	 * before the file is closed.
	 */
	private Runnable saveVideoShot = new Runnable() {
		@Override
		public void run() {
			// Writes the frames fix() collected; the lock keeps RecordClose after the last write.
			synchronized (mMedia) {
				while (!ETGlobal.mImages.isEmpty()) {
					// Taking frames from the front keeps them in the order fix() added them.
					byte[] frame = ETGlobal.mImages.remove(0);
					try {
						mMedia.takeRecord(frame, frame.length);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private boolean mNetWorkStatus = false;

	private HttpParams params;

	private static float r = 1.0f;

	private static ThreadSafeClientConnManager cm = null;

	/**
	 * The handler gets what 100 once the stream is open and what 10000 after each decoded frame.
	 * The XML constructor leaves it null, so no messages are sent.
	 */
	public ETVideoView(Context context,
                       Handler handler) {
		super(context);

		this.mHandler = handler;

		Init();
	}

	public ETVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Init();
	}

	private void Init() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		// Clickable, so a tap's ACTION_UP reaches onTouchEvent, where it focuses.
		setClickable(true);
		setKeepScreenOn(true);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		mOptions = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel, half of what ARGB_8888 needs.
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// A height of 1944 or more decodes at a quarter of each side, and 1080 to 1943 at half, so
		// with mVideoH 1080 a 1920x1080 frame decodes as 960x540. Anything lower decodes at full
		// size.
		if (ETGlobal.mVideoH >= 1944) {
			mOptions.inSampleSize = 4;
		} else if (ETGlobal.mVideoH >= 1080) {
			mOptions.inSampleSize = 2;
		} else if (ETGlobal.mVideoH >= 720) {
			mOptions.inSampleSize = 1;
		} else if (ETGlobal.mVideoH >= 600) {
			mOptions.inSampleSize = 1;
		} else {
			mOptions.inSampleSize = 1;
		}
		mOptions.inPurgeable = true;
		mOptions.inInputShareable = true;
		mOptions.inDither = false;
		mOptions.inJustDecodeBounds = false;

		// fix() draws each frame on this holder's surface through lockCanvas and
		// unlockCanvasAndPost.
		mHold = getHolder();

		mMedia = new ETAVI();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		// Each finger lift sends an autofocus command, and the event still goes to VideoView
		// afterwards.
		case MotionEvent.ACTION_UP: {
			auto();
			break;
		}
		}

		return super.onTouchEvent(event);
	}

	public void connect() {
		// A worker that was already replaced must not restart the stream it no longer owns.
		if (Thread.currentThread() instanceof ImageThread && Thread.currentThread() != mImageThread) {
			return;
		}

		// Re-reads mVideoH, so a newly chosen resolution takes effect here. ImageThread calls this
		// on failure while mNetWorkStatus is set.
		if (ETGlobal.mVideoH >= 1944) {
			mOptions.inSampleSize = 4;
		} else if (ETGlobal.mVideoH >= 1080) {
			mOptions.inSampleSize = 2;
		} else if (ETGlobal.mVideoH >= 720) {
			mOptions.inSampleSize = 1;
		} else if (ETGlobal.mVideoH >= 600) {
			mOptions.inSampleSize = 1;
		} else {
			mOptions.inSampleSize = 1;
		}

		// Cancelling closes the old worker's stream and nulls its buffers. When connect is called
		// from the current worker after a failure, this cancels that worker itself, and cleanCache
		// allows the second call that follows in run.
		stopWorker();
		// The stream comes from the device address of the handshake when the screen got one.
		String rtsp = getContext() instanceof Activity
				? ((Activity) getContext()).getIntent().getStringExtra("RTSPIP") : null;
		mImageThread = new ImageThread(TextUtils.isEmpty(rtsp) ? ETGlobal.mHost : "http://" + rtsp + ":" + port);
		mImageThread.start();
	}

	/**
	 * Uses the same mapping as Init and connect but does not restart the stream. The running
	 * worker uses the new sample size on its next decode, because fix() passes mOptions on every
	 * call.
	 */
	public void changeResolution() {
		if (ETGlobal.mVideoH >= 1944) {
			mOptions.inSampleSize = 4;
		} else if (ETGlobal.mVideoH >= 1080) {
			mOptions.inSampleSize = 2;
		} else if (ETGlobal.mVideoH >= 720) {
			mOptions.inSampleSize = 1;
		} else if (ETGlobal.mVideoH >= 600) {
			mOptions.inSampleSize = 1;
		} else {
			mOptions.inSampleSize = 1;
		}
	}

	private void stopWorker() {
		if (mImageThread != null) {
			mImageThread.cancel();
			mImageThread = null;
		}
	}

	/**
	 * Reads one HTTP stream until it fails or is cancelled. A frame is collected in cache from the
	 * read holding 0xFFD8 through the read holding 0xFFD9.
	 */
	private class ImageThread extends Thread {
		private byte[] buffer = new byte[1500];
		/**
		 * Holds the frame being assembled. fix() drops a frame that would grow past this size.
		 */
		private byte[] cache = new byte[4500000];
		/**
		 * Bytes of the current frame held in cache so far.
		 */
		private int p;
		private int pHead;
		private int pTail;
		/**
		 * True while searching reads for a frame start, false while appending to an open frame.
		 */
		private boolean isFindHead = true;
		private DefaultHttpClient mHttpClient;
		private boolean isRun = false;
		private InputStream mIn = null;
		private String strURL = null;

		public ImageThread(String url) {
			super();

			Arrays.fill(buffer, 0, buffer.length, (byte) 0);
			Arrays.fill(cache, 0, cache.length, (byte) 0);

			isRun = true;
			strURL = url;
			mHttpClient = new DefaultHttpClient(cm, params);
		}

		/**
		 * Leaves buffer and cache null, so any later read or fill in the loop throws and ends the
		 * worker through run's catch.
		 */
		public void cleanCache() {
			if (cache != null) {
				Arrays.fill(cache, (byte) 0);
			}

			if (buffer != null) {
				Arrays.fill(buffer, (byte) 0);
			}

			buffer = null;
			cache = null;
		}

		private void Copy(byte[] b, int p, byte[] buffer, int s, int c) {
			System.arraycopy(buffer, s, b, p, c);
		}

		/**
		 * Copies original[f, l), so f 700 and l 1500 give 800 bytes.
		 */
		private byte[] CopyOfRange(byte[] original, int f, int l) {
			int Len = l - f;
			byte[] v = new byte[Len];
			try {
				System.arraycopy(original, f, v, 0, Len);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

		// Position of the JPEG start-of-image marker 0xFFD8, or -1
		private int FilterHead(byte[] buffer) {
			int v = -1;

			int Len = buffer.length;
			for (int i = 0; i < Len; i++) {
				if (i >= Len - 1) {
					break;
				}
				// Java bytes are signed, so 0xFF reads as -1 and 0xD8 as -40.
				if (buffer[i] == -1 && buffer[i + 1] == -40) {
					v = i;
					break;
				}
			}

			return v;
		}

		// Position of the last byte of the JPEG end-of-image marker 0xFFD9, or -1
		private int FilterTail(byte[] buffer) {
			int v = -1;

			int Len = buffer.length;
			for (int i = 0; i < Len && i < Len - 1; i++) {
				// 0xD9 reads as -39. v points at the 0xD9 byte itself, so a copy of v + 1 bytes
				// includes the whole marker.
				if (buffer[i] == -1 && buffer[i + 1] == -39) {
					v = i + 1;
					break;
				}
			}

			return v;
		}

		/**
		 * Called from another thread, closing mIn makes the blocked read fail. The catch in run
		 * then calls connect, which turns it away because this worker is no longer current.
		 */
		public void cancel() {
			isRun = false;

			try {
				if (mIn != null)
					mIn.close();
			} catch (IOException e1) {
				Log.v(TAG, e1.toString());
				e1.printStackTrace();
			}

			cleanCache();
		}

		public void run() {
			// A worker cancelled before it starts returns at once.
			if (strURL == null || strURL.length() == 0 || !isRun)
				return;

			String strRequestURL = "";

			// With ETGlobal.isHttp, the path /?action=stream is added to the host. Otherwise
			// strURL is requested as given.
			if (ETGlobal.isHttp)
				strRequestURL = strURL+"/?action=stream";
			else
				strRequestURL = strURL;

			HttpGet method = new HttpGet(strRequestURL);

			System.out.println("strURL::::::"+strRequestURL);

			// Connecting and each later read time out after 5 s, so a stream that stalls ends the
			// loop with an IOException.
			HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(),
					5000);
			HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), 5000);

			try {
				// An interrupt during this 500 ms wait ends the worker without a reconnect.
				Thread.sleep(500);
				HttpResponse response = mHttpClient.execute(method);
				mIn = response.getEntity().getContent();

			} catch (ClientProtocolException e1) {
				Log.v(TAG + "1", e1.toString());
				isRun = false;
				// A replacement is started only while the network status is set.
				if ((mMedia != null) && (mNetWorkStatus))
					connect();
				this.interrupt();
				return;
			} catch (IOException e1) {
				Log.v(TAG + "2", e1.toString());
				isRun = false;
				if ((mMedia != null) && (mNetWorkStatus))
					connect();
				this.interrupt();
				return;
			} catch (InterruptedException e1) {
				Log.v(TAG + "3", e1.toString());
				try {
					if (mIn != null)
						mIn.close();
				} catch (IOException e) {
				}

				cleanCache();

				return;
			}

			if (ETVideoView.this.mHandler != null) {
				// what 100 tells the handler that the stream is open.
				ETVideoView.this.mHandler.obtainMessage(100).sendToTarget();
			}

			try {
				while (true) {
					// The marker searches scan the whole 1500-byte buffer, not just Count bytes.
					// Zeroing it first keeps bytes from the previous read out of those scans.
					Arrays.fill(buffer, 0, buffer.length, (byte) 0);
					int Count = mIn.read(buffer);
					// The end of the stream takes the path of a read error: close and reconnect.
					if (Count < 0) {
						throw new IOException("end of stream");
					}
					if (Count == 0) {
						continue;
					}

					// Example: a 1500-byte read with 0xFFD8 at index 200 copies bytes 200 to 1499
					// into cache and sets p to 1300. A read with no start is dropped.
					if (isFindHead) {
						p = 0;
						pHead = FilterHead(buffer);
						if (pHead >= 0) {
							Copy(cache, 0, buffer, pHead, Count - pHead);
							p += Count - pHead;

							isFindHead = false;
						}
					} else {
						if (!fix(Count)) {
							continue;
						}
					}
				}
			} catch (Exception ex) {
				Log.v(TAG + "4", ex.toString());
				try {
					if (mIn != null)
						mIn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				isRun = false;
				if ((mMedia != null) && (mNetWorkStatus))
					connect();
				this.interrupt();
				cleanCache();
			}
		}

		/**
		 * Handles one read while a frame is open. If the read holds 0xFFD9, it appends through the
		 * marker, decodes, draws, passes the frame to the photo or recording path, then opens the
		 * next frame with any start that follows the marker. Otherwise it appends the whole read.
		 * It returns true once an end marker was seen, even if decoding failed.
		 */
		private boolean fix(int Count) {
			boolean bRet = false;

			pTail = FilterTail(buffer);
			// FilterTail returns at least 1 when it finds the marker, so this test means the
			// marker is present.
			if (pTail > 0) {
				Copy(cache, p, buffer, 0, pTail + 1);
				p += pTail + 1;

				try {
					byte[] buffer1 = null;

					long startTime = System.currentTimeMillis();

					Bitmap bm = BitmapFactory.decodeByteArray(cache, 0, p, mOptions);

					Log.v("Timer", Long.toString(System.currentTimeMillis() - startTime)+" "+Long.toString(p));

					if (bm != null) {
						Rect rectOrg = new Rect(0, 0, bm.getWidth(), bm.getHeight());

						// Example: a 640x480 frame has s 1.333. In a 1280x720 view it is drawn 960
						// wide from 160 to 1120 at full height. A view narrower than the frame's
						// ratio gives a negative left edge, so the sides fall off-screen.
						float s = 1.0f * bm.getWidth() / bm.getHeight();

						RectF rectDst = new RectF(
								(ETVideoView.this.getWidth() - (ETVideoView
										.this.getHeight() * s)) / 2,
								0,
								((ETVideoView.this.getHeight() * s))
										+ (ETVideoView.this.getWidth() - (ETVideoView
										.this.getHeight() * s)) / 2,
								ETVideoView.this.getHeight());


						// lockCanvas returns null while the surface is not ready. The frame is
						// then not drawn, but it still goes to the photo and recording paths.
						mCanvas = mHold.lockCanvas();
						if (mCanvas != null) {
							mCanvas.drawColor(android.graphics.Color.BLACK);
							mCanvas.drawBitmap(bm, rectOrg, rectDst, mPaint);
						}

						if (ETVideoView.this.mHandler != null) {
							ETVideoView.this.mHandler
									.obtainMessage(10000)
									.sendToTarget();
						}

						// A photo request is one-shot: the frame bytes go to takePhoto and the
						// state returns to recording while mTimer runs, else to normal.
						if (mState == STATE_PHOTO) {
							mMedia.takePhoto(cache, p);

							mState = mTimer != null ? STATE_RECORD : STATE_NORMAL;
						}

						if (mState == STATE_RECORD) {
							buffer1 = new byte[p];
						}
					}

					// The copy is needed because cache is zeroed and reused for the next frame
					// straight after.
					if (buffer1 != null) {
						System.arraycopy(cache, 0, buffer1, 0, p);
						ETGlobal.mImages.add(buffer1);
					}

					mIsDraw = true;

					Arrays.fill(cache, 0, p, (byte) 0);
					p = 0;
					// The next frame's start, when this read holds it, is carried over below.
					isFindHead = true;

					// Example: with the end marker's last byte at 899 in a 1500-byte read, bytes
					// 900 to 1499 are searched for the next start. With none found, the search
					// goes on with the next read.
					if (pTail != Count - 1) {
						byte[] rest = CopyOfRange(buffer, pTail + 1, Count);
						if (rest.length > 0) {
							pHead = FilterHead(rest);
							if (pHead >= 0) {
								Copy(cache, 0, rest, pHead, rest.length - pHead);
								p += rest.length - pHead;
								isFindHead = false;
							}
						}
					}
				} catch (Exception e) {
					// A failure while decoding or drawing closes the stream, and a replacement
					// starts if the network status is set. The loop in run then goes on, and its
					// next read fails on the closed stream, which takes run's own cleanup path.
					Log.v(TAG + "6", e.toString());
					try {
						if (mIn != null)
							mIn.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					isRun = false;
					if ((mMedia != null) && (mNetWorkStatus))
						connect();
					this.interrupt();
				} finally {
					// This runs on every path, so a canvas that was locked is always posted, even
					// when an exception came after the lock.
					if (mCanvas != null)
						mHold.unlockCanvasAndPost(mCanvas);
					mCanvas = null;
				}
				bRet = true;
			} else {
				// A frame that would exceed 4,500,000 bytes is dropped. This read is discarded,
				// and the next read begins a fresh search for a start.
				if ((p + Count) > cache.length) {
					isFindHead = true;
				} else {
					Copy(cache, p, buffer, 0, Count);
					p += Count;
				}
			}
			return bRet;
		}
	}

	/**
	 * 接口传递参数
	 */
	public void cmdR(String macurl, Handler handler, final int requestType) {
		// Example: a 5-character payload is sent as CWP5 followed by "@" and the payload. Each
		// call opens its own thread and its own socket.
		new Thread(new JsonRunnable("CWP" +macurl.length() + "@" + macurl, handler, requestType)).start();
	}

	/**
	 * 处理响应包
	 */
	protected String handleJson(String fullout) {
		Log.d(LOG_TAG, "---->>>> handleJson() <<<<----");
		String str = "";
		// The reply body is everything after the first "@", so the JSON may contain "@". With no
		// "@" the result is empty.
		String[] buf = fullout.split("@");

		Log.d(LOG_TAG, "---->>>> handleJson() -> split = " + buf);

		String lenstring = buf[0];

		Log.d(LOG_TAG, "---->>>> handleJson() -> headStr = " + lenstring);

		// With three or more "@" in the reply, the first three characters of the head are dropped,
		// so CWP120 parses as 120. That number is only logged.
		if (buf.length > 3) {
			lenstring = lenstring.substring(3);

			Log.d(LOG_TAG, "---->>>> handleJson() -> lenstring = " + lenstring);
			int len = Integer.parseInt(lenstring);
			Log.d(LOG_TAG, "---->>>> handleJson() -> Integer.parseInt(lenstring) = " + len);
		}

		if (buf.length >= 2) {
			Log.d(LOG_TAG, "---->>>> handleJson() -> split[1] = " + buf[1]);
			Log.d(LOG_TAG, "---->>>> handleJson() -> split[1].length() = " + buf[1].length());
			// Example: "CWP40@{...}" returns "{...}". A reply of "abc@" splits into one part and
			// so also returns an empty string.
			str = fullout.substring(buf[0].length() + 1);
		}

		return str;
	}

	/**
	 * Parses head.code from a reply and only logs it. A malformed reply is caught and printed.
	 */
	protected void handleSetJson(String requestJson) {
		try {
			Log.d(LOG_TAG, "---->>>> handleSetJson() -> responseJson = "+ requestJson);
			JSONObject jsonObject = new JSONObject(requestJson);
			JSONObject headJson = jsonObject.getJSONObject("head");
			int code = headJson.getInt("code");

			Log.d(LOG_TAG, "---->>>> handleSetJson() -> code = " + code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * 自动对焦
	 */
	public void auto() {
			String videoStr = "{\"head\":{\"version\":\"1.0\",\"token\":\""
					+ 11
					+ "\",\"type\":\"request\",\"action\":\"CW_JSON_SetCameraAF\","
					+ "\"message_id\":\""
					+ ""
					+ "\"},\"body\":{\"ChannelID\":1"
					+ ",\"AFModel\":0}}";



			// The handler binds to the calling thread's Looper, so auto() must run on a thread
			// that has one. Reply what 1 goes to handleAutoFocusJson.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
							System.out.println("(String) msg.obj"+(String) msg.obj);
							handleAutoFocusJson((String)msg.obj);
							break;
						default:
							break;
					}
				}
			};
			// The reply is handled through handleAutoFocusJson on the Looper of the thread that
			// called auto().
			cmdR(videoStr, handler, 1);
	}

	public void takePhoto() {
		// fix() saves the next decoded frame; the device is asked to take one as well.
		mState = STATE_PHOTO;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					handleSnapPicJson((String) msg.obj);
				}
			}
		};
		// The reply only decides which toast is shown. fix() saves the local frame either way.
		cmdR(Protocol.CWJSONSnapPic(), handler, 1);
	}

	public int takeRecord(boolean bRecordStart,int  nBitRate, int nRecordIndex, int nRecordTime)
			throws Exception {
		if (bRecordStart) {
			// Drops frames left over from an earlier recording before ETAVI is set up with
			// ETGlobal.mVideoW, mVideoH and mVideoF.
			ETGlobal.mImages.clear();
			int ret = mMedia.RecordInit(ETGlobal.mVideoW, ETGlobal.mVideoH, ETGlobal.mVideoF);
			// A negative result from RecordInit is returned as it is, and recording does not
			// start.
			if (ret < 0) {
				return ret;
			}
			mState = STATE_RECORD;
			// The first drain runs after 100 ms and then every 100 ms, on the Timer's own thread.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					saveVideoShot.run();
				}
			}, 100, 100);
			return 0;
		}
		// The state goes to normal first, so fix() stops adding frames. Holding the mMedia lock
		// makes any drain still running on the timer thread finish before the last frames are
		// written and RecordClose runs. saveVideoShot takes the same lock again, which Java allows
		// for the thread that holds it.
		mState = STATE_NORMAL;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		synchronized (mMedia) {
			saveVideoShot.run();
			return mMedia.RecordClose();
		}
	}



	/**
	 * 转化Bitmap到Byte[]
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		// Compresses to JPEG at quality 100, and returns null for a null bitmap.
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}


	/**
	 * Sends one request and posts one message with what equal to requestType: the reply body on
	 * success, or an empty string on an UnknownHostException or IOException.
	 */
	protected class JsonRunnable implements Runnable {

		/**
		 * 请求包
		 */
		private String requestJson;
		private Socket socket;

		/**
		 * 传值handler
		 */
		private Handler handler;

		/** 请求类型 */
		private int requestType;

		/**
		 * 构造方法
		 *
		 * @param requestJson
		 *            请求包
		 * @param handler
		 *            用于传递值的handler
		 * @param requestType
		 *            请求类型
		 */
		public JsonRunnable(String requestJson, Handler handler,
				int requestType) {
			this.requestJson = requestJson;
			this.handler = handler;
			this.requestType = requestType;
		}

		@Override
		public void run() {
			Log.d(LOG_TAG, "---->>>> run() -> 发送开始  " + requestJson);

			try {

				// The device address that initNetwork or the search set. shutdownOutput marks the
				// end of the request, and the reply is read until the device closes the connection.
				socket = new Socket(ETGlobal.ip, port);

				OutputStream outputStream = socket.getOutputStream();

				if (requestJson != null) {
					// getBytes() with no argument encodes with the platform default charset.
					outputStream.write(requestJson.getBytes());
					outputStream.flush();
					socket.shutdownOutput();
				}

				String info = "";
				String responseJson = "";

				InputStreamReader streamReader = new InputStreamReader(
						socket.getInputStream());

				BufferedReader reader = new BufferedReader(streamReader);

				// readLine drops line breaks, so a reply of several lines is joined into one
				// string before handleJson.
				while ((info = reader.readLine()) != null) {
					responseJson += info;
				}

				Log.d(LOG_TAG, "---->>>> run() -> msg1 : " + responseJson);

				responseJson = handleJson(responseJson);

				Log.d(LOG_TAG, "---->>>> run() -> msg2 : " + responseJson);

				// 响应完成之后，客户端利用Handler回传数据包
				Message message = handler.obtainMessage();
				message.what = requestType;// 判断类型
				message.obj = responseJson;// 传值
				handler.sendMessage(message);// 发送消息

			} catch (UnknownHostException e) {
				e.printStackTrace();
				// The empty string makes the handler's JSON parsing fail, which leads to the
				// failure toast.
				handler.obtainMessage(requestType, "").sendToTarget();

			} catch (IOException e) {
				e.printStackTrace();
				handler.obtainMessage(requestType, "").sendToTarget();

			} finally {
				// The socket is closed on every path, including after a failed connect or write.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}

	private void handleAutoFocusJson(String responseJson) {
		System.out.println("responseJson:::"+responseJson);
		Log.d(LOG_TAG, "---->>>> handleAutoFocusJson() <<<<----");
	   try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject headJson = jsonObject.getJSONObject("head");
			int code = headJson.getInt("code");
			// Code 0 in the head means success; any other code, or no reply, shows the failure toast.
			if(code == 0) {
				Toast.makeText(ETVideoView.this.getContext(), "操作成功",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ETVideoView.this.getContext(), "操作失败",
						Toast.LENGTH_LONG).show();
			}
	   } catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ETVideoView.this.getContext(), "操作失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the same head.code check as handleAutoFocusJson, with snapshot toasts.
	 */
	private void handleSnapPicJson(String responseJson) {
		System.out.println("responseJson:::"+responseJson);
		Log.d(LOG_TAG, "---->>>> handleSnapPicJson() <<<<----");
	   try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject headJson = jsonObject.getJSONObject("head");
			int code = headJson.getInt("code");
			if(code == 0) {
				Toast.makeText(ETVideoView.this.getContext(), "抓拍成功",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ETVideoView.this.getContext(), "抓拍失败",
						Toast.LENGTH_LONG).show();
			}
	   } catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ETVideoView.this.getContext(), "抓拍失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turning the status off stops the worker and also stops automatic reconnects. Turning it on
	 * calls connect, which restarts the stream even if one is running.
	 */
	public void setNetWorkStatus(boolean mNetWorkStatus) {
		this.mNetWorkStatus = mNetWorkStatus;

		if (!this.mNetWorkStatus) {
			stopWorker();
		} else {
			connect();
		}
	}
}
