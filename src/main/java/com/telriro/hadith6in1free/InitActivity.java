/*
 * Sets Lookup's font, background and bookmark string before any other screen reads them. It reads
 * the saved bookmarks from the preferences file and key that SearchResultActivity names, with ","
 * meaning none. It then starts SearchActivity and finishes, so Back does not return here.
 */
package com.telriro.hadith6in1free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

/**
 * The launcher's screen. It initialises Lookup, then opens the search form and closes.
 */
public class InitActivity extends ActionbarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lookup.SELECTED_FONT_TYPEFACE = Typeface.DEFAULT;
		Lookup.SELECTED_BACKGROUND_RESOURCE_ID = R.drawable.background;
		Lookup.DELIMITED_BOOKMARK = getSharedPreferences(SearchResultActivity.HADITH_FILE_NAME, Context.MODE_PRIVATE)
				.getString(SearchResultActivity.DELIMITED_BOOKMARK_ID, ",");
		startActivity(new Intent(getApplicationContext(), SearchActivity.class));
		finish();
	}
}
