package com.belvatix.photosdk;

public final class R {
	public static final class styleable {
		public static final int[] CropImageView = { 2130772139, 2130772140,
				2130772141, 2130772142, 2130772143 };
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;

		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_guidelines = 0;

		public static final int CropImageView_imageResource = 4;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131492875;
		public static final int AppTheme = 2131492921;
	}

	public static final class string {
		public static final int action_settings = 2131231091;
		public static final int app_name = 2131231092;
		public static final int hello_world = 2131231126;
	}

	public static final class menu {
		public static final int main = 2131755008;
	}

	public static final class layout {
		public static final int activity_main1 = 2130968607;
		public static final int crop_image_view = 2130968627;
	}

	public static final class id {
		public static final int CropOverlayView = 2131689713;
		public static final int ImageView_image = 2131689712;
		public static final int action_settings = 2131689920;
		public static final int off = 2131689499;
		public static final int on = 2131689500;
		public static final int onTouch = 2131689501;
		public static final int pictureShow = 2131689564;
		public static final int testBtn = 2131689904;
	}

	public static final class drawable {
		public static final int delete = 2130837641;
		public static final int ic_launcher = 2130837752;
		public static final int rotate = 2130837857;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131427345;
		public static final int activity_vertical_margin = 2131427412;
		public static final int max_dist = 2131427432;
		public static final int warp_line = 2131427437;
	}

	public static final class attr {
		public static final int aspectRatioX = 2130772141;
		public static final int aspectRatioY = 2130772142;
		public static final int fixAspectRatio = 2130772140;
		public static final int guidelines = 2130772139;
		public static final int imageResource = 2130772143;
	}
}
