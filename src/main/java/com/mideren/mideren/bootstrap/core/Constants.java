/*
 * Shared paths and flags: public external-storage folders for videos and images, plus file-name
 * builders that create those folders on demand. It also holds button and search state codes, names
 * of stored-info entries, and package names used for sharing. The nested classes are empty and
 * cannot be built.
 */
package com.mideren.mideren.bootstrap.core;

import android.os.Environment;

import com.mideren.mideren.bootstrap.util.Strings;

import java.io.File;
import java.util.ArrayList;

/**
 * Class to manage constants.
 *
 */
public class Constants {

	/**
	 * Built once, when the class loads, from the public Movies folder; it ends with a slash, so
	 * file names can be appended directly.
	 */
	public static final String VIDEO_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_MOVIES)+"/Mideren/";

	public static final String IMG_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM)+"/Mideren/";

	/** 
	 * Authorization configuration
	 */
	public static class Auth {

		/**
		 * Don't allow construction
		 */
		private Auth() {}
	}

	/**
	 * HTTP configuration
	 */
	public static class Http {

		/**
		 * Don't allow construction
		 */
		private Http() {}
	}

	/**
	 * Intent configuration
	 */
	public static class Intent {

		/**
		 * Don't allow construction
		 */
		private Intent() {}
	}

	/**
	 * Intent's extended data configuration
	 */
	public static class Extra {
		/**
		 * Don't allow construction
		 */
		private Extra() {}

	}

	/**
	 * Notification configuration
	 */
	public static class Notification {

		/**
		 * Don't allow construction
		 */
		private Notification() {}

	}

	/**
	 * The button states are distinct powers of two, so they can be combined as bit flags: selected
	 * and downloaded together give 1 | 4 = 5.
	 */
	public static int BTN_STATUS_SELECTED = 1;
	public static int BTN_STATUS_LAST_PLAY = 2;
	public static int BTN_STATUS_DOWNLOADED = 4;
	public static int BTN_STATUS_DOWNLOADING = 8;
	public static int SEARCH_VIDEO_STATE_NORMAL = 0;
	public static int SEARCH_VIDEO_STATE_SELECTED = 1;
	public static int REQ_REGISTER = 1000;

	public static String LOGIN_INFO_PATH = "login_info";
	public static String API_KEY_PATH = "api_key";
	public static String AD_CLICK_INFO_PATH = "add_click_info";
	public static String USER_SHARE_INFO_PATH = "user_share_info";
	public static String VERSION_INFO_PATH = "version_info";

	//SHARE
	public static String SHARE_RENREN = "com.renren.mobile.android";
	public static String SHARE_TQQ = "com.tencent.WBlog";
	public static String SHARE_TSINA = "com.sina.weibo";
	public static String SHARE_WEIXIN = "com.tencent.mm";
	public static String SHARE_QZONE = "com.qzone";
	public static String SHARE_QQ= "com.tencent.mobileqq";
	public static String SHARE_KAIXIN = "com.kaixin001";

	/**
	 * Creates the video folder if needed and names the file after Strings.md5 of entry index 0, so
	 * the same URL always maps to the same file. An empty entry list throws
	 * IndexOutOfBoundsException.
	 */
	public static String getVideoPath(ArrayList<String> episodeInfo) {
		File videoLocation = new File(Constants.VIDEO_PATH);
		videoLocation.mkdirs();
		String video_url = episodeInfo.get(0);
		return 	Constants.VIDEO_PATH + Strings.md5(video_url);
	}
	public static String getImgPath() {
		File imgLocation = new File(Constants.IMG_PATH);
		imgLocation.mkdirs();
		// The timestamp is in whole seconds, so two calls within the same second return the same
		// path.
		Long tsLong = System.currentTimeMillis()/1000;
		String ts = tsLong.toString();
		return 	Constants.IMG_PATH + ts + ".png";
	}
}
