/*
 * Builds one plain-text message from the intent's extras: a title line, the reference, the
 * narrator line, then the details, with literal backslash-n pairs turned into line breaks. It
 * starts a chooser for an ACTION_SEND limited to appPackage and finishes at once, so the screen
 * never stays open. A subclass changes the two protected fields to read other extras and send to
 * another app.
 */
package com.telriro.hadith6in1free;

import android.content.Intent;
import android.os.Bundle;

/**
 * Hands a hadith that SearchResultActivity shares to the Facebook app, then closes. The extras
 * are named after the activity, as in "FacebookActivity.BookName"; TwitterActivity sets its own.
 */
public class FacebookActivity extends ActionbarActivity{
	protected String extraPrefix = "FacebookActivity.";
	protected String appPackage = "com.facebook.katana";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String hadith = intent.getStringExtra(extraPrefix + "CollectionName") + ", " + intent.getStringExtra(extraPrefix + "BookName") + "\n"
				+ intent.getStringExtra(extraPrefix + "BookReference") + "\n"
				+ "Narrated '" + intent.getStringExtra(extraPrefix + "Narrated").replace("\\n", "\n") + ":\n"
				+ intent.getStringExtra(extraPrefix + "HadithDetails").replace("\\n", "\n");
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage(appPackage);
		sendIntent.putExtra(Intent.EXTRA_TEXT, hadith);
		startActivity(Intent.createChooser(sendIntent, "Share with"));
		finish();
	}
}
