/*
 * Holds process-wide settings as mutable static fields: version labels, shared date formatters,
 * thumbnail sizing, screen and layout defaults, and a color palette. Other classes read these
 * fields directly, so changing a value affects every reader from that point on.
 */
package cn.net.cylanix.autocamera;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.text.SimpleDateFormat;

public class AppConfig {
	
	public static int VERSION_CODE = 1;

	public static String VERSION_NAME = "1.1";

		public static String partnerCode = "0000";

		public static String wechatAppId = "YOUR_WECHAT_APP_ID";

	/**
	 * All formatters use the default locale and are shared static instances. SimpleDateFormat
	 * keeps parse state internally, so each one should be used from one thread at a time.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static SimpleDateFormat editableDateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat(
			"yyyy_MM_dd");
	public static SimpleDateFormat monthYearFormat = new SimpleDateFormat(
			"MMM yyyy");

	public static SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

	public static SimpleDateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

	/**
	 * Target edge length in pixels for thumbnails. loadScaledBitmap uses it as the sample-size
	 * divisor, and rotateBitmap uses it as both bounds, so a value of 360 yields 360×360
	 * center-cropped bitmaps.
	 */
	public static float maxImageSize = 360;

	public static String upgradeUrl = "http://www.camera-vendor.example/upgrade.xml";

	public static String logDirectory = "/www/log";

	public static int minSdkVersion = 21;

	public static String serverUser = "YOUR_USERNAME", serverPassword = "YOUR_PASSWORD";

	public static int thumbnailPadding = 16;

	public static int screenWidth = 480;

	public static int screenHeight = 800;

	public static boolean debugMode = false;

	/**
	 * nextColor increments its counter before indexing and wraps modulo the array length, so the
	 * first color it returns is the second entry.
	 */
	public static int[] themeColors = { Color.parseColor("#ff7200"),
			Color.parseColor("#08a800"), Color.parseColor("#0025c4"),
			Color.parseColor("#e52505"), Color.parseColor("#00c8b3"),
			Color.parseColor("#fffc00") };

	public static Bitmap[] cachedBitmaps = null;

	public static Bitmap placeholderBitmap = null;

	public static boolean showHints = false;

	public static int columnCount = 3;
	
	public static boolean animationsEnabled = true;

	public static float textSize = 24;
	
	public static boolean fullScreen = false;

}
