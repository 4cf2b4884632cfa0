/*
 * Holds static fields only, so their values live per process and start as null and 0 until
 * something assigns them.
 */
package com.telriro.hadith6in1free;

import android.graphics.Typeface;

/**
 * The app's shared state. InitActivity sets it and the screens read it; the font stays null
 * until the app has been initialised.
 */
public class Lookup {
	public static Typeface SELECTED_FONT_TYPEFACE;
	public static int SELECTED_BACKGROUND_RESOURCE_ID;
	// Bookmarked hadith IDs, each with a comma on both sides: "," when empty, ",3,42," with two.
	public static String DELIMITED_BOOKMARK;
}
