/*
 * Keeps the app language, time zone and boolean settings in one SharedPreferences file, and
 * formats text, dates and numbers for the chosen language. Language and time zone are read once
 * into static fields; their setters update both the field and the stored value. Localized text
 * comes as "lang:text" pairs separated by commas, and getLocalizedString picks the pair matching
 * the language. Dates use the Nepali calendar only for Nepali in the Kathmandu zone, and numbers
 * use Devanagari digits for Nepali and Hindi.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norvofen.library.nepcal.NepaliDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LanguageUtility {
	private static final String PREFS_NAME = "LanguageUtility";
	public static final String s_notification = "notification";
	public static final String s_notification_sound = "notification_sound";

	private static String currentLang = null; // Should be read from
												// shared preferences
												// at startup and
												// written when it
												// changes
	private static TimeZone timeZone = null;

	private static String default_lang = "en";

	/**
	 * Consulted only while no language is saved and the cache is still empty; setting it after the
	 * first getCurrentLanguage call has no effect.
	 */
	private static String preferred_lang = null;

	private static final String[] supported_langs = { "en", "es", "ne", "hi" };

	/**
	 * Mirrors the stored "hasConfigured" flag so the preferences are read at most until it becomes
	 * true.
	 */
	private static boolean hasConfigured = false;

	public static void setPreferedLangauge(String lang) {
		preferred_lang = lang;

	}

	/**
	 * Returns false only on the first call in a fresh install, and that same call stores the flag
	 * as true; every later call returns true.
	 */
	public static boolean isLanguageSelected(Context context) {
		if (hasConfigured == false) {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
			boolean configured = settings.getBoolean("hasConfigured", false);
			if (configured) {
				hasConfigured = configured;
				return hasConfigured;
			} else {
				// First run: remember it, but report that no language was selected yet
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("hasConfigured", true);
				editor.commit();
				hasConfigured = true;
				return false;
			}
		}
		return hasConfigured;
	}

	public static boolean getBooleanProperty(Context context, String key,
			boolean defVal) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		boolean value = settings.getBoolean(key, defVal);
		return value;
	}

	public static void setBooleanProperty(Context context, String key,
			boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Uses the saved zone id, or else the device default id, and caches the result for the life of
	 * the process.
	 */
	public static TimeZone getCurrentTimeZone(Context context) {
		if (timeZone == null) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFS_NAME, 0);
			String lang = settings.getString("timeZoneId", null);
			if (lang == null) { // Nothing saved in preferences
				TimeZone tz = TimeZone.getDefault();
				lang = tz.getID();
			}
			timeZone = TimeZone.getTimeZone(lang);
		}
		return timeZone;
	}

	/**
	 * Updates the cache as well as the stored id, so getCurrentTimeZone reflects the change at
	 * once.
	 */
	public static void setTimeZone(Context context, String timeZoneId) {
		timeZone = TimeZone.getTimeZone(timeZoneId);
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("timeZoneId", timeZoneId);
		editor.commit();
	}

	/**
	 * Resolution order is cache, saved value, preferred language, device language if it is in
	 * supported_langs, then "en". For example, a device set to "fr" with nothing saved gets "en".
	 * The result is cached but not saved.
	 */
	public static String getCurrentLanguage(Context context) {
		if (currentLang == null) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFS_NAME, 0);
			String lang = settings.getString("currentLang", null);
			if (lang == null) { // Nothing saved in preferences;
				lang = preferred_lang;
				if (lang == null) { // Preferred lang not set yet. First time
									// run
					String device_lang = Locale.getDefault().getLanguage();
					for (String l : supported_langs) {
						if (device_lang.equals(l)) {
							lang = device_lang;
						}
					}
				}
			}
			if (lang == null) { // This can occur if there is no preferred lang
								// set. Otherwise it will never come here
				lang = default_lang;
			}
			currentLang = lang;
		}
		return currentLang;
	}

	/**
	 * Only codes in supported_langs are accepted and saved; any other code is logged and the
	 * current language stays as it was.
	 */
	public static void setCurrentLanaguage(Context context, String language) {
		for (String l : supported_langs) {
			if (language.equals(l)) {
				currentLang = language;
				SharedPreferences settings = context.getSharedPreferences(
						PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("currentLang", currentLang);
				editor.commit();
				Log.w("LangaugeUtility", "Language changed to" + language);
				return;
			}
		}
		Log.w("LangaugeUtility", "Language " + language + " not supported");
	}

	/**
	 * Returns the localized text of a string resource for the current language
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static String getLocalizedString(Context context, int resId) {
		return getLocalizedString(context, resId, getCurrentLanguage(context));
	}

	/**
	 * Implements sharable element localizable data. Strings are assumed to be
	 * in form <language>:<string>,<language>:<string> e.g. "en:Hello,ne:नमस्कार"
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static String getLocalizedString(Context context, String content) {
		return getLocalizedString(context, content,
				getCurrentLanguage(context));
	}

	/**
	 * Splits on commas, then on colons. Entries without a colon are skipped, and the first entry's
	 * text is the fallback. For "en:Hello,es:Hola", "es" gives "Hola" and "hi" gives "Hello".
	 * Content with no colon at all, such as "Hello", is returned unchanged. Only the part after
	 * the first colon and before any second one is returned.
	 */
	public static String getLocalizedString(Context context, String content,
			String langauge) {
		if (content != null) {
			String s = content;
			String[] sets = content.split(",");

			for (int i = 0; i < sets.length; i++) {

				String[] pair = sets[i].split(":");
				if (pair.length >= 2) {
					if (i == 0)
						s = pair[1];
					if (langauge.equals(pair[0]))
						return (pair[1]);
				}
			}
			return s;
		} else
			return null;

	}

	public static String getLocalizedString(Context context, int resId,
			String langauge) {

		// Plain resource strings without pairs pass through the parser unchanged.
		String content = context.getResources().getString(resId);
		return getLocalizedString(context, content, langauge);

	}

	public static String getLocalizedDate(Context context, Date d,
			String format, String tzId, Locale loc) {
		String s;
		// The Nepali calendar is used only when the format has "MM", the zone is Asia/Katmandu (or
		// its canonical spelling Asia/Kathmandu) and the current language is ne. In that case loc
		// is ignored.
		if (format.contains("MM") && (tzId.equals("Asia/Katmandu") || tzId.equals("Asia/Kathmandu"))
				&& "ne".equals(LanguageUtility.getCurrentLanguage(context))) {
			// The Nepali date formats itself from the same pattern, so loc and tzId play no
			// further part here.
			NepaliDate nepDate = NepaliDate.getNepaliDate(d);
			s = nepDate.format(format);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(format, loc);
			formatter.setTimeZone(TimeZone.getTimeZone(tzId));
			s = formatter.format(d);
		}
		return s;
	}

	/**
	 * Nepali and Hindi get Devanagari digits; every other language gets plain decimal digits.
	 */
	public static String getLocalizedNumber(Context context, int n, String lang) {
		if (lang.equals("ne") || lang.equals("hi"))
			return NepaliDate.toDevnagariLipi(n);
		else
			return String.valueOf(n);
	}

	public static String getLocalizedNumber(Context context, int n) {
		return getLocalizedNumber(context, n,
				LanguageUtility.getCurrentLanguage(context));
	};

	public static String getLocalizedDate(Context context, Date d,
			String format) {
		// Uses the cached zone and a Locale built from the current language code.
		return getLocalizedDate(context, d, format, getCurrentTimeZone(context)
				.getID(),
				new Locale(LanguageUtility.getCurrentLanguage(context)));
	}

	public static String getLocalizedDate(Context context, Date d,
			String format, Locale loc) {
		return getLocalizedDate(context, d, format, getCurrentTimeZone(context)
				.getID(), loc);
	}

}
