package com.norvofen.library.update;

import android.content.Context;

/**
 * Each value equals its own name, so sender and receiver must use the same constant.
 */
public class UpdateConstants {
	public static String UI_UPDATE_REQUIRED="UI_UPDATE_REQUIRED";
	public static String UI_UPDATE_KEY="UI_UPDATE_KEY";

	/**
	 * The signature permission, declared in the app's manifest, that a sender of update broadcasts
	 * must hold, so that no other app reaches the update receivers.
	 */
	public static String getUpdatePermission(Context context) {
		return context.getPackageName() + ".permission.UPDATE";
	}
}
