/*
 * Builds the JSON command strings sent to the camera device. Most methods create a BaseParam, set
 * the head action name, attach a body object and return ObjectCMDStr(). Set-style methods pass the
 * caller's body through unchanged, while get-style and fixed commands build their own body.
 * TWSystemInfo works differently: it parses a fixed request string and re-serializes it with
 * ObjectToJson. The static channelID is the only state the methods share.
 */
package com.talranex.model;

import android.text.format.Time;

import java.util.List;

public class Protocol {
	/**
	 * Shared by Zoom and CWJSONSetCameraIris only. The other commands here send channel 0
	 * directly, so changing this affects just those two.
	 */
	public static int channelID = 1;

	public static String TWSystemInfo() {
		// A complete fixed request, head and body together, in which every body field is set to 1.
		String json = "{\"head\":{\"version\":\"1.0\",\"token\":\"11\",\"type\":\"request\",\"action\":\"CW_JSON_GetDeviceInfo\",\"message_id\":\"\"},\"body\":{\"DeviceName\":1,\"HardwareVersion\":1,\"UbootVersion\":1,\"LinuxVersion\":1,\"SoftWareVersion\":1,\"DeviceID\":1}}";
		BaseParam<GetDeviceInfo> param = null;
		try {
			// If parsing throws, the stack trace is printed and param is still null when it
			// reaches ObjectToJson.
			param = BaseParam.parse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BaseParam.ObjectToJson(param);
	}

	public static String Zoom(int ZoomModel) {
		BaseParam<ZoomCmd> param = new BaseParam<ZoomCmd>();
		param.head.setAction("CW_JSON_SetCameraZoom");
		param.body = new ZoomCmd();

		param.body.setChannelID(channelID);
		// The optical and digital zoom values are both sent as 0, so ZoomModel is the only input
		// that varies.
		param.body.setEngineZoomValue(0);
		param.body.setDigitZoomValue(0);
		param.body.setZoomModel(ZoomModel);

		return param.ObjectCMDStr();
	}

	public static String CWJSONSetCameraAF(int AFModel) {
		BaseParam<CameraAF> param = new BaseParam<CameraAF>();
		param.head.setAction("CW_JSON_SetCameraAF");
		param.body = new CameraAF();

		param.body.ChannelID = 0;
		param.body.AFArea = 0;
		param.body.AFModel = AFModel;
		// The auto model gets step length 0 and every other model gets step 2.
		if (AFModel == CWJSONSetCameraLens.AF_CONTROL_MODEL_AUTO)
			param.body.AFStepLen = 0;
		else
			param.body.AFStepLen = 2;
		param.body.AFPos = 0;

		return param.ObjectCMDStr();
	}

	/**
	 * Sends the same action as CWJSONSetCameraAF, but with the focus area chosen by the caller and
	 * the model fixed at 1 with step 2.
	 */
	public static String CWJSONNotAutoSetCameraAF(int AFArea) {
		BaseParam<CameraAF> param = new BaseParam<CameraAF>();
		param.head.setAction("CW_JSON_SetCameraAF");
		param.body = new CameraAF();

		param.body.ChannelID = 0;
		param.body.AFArea = AFArea;
		param.body.AFModel = 1;
		param.body.AFStepLen = 2;
		param.body.AFPos = 0;

		return param.ObjectCMDStr();
	}

	public static String CWJSONSetColorVideo(CWJSONSetColorVideo jcolorvid) {
		BaseParam<CWJSONSetColorVideo> param = new BaseParam<CWJSONSetColorVideo>();
		param.head.setAction("CW_JSON_SetColorVideo");
		param.body = jcolorvid;
		return param.ObjectCMDStr();
	}

	public static String CWJSONGetColorVideo(CWJSONSetColorVideo jcolorvid) {
		BaseParam<CWJSONSetColorVideo> param = new BaseParam<CWJSONSetColorVideo>();
		param.head.setAction("CW_JSON_GetColorVideo");
		param.body = jcolorvid;
		return param.ObjectCMDStr();
	}

	public static String CWJSONSetVideoEncode(List<CWJSONSetVideoEncode> jVideoEncodelst) {
		BaseParam<List<CWJSONSetVideoEncode>> param = new BaseParam<List<CWJSONSetVideoEncode>>();
		// Uses the "Ex" action, and the whole list is serialized as a single body.
		param.head.setAction("CW_JSON_SetVideoEncodeEx");
		param.body = jVideoEncodelst;
		return param.ObjectCMDStr();
	}

	public static String CWJSONGetVideoEncode(CWJSONSetVideoEncode videoEncodelst) {
		BaseParam<CWJSONSetVideoEncode> param = new BaseParam<CWJSONSetVideoEncode>();
		param.head.setAction("CW_JSON_GetVideoEncode");
		param.body = videoEncodelst;
		return param.ObjectCMDStr();
	}

	public static String CWJSONSetCameraIris(int IrisControl) {
		BaseParam<CWJSONSetCameraIris> param = new BaseParam<CWJSONSetCameraIris>();
		param.head.setAction("CW_JSON_SetCameraIris");
		param.body = new CWJSONSetCameraIris();
		param.body.ChannelID = channelID;
		param.body.IrisControl = IrisControl;
		return param.ObjectCMDStr();
	}
	public static String CWJSONSnapPic() {
		BaseParam<CWJSONSnapPic> param = new BaseParam<CWJSONSnapPic>();
		param.head.setAction("CW_JSON_SnapPic");
		param.body = new CWJSONSnapPic();
		param.body.ChannelID = 0;
		param.body.SnapPicCount = 0;
		param.body.SnapPicFrequency = 0;
		return param.ObjectCMDStr();
	}
	public static String CWJSONGetVideo() {
		BaseParam<CWJSONSetVideo> param = new BaseParam<CWJSONSetVideo>();
		param.head.setAction("CW_JSON_GetVideo");
		CWJSONSetVideo video = new CWJSONSetVideo();
		// Like the fixed DeviceInfo request, this get command sets every body field to 1 rather
		// than leaving the fields at their defaults.
		video.ChannelID = 0;
		video.BalanceBGain = 1;
		video.BalanceGGain = 1;
		video.BalanceRGain = 1;
		video.AutoMaxGain = 1;
		video.ManualGain = 1;
		video.AutoMaxShutter = 1;
		video.AutoMinShutter = 1;
		video.ManualShutter = 1;
		video.EVMode = 1;
		video.EVCompensation = 1;
		video.MeterMode = 1;
		video.D3FilteEnable = 1;
		video.BackLight = 1;
		video.LowLumEnable = 1;
		video.WideDyn = 1;
		video.WideDynEnable = 1;
		video.NightToDaySwitch = 1;
		video.DayToNightSwitch = 1;
		video.DayToNightModel = 1;
		video.ImageTurn = 1;
		video.VideoInputRate = 1;
		video.AWBMode = 1;
		param.body = video;
		return param.ObjectCMDStr();
	}
	public static String CWJSONSetVideo(CWJSONSetVideo jSetVideo) {
		BaseParam<CWJSONSetVideo> param = new BaseParam<CWJSONSetVideo>();
		param.head.setAction("CW_JSON_SetVideo");
		param.body = jSetVideo;
		return param.ObjectCMDStr();
	}
	/**
	 * 水平镜像翻转
	 */
	public static String CWJSONSetVideoImageH(CWJSONSetVideo jSetVideo) {
		BaseParam<CWJSONSetVideo> param = new BaseParam<CWJSONSetVideo>();
		param.head.setAction("CW_JSON_SetVideo");
		// Swaps 0 with 1 and 2 with 3, so it toggles the lowest bit of ImageTurn (2 becomes 3).
		// Values outside 0 to 3 pass unchanged. The caller's object is modified in place.
		if(jSetVideo.getImageTurn() == 0) {
			jSetVideo.ImageTurn = 1;
		} else if(jSetVideo.getImageTurn() == 1) {
			jSetVideo.ImageTurn = 0;
		} else if(jSetVideo.getImageTurn() == 2) {
			jSetVideo.ImageTurn = 3;
		} else if(jSetVideo.getImageTurn() == 3) {
			jSetVideo.ImageTurn = 2;
		}
		param.body = jSetVideo;
		return param.ObjectCMDStr();
	}
	/**
	 * 垂直镜像翻转
	 */
	public static String CWJSONSetVideoImageV(CWJSONSetVideo jSetVideo) {
		BaseParam<CWJSONSetVideo> param = new BaseParam<CWJSONSetVideo>();
		param.head.setAction("CW_JSON_SetVideo");
		// Swaps 0 with 2 and 1 with 3, so it toggles the bit worth 2 (1 becomes 3). Applying this
		// flip and the horizontal one to 0 gives 3.
		if(jSetVideo.getImageTurn() == 0) {
			jSetVideo.ImageTurn = 2;
		} else if(jSetVideo.getImageTurn() == 1) {
			jSetVideo.ImageTurn = 3;
		} else if(jSetVideo.getImageTurn() == 2) {
			jSetVideo.ImageTurn = 0;
		} else if(jSetVideo.getImageTurn() == 3) {
			jSetVideo.ImageTurn = 1;
		}
		param.body = jSetVideo;
		return param.ObjectCMDStr();
	}
	public static String CWJSONSetTime() {
		BaseParam<CWJSONSetTime> param = new BaseParam<CWJSONSetTime>();
		param.head.setAction("CW_JSON_SetTime");
		Time time = new Time();
		time.setToNow(); // 取得系统时间。
		CWJSONSetTime jctime = new CWJSONSetTime();
		jctime.Day = time.monthDay;
		jctime.Hours = time.hour;
		jctime.Seconds = time.second;
		jctime.Minute = time.minute;
		// android.text.format.Time.month counts from 0; the device's Month is 1-12.
		jctime.Month = time.month + 1;
		// The year is sent as a count of years since 1900.
		jctime.Year = time.year - 1900;
		// The NTP fields are zeroed, so the message carries only the phone's local clock fields.
		jctime.NtpAddress = 0;
		jctime.NtpEnable = 0;
		param.body = jctime;
		return param.ObjectCMDStr();
	}
	public static String CWJSONGetCameraLens() {
		BaseParam<CWJSONSetCameraLens> param = new BaseParam<CWJSONSetCameraLens>();
		param.head.setAction("CW_JSON_GetCameraLens");
		CWJSONSetCameraLens jlens = new CWJSONSetCameraLens();
		// Every lens field is set to 1, following the same pattern as CWJSONGetVideo.
		jlens.ChannelID = 0;
		jlens.AFArea = 1;
		jlens.AFControlModel = 1;
		jlens.AFCurrentPos = 1;
		jlens.AFSearchModel = 1;
		jlens.AFSensitivity = 1;
		jlens.DigitCurrentZoom = 1;
		jlens.DigitCurrentZoomStep = 1;
		jlens.DigitZoomEnable = 1;
		jlens.EngineCurrentZoom = 1;
		jlens.EngineCurrentZoomStep = 1;
		jlens.Ircut = 1;
		jlens.IrisControl = 1;
		param.body = jlens;
		return param.ObjectCMDStr();
	}
	public static String CWJSONSetCameraLens(CWJSONSetCameraLens jlens) {
		BaseParam<CWJSONSetCameraLens> param = new BaseParam<CWJSONSetCameraLens>();
		param.head.setAction("CW_JSON_SetCameraLens");
		param.body = jlens;
		return param.ObjectCMDStr();
	}
	public static String CWJSONHeartBeat() {
		BaseParam<String> param = new BaseParam<String>();
		param.head.setAction("CW_JSON_HeartBeat");
		// The heartbeat carries an empty string as its body.
		param.body = "";
		return param.ObjectCMDStr();
	}
}
