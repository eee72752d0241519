/*
 * Static helpers for hashing, fonts, external storage, bitmap files, unit conversion, stream
 * reading and launching other apps. Typefaces are loaded from assets once and kept in static
 * fields or a map keyed by asset path, so later calls reuse them. The storage helpers create
 * folders under the external storage root together with a .nomedia file.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Utility {
	private static final String TAG = "Utilities";
	public static String NEPALI_FONT_NAME = "NotoSansDevanagari-Regular.ttf";
	public static String OPEN_SANS_REGULAR = "fonts/OpenSans-Regular.ttf";
	public static String OPEN_SANS_BOLD = "fonts/OpenSans-Bold.ttf";
	private static Map<String, Typeface> fonts = new HashMap<String, Typeface>(
			10);
	private static Typeface font = null;
	private static Typeface slidingMenu_font = null;
	public static String SLIDING_MENU_FONT_NAME = "fonts/OpenSans-Regular.ttf";
	public static float DP_PX_RATIO = -1;

	/**
	 * Hashes s.getBytes() in the platform default charset and returns "" if MD5 is unavailable.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF keeps a negative byte positive, so -1 becomes "ff" rather than
				// "ffffffff".
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The asset path is the cache key, so each font file is created once per process.
	 */
	public static Typeface getTypeFaceWithName(Context context, String name) {
		Typeface font_withName = fonts.get(name);
		if (font_withName == null) {
			font_withName = Typeface.createFromAsset(context.getAssets(), name);
			fonts.put(name, font_withName);
		}
		return font_withName;
	}

	/**
	 * v must be a TextView or the cast throws.
	 */
	public static void setFontWithName(Context context, View v, String name) {
		Typeface font_withName = fonts.get(name);
		if (font_withName == null) {
			font_withName = Typeface.createFromAsset(context.getAssets(), name);
			fonts.put(name, font_withName);
		}
		((TextView) v).setTypeface(font_withName);
	}

	public static void setNepaliFont(Context context, View v) {
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(),
					NEPALI_FONT_NAME);
		}
		// The font is always loaded, but it is applied only below Ice Cream Sandwich; on newer
		// versions the view is left as it is.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			((TextView) v).setTypeface(font);
		}
	}

	/**
	 * A mounted card counts when write access is not required, or when the folder check passes. A
	 * read-only mount counts only when write access is not required, and every other state gives
	 * false.
	 */
	public static boolean hasExternalStorage(String root_folder,
			boolean requireWriteAccess) {
		boolean externalStorageAvailable;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media

			if (requireWriteAccess) {
				boolean writable = checkFsWritable(root_folder);
				externalStorageAvailable = writable;
			} else {
				externalStorageAvailable = true;
			}
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			externalStorageAvailable = true;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			externalStorageAvailable = false;
		}

		return externalStorageAvailable;
	}

	/**
	 * Creates the folder and its .nomedia file only when the folder does not exist yet. A failed
	 * .nomedia creation is ignored, and the result depends only on whether the folder is writable.
	 */
	private static boolean checkFsWritable(String root_folder) {
		// Make sure the app folder exists and check that it is writable.
		String directoryName = Environment.getExternalStorageDirectory()
				.toString()
				+ File.separator
				+ root_folder;
		File directory = new File(directoryName);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
			// Create a .nomedia file so that our images won't appear in user's
			// Gallery
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + root_folder + File.separator
					+ ".nomedia");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return directory.canWrite();
	}

	/**
	 * Writes the PNG bytes to fo and always closes it, so the caller cannot reuse the stream. Any
	 * exception returns false.
	 */
	public static boolean saveBitMap(Bitmap bitmap, FileOutputStream fo) {

		try {
			createAppFolder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

			// write the bytes in file
			try {
				fo.write(bytes.toByteArray());
			} finally {
				if (fo != null) {
					fo.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * mkdir makes only this one level, and .nomedia is created only together with a new folder.
	 */
	private static void createAppFolder() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "norvofen");
		if (!f.exists()) {
			f.mkdir();
			File nomedia = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "norvofen" + File.separator
					+ ".nomedia");
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Mutable pair; both parts can be replaced after construction.
	 */
	public static class Pair<K, V> {
		private K first;
		private V second;

		public Pair(K first, V second) {
			this.first = first;
			this.second = second;
		}

		public V getSecond() {
			return second;
		}

		public void setSecond(V second) {
			this.second = second;
		}

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}
	}

	public static void setSlidingMenuFont(Context context, View v) {
		if (slidingMenu_font == null) {
			slidingMenu_font = Typeface.createFromAsset(context.getAssets(),
					SLIDING_MENU_FONT_NAME);
		}
		((TextView) v).setTypeface(slidingMenu_font);
	}

	public static void setNepaliFont(Context context, View parent, int res) {
		View txtView = parent.findViewById(res);
		// Does nothing when the id is not found or the view is not a TextView.
		if (txtView instanceof TextView) {
			Utility.setNepaliFont(context, (TextView) txtView);
		}
	}

	// Only escapes whitespace in the URL; the size arguments are not used
	public static String getResizedImageURL(Context context, String url,
			int sizeInDp, int path_prefix) {
		if (url != null && url.startsWith("http")) {
			String new_URL = url.replaceAll("\\s+", "%20");
			return new_URL;

		}
		return null;
	}

	public static int dpToPx(Context context, int dp) {
		// -1 marks "not computed", so the ratio of horizontal dpi to 160 is computed once. With
		// xdpi 320 the ratio is 2.0 and 10 dp gives 20 px.
		if (DP_PX_RATIO == -1) {
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			DP_PX_RATIO = (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
		}
		int px = Math.round(dp * DP_PX_RATIO);
		return px;
	}
	/**
	 * Joins lines without their line breaks, so "a\nb" becomes "ab"; the stream is not closed
	 * here.
	 */
	public static String readIt(InputStream stream) throws IOException{
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					stream));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String s = buffer.readLine();
				if (s == null) {
					break;
				}
				builder.append(s);
			}
			return builder.toString();
	}
	public static String[] toArray(String str, String separater) {
		if (str != null) {
			// The separator is a regular expression, so "." or "|" must be escaped; null input
			// gives an empty array.
			String[] arr = str.split(separater);
			return arr;
		} else
			return new String[] {};
	}
	public static boolean lunchIfInstalled(Context context, String packageName){
		// Returns true only when the package is installed and has a launchable activity.
		if(isAppInstalled(context,packageName)){
			Intent LaunchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (LaunchIntent == null)
				return false;
			context.startActivity(LaunchIntent);
			return true;
		}
		return false;
	}
	public static boolean isAppInstalled(Context context, String pkg){
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is how absence is detected.
			pm.getPackageInfo(pkg,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
