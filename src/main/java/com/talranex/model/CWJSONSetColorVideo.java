/*
 * Groups six picture-quality levels as int fields with plain accessors: brightness, contrast,
 * saturation, sharpness, 2D noise reduction and hue. The 0-100 ranges noted beside the fields are
 * not enforced. Each setter stores any int, so 150 stays 150, and a field that is never set reads
 * 0.
 */
package com.talranex.model;

public class CWJSONSetColorVideo {
	public int Bright;// 亮度 TYPEEnum(IntTYPE_INT), 0-100
	public int Contrast;// 对比度 TYPEEnum(IntTYPE_INT), 0-100
	public int Saturate;// 饱和度 TYPEEnum(IntTYPE_INT), 0-100
	public int Sharpness;// 清晰度 TYPEEnum(IntTYPE_INT), 0-100
	public int Noise;// 2d降躁 TYPEEnum(IntTYPE_INT), 0-100
	public int Hue;// 色度 TYPEEnum(IntTYPE_INT), 0-100

	public int getBright() {
		return Bright;
	}

	public void setBright(int bright) {
		Bright = bright;
	}

	public int getContrast() {
		return Contrast;
	}

	public void setContrast(int contrast) {
		Contrast = contrast;
	}

	public int getSaturate() {
		return Saturate;
	}

	public void setSaturate(int saturate) {
		Saturate = saturate;
	}

	public int getSharpness() {
		return Sharpness;
	}

	public void setSharpness(int sharpness) {
		Sharpness = sharpness;
	}

	public int getNoise() {
		return Noise;
	}

	public void setNoise(int noise) {
		Noise = noise;
	}

	public int getHue() {
		return Hue;
	}

	public void setHue(int hue) {
		Hue = hue;
	}

}
