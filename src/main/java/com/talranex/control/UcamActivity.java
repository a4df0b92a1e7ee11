/*
 * onCreate runs findView, setListener and init in that order. init builds the rows, then asks the
 * camera for its video and colour settings, and those replies come back to mHandler as GET_VIDEO
 * and GET_COLOR. Replies to every set command arrive as SET_REPLY.
 */
package com.talranex.control;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talranex.app.ETGlobal;
import com.talranex.model.BaseParam;
import com.talranex.model.CWJSONSetCameraLens;
import com.talranex.model.CWJSONSetColorVideo;
import com.talranex.model.CWJSONSetVideo;
import com.talranex.model.CWJSONSetVideoEncode;
import com.talranex.model.DomainModel;
import com.talranex.model.Protocol;
import com.talranex.model.SyshttpModel;
import com.talranex.model.data.LeftSetting;
import com.talranex.model.data.RightDip;
import com.talranex.view.adapter.AdapterListLeft;
import com.talranex.view.adapter.AdapterListRight;
import com.talranex.view.coustomviews.ETVideoView;
import com.mj.education.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera screen: the live view, the picture settings on the left, the resolutions on the right,
 * and the photo and record buttons.
 */
public class UcamActivity extends NetWorkActivity {
	/**
	 * Codes passed to cmdR; the handler reads each reply as a JSON string from msg.obj.
	 */
	private static final int GET_VIDEO = 1;
	private static final int SET_REPLY = 2;
	private static final int GET_COLOR = 3;
	private ETVideoView mVideoView;
	private Button mRecordButton;
	private boolean mIsRecording = false;
	private final List<LeftSetting> mLeftItems = new ArrayList<LeftSetting>();
	private final List<RightDip> mRightItems = new ArrayList<RightDip>();
	private AdapterListLeft mLeftAdapter;
	/** The video settings read when the screen opened; the white balance box changes AWBMode. */
	private CWJSONSetVideo mVideo;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VIDEO:
				try {
					BaseParam<CWJSONSetVideo> reply = BaseParam.gson.fromJson((String) msg.obj,
							new TypeToken<BaseParam<CWJSONSetVideo>>() {
							}.getType());
					// A reply without a body leaves mVideo and the rows as they were, and
					// malformed JSON is logged and ignored.
					if (reply != null && reply.body != null) {
						mVideo = reply.body;
						// The white balance box follows the camera's mode: 0 is auto, checked.
						for (LeftSetting s : mLeftItems) {
							if (s.id.equals("AWB")) {
								// For example AWBMode 0 checks the box, and 1 clears it.
								s.mIsChecked = mVideo.AWBMode == 0;
							}
						}
						mLeftAdapter.notifyDataSetChanged();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;
			case GET_COLOR:
				try {
					// The colour rows' ids are the names of the reply's fields.
					JsonObject reply = BaseParam.gson.fromJson((String) msg.obj, JsonObject.class);
					// Only rows whose id is a field of the body change: a body of {"Bright":60}
					// sets the Bright row to 60 and leaves the others alone.
					if (reply != null && reply.has("body")) {
						JsonObject body = reply.getAsJsonObject("body");
						for (LeftSetting s : mLeftItems) {
							if (body.has(s.id)) {
								s.mCurrentValue = body.get(s.id).getAsInt();
							}
						}
						mLeftAdapter.notifyDataSetChanged();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;
			case SET_REPLY:
				handleSetJson((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucam);
		// findView must run first, because setListener uses mRecordButton and init uses
		// mVideoView.
		findView();
		setListener();
		init();
	}

	@Override
	void findView() {
		mVideoView = new ETVideoView(this, mHandler);
		((FrameLayout) findViewById(R.id.ucam_video_frame)).addView(mVideoView);
		mRecordButton = (Button) findViewById(R.id.ucam_record);
	}

	@Override
	void setListener() {
		findViewById(R.id.ucam_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoView.takePhoto();
			}
		});
		mRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles; mIsRecording changes only when record succeeds.
				record(!mIsRecording);
			}
		});
	}

	@Override
	void init() {
		initNetwork();
		setBroadcastReceiver();
		// The first argument of each row is the id that the reply handlers and setLeftData compare
		// against.
		mLeftItems.add(new LeftSetting("Bright", "Brightness", "Brightness=", 0, 100, 50, 50, 1, true, false));
		mLeftItems.add(new LeftSetting("Contrast", "Contrast", "Contrast=", 0, 100, 50, 50, 1, true, false));
		mLeftItems.add(new LeftSetting("Saturate", "Saturation", "Saturation=", 0, 100, 50, 50, 1, true, false));
		mLeftItems.add(new LeftSetting("Sharpness", "Sharpness", "Sharpness=", 0, 100, 50, 50, 1, true, false));
		mLeftItems.add(new LeftSetting("Noise", "Noise reduction", "Noise=", 0, 100, 50, 50, 1, true, false));
		mLeftItems.add(new LeftSetting("Hue", "Hue", "Hue=", 0, 100, 50, 50, 1, true, false));
		mLeftItems.add(new LeftSetting("AWB", "White balance", "White Balance Temperature=", 2800, 6500, 4600, 4600, 100, false, true));
		mLeftItems.add(new LeftSetting("Focus", "Focus", "Focus (absolute)=", 0, 100, 50, 50, 5, false, true));
		mLeftAdapter = new AdapterListLeft(this, ETGlobal.mTg,
				(SyshttpModel) DomainModel.getInstance().getServiceModel(2), mLeftItems);
		((ListView) findViewById(R.id.ucam_left_list)).setAdapter(mLeftAdapter);

		// Each row's second argument compares ETGlobal.mVideoH with that row's height, so with the
		// default 480 only the first row gets true.
		mRightItems.add(new RightDip("640x480", ETGlobal.mVideoH == 480, true, 640, 480, 15, 0));
		mRightItems.add(new RightDip("1280x720", ETGlobal.mVideoH == 720, true, 1280, 720, 15, 1));
		mRightItems.add(new RightDip("1920x1080", ETGlobal.mVideoH == 1080, true, 1920, 1080, 15, 2));
		mRightItems.add(new RightDip("2592x1944", ETGlobal.mVideoH == 1944, true, 2592, 1944, 15, 3));
		AdapterListRight right = new AdapterListRight(this, mRightItems);
		// The adapter sets ETGlobal.mVideo* and notifies on a choice; the camera and the view
		// then follow it.
		right.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Built from ETGlobal when notified, so the new values must be set before
				// notifyDataSetChanged; any notify on this adapter resends the encode settings.
				CWJSONSetVideoEncode encode = new CWJSONSetVideoEncode();
				encode.StreamId = 0;
				encode.VideoSize = ETGlobal.mVideoI;
				encode.VideoFramerate = ETGlobal.mVideoF;
				cmdR(Protocol.CWJSONSetVideoEncode(Collections.singletonList(encode)), mHandler, SET_REPLY);
				mVideoView.changeResolution();
			}
		});
		((ListView) findViewById(R.id.ucam_right_list)).setAdapter(right);

		// The adapters exist by now, so the replies to the two requests below can update the rows.
		mVideoView.setNetWorkStatus(true);
		cmdR(Protocol.CWJSONGetVideo(), mHandler, GET_VIDEO);
		cmdR(Protocol.CWJSONGetColorVideo(new CWJSONSetColorVideo()), mHandler, GET_COLOR);
	}

	private void record(boolean start) {
		try {
			// A negative result leaves the state and the button text unchanged; an exception is
			// logged and also changes nothing.
			if (mVideoView.takeRecord(start, 0, 0, 0) >= 0) {
				mIsRecording = start;
				mRecordButton.setText(start ? R.string.ucam_stop : R.string.ucam_record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Sends the colour settings of the left rows. */
	public void setLeftData() {
		CWJSONSetColorVideo color = new CWJSONSetColorVideo();
		// Only the six colour ids are copied, so the AWB and Focus rows fall to default, and
		// fields not set here keep the values of a new CWJSONSetColorVideo.
		for (LeftSetting s : mLeftItems) {
			switch (s.id) {
			case "Bright":
				color.Bright = s.mCurrentValue;
				break;
			case "Contrast":
				color.Contrast = s.mCurrentValue;
				break;
			case "Saturate":
				color.Saturate = s.mCurrentValue;
				break;
			case "Sharpness":
				color.Sharpness = s.mCurrentValue;
				break;
			case "Noise":
				color.Noise = s.mCurrentValue;
				break;
			case "Hue":
				color.Hue = s.mCurrentValue;
				break;
			default:
				break;
			}
		}
		cmdR(Protocol.CWJSONSetColorVideo(color), mHandler, SET_REPLY);
	}

	public void changeToAutoFocus() {
		cmdR(Protocol.CWJSONSetCameraAF(CWJSONSetCameraLens.AF_CONTROL_MODEL_AUTO), mHandler, SET_REPLY);
	}

	public void changeToNoAutoFocus() {
		cmdR(Protocol.CWJSONSetCameraAF(CWJSONSetCameraLens.AF_CONTROL_MODEL_MANUAL), mHandler, SET_REPLY);
	}

	public void changeToAutoBalance() {
		setBalance(0);
	}

	public void changeToNoAutoBalance() {
		setBalance(1);
	}

	private void setBalance(int awbMode) {
		// If the GET_VIDEO reply has not arrived or failed, a new CWJSONSetVideo is sent with only
		// AWBMode set here; otherwise the settings read at start are sent back with the new mode.
		if (mVideo == null) {
			mVideo = new CWJSONSetVideo();
		}
		mVideo.AWBMode = awbMode;
		cmdR(Protocol.CWJSONSetVideo(mVideo), mHandler, SET_REPLY);
	}

	@Override
	void OnNetWorkChange(Boolean isConnected) {
		mVideoView.setNetWorkStatus(isConnected);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running recording is stopped before the view is marked disconnected and the receiver
		// is removed.
		if (mIsRecording) {
			record(false);
		}
		mVideoView.setNetWorkStatus(false);
		cancelBroadcastReceiver();
	}
}
