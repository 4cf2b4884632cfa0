/*
 * Reuses FacebookActivity's onCreate; the constructor runs first, so the swapped prefix and
 * package are the ones used.
 */
package com.telriro.hadith6in1free;

/**
 * Hands a hadith that SearchResultActivity shares to the Twitter app, then closes.
 */
public class TwitterActivity extends FacebookActivity{
	public TwitterActivity() {
		extraPrefix = "TwitterActivity.";
		appPackage = "com.twitter.android";
	}
}
