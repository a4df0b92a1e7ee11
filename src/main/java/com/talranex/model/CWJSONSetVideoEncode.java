/*
 * Describes the encoder settings for one stream: size, quality, frame rate, GOP, bitrate control
 * mode, codec format, H.264 profile, and the CBR target or VBR minimum and maximum bitrates. An
 * instance can be built empty and filled through setters, or built in one step with the all-fields
 * constructor. Both paths only copy values, so no field is validated, and unset fields read 0.
 */
package com.talranex.model;

public class CWJSONSetVideoEncode {
	public int StreamId;
	public int VideoSize;
	public int VideoQuality;
	public int VideoFramerate;
	public int VideoGop;
	public int VideoBitrateCtrlMode;
	public int VideoEncodeFormat;
	public int H264Profiles;
	/**
	 * CBR and VBR bitrates are stored side by side. Nothing here clears the unused pair when
	 * VideoBitrateCtrlMode changes, and a VBR minimum above the maximum is accepted.
	 */
	public int VideoCBRBitrate;
	public int VideoVBRMinBitrate;
	public int VideoVBRMaxBitrate;

	/**
	 * Leaves every field at 0, so callers can fill only the settings they need through setters.
	 */
	public CWJSONSetVideoEncode() {

	}

	/**
	 * Arguments follow field declaration order. All eleven are ints, so swapped arguments still
	 * compile; for example, a frame rate passed in the GOP slot is stored as the GOP without any
	 * error.
	 */
	public CWJSONSetVideoEncode(int streamId, int videoSize, int videoQuality, int videoFramerate, int videoGop,
			int videoBitrateCtrlMode, int videoEncodeFormat, int h264Profiles, int videoCBRBitrate,
			int videoVBRMinBitrate, int videoVBRMaxBitrate) {
		StreamId = streamId;
		VideoSize = videoSize;
		VideoQuality = videoQuality;
		VideoFramerate = videoFramerate;
		VideoGop = videoGop;
		VideoBitrateCtrlMode = videoBitrateCtrlMode;
		VideoEncodeFormat = videoEncodeFormat;
		H264Profiles = h264Profiles;
		VideoCBRBitrate = videoCBRBitrate;
		VideoVBRMinBitrate = videoVBRMinBitrate;
		VideoVBRMaxBitrate = videoVBRMaxBitrate;
	}

	public int getStreamId() {
		return StreamId;
	}

	public void setStreamId(int streamId) {
		StreamId = streamId;
	}

	public int getVideoSize() {
		return VideoSize;
	}

	public void setVideoSize(int videoSize) {
		VideoSize = videoSize;
	}

	public int getVideoQuality() {
		return VideoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		VideoQuality = videoQuality;
	}

	public int getVideoFramerate() {
		return VideoFramerate;
	}

	public void setVideoFramerate(int videoFramerate) {
		VideoFramerate = videoFramerate;
	}

	public int getVideoGop() {
		return VideoGop;
	}

	public void setVideoGop(int videoGop) {
		VideoGop = videoGop;
	}

	public int getVideoBitrateCtrlMode() {
		return VideoBitrateCtrlMode;
	}

	public void setVideoBitrateCtrlMode(int videoBitrateCtrlMode) {
		VideoBitrateCtrlMode = videoBitrateCtrlMode;
	}

	public int getVideoEncodeFormat() {
		return VideoEncodeFormat;
	}

	public void setVideoEncodeFormat(int videoEncodeFormat) {
		VideoEncodeFormat = videoEncodeFormat;
	}

	public int getH264Profiles() {
		return H264Profiles;
	}

	public void setH264Profiles(int h264Profiles) {
		H264Profiles = h264Profiles;
	}

	public int getVideoCBRBitrate() {
		return VideoCBRBitrate;
	}

	public void setVideoCBRBitrate(int videoCBRBitrate) {
		VideoCBRBitrate = videoCBRBitrate;
	}

	public int getVideoVBRMinBitrate() {
		return VideoVBRMinBitrate;
	}

	public void setVideoVBRMinBitrate(int videoVBRMinBitrate) {
		VideoVBRMinBitrate = videoVBRMinBitrate;
	}

	public int getVideoVBRMaxBitrate() {
		return VideoVBRMaxBitrate;
	}

	public void setVideoVBRMaxBitrate(int videoVBRMaxBitrate) {
		VideoVBRMaxBitrate = videoVBRMaxBitrate;
	}

}
