package com.norvofen.library.update;

/**
 * Each value equals its own name, so sender and receiver must use the same constant.
 */
public class UpdateConstants {
	public static String UI_UPDATE_REQUIRED="UI_UPDATE_REQUIRED";
	public static String UI_UPDATE_KEY="UI_UPDATE_KEY";
}
