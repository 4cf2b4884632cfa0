/*
 * Robolectric tests that drive the search form like a user and check the results screen: totals,
 * the first row, whole-word matching, bookmark toggling and persistence, and each share option.
 * search() passes the form's started intent to a new SearchResultActivity, and the idle() calls
 * let loading and list binding finish. The expected counts depend on the hadith.sql asset.
 */
package com.telriro.hadith6in1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	@Before
	public void startApp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(InitActivity.class).setup();
	}

	/** Fills the search form as a person would, presses Search and opens the results it asks for. */
	private SearchResultActivity search(int collectionPosition, int bookPosition, String text, boolean exact) {
		SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((Spinner) form.findViewById(R.id.search_collection_spinner)).setSelection(collectionPosition);
		// Idles after choosing the collection so the book spinner is refilled before a book
		// position is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) form.findViewById(R.id.search_book_spinner)).setSelection(bookPosition);
		((EditText) form.findViewById(R.id.search_text)).setText(text);
		((CheckBox) form.findViewById(R.id.exact_search_checkbox)).setChecked(exact);
		click(form, "Search");
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	/**
	 * findViewsWithText matches any view whose text contains the given text, ignoring case, so the
	 * first match in view order is clicked; get(0) fails the test if nothing matches.
	 */
	private static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static String total(Activity results) {
		return ((TextView) results.findViewById(R.id.search_result_total_textview)).getText().toString();
	}

	private static View firstRow(Activity results) {
		// getChildAt returns the first laid-out row, which holds the first result after the idle
		// in search().
		return ((ListView) results.findViewById(R.id.search_result_listview)).getChildAt(0);
	}

	@Test
	public void searchListsMatchesOfTheCollection() {
		// Upper-case text still finds 2 hadiths in collection 1, so the plain search ignores case;
		// book position 0 is "All Book".
		SearchResultActivity results = search(1, 0, "PRAY", false);
		assertEquals("Total 2 hadiths found", total(results));
		assertEquals(View.VISIBLE, results.findViewById(R.id.search_result_top_summary).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.search_result_loading).getVisibility());
		assertEquals("Sahih al-Bukhari, Book of Prayer", ((TextView) firstRow(results).findViewById(R.id.hadith_row_title)).getText().toString());

		// Empty text with book position 1 still finds 2, because the LIKE pattern becomes "%%".
		assertEquals("Total 2 hadiths found", total(search(1, 1, "", false)));

		click(results, "Search again");
		assertTrue(results.isFinishing());

		// A no-op executor stops the book list from ever loading; Search must then send book ID 0,
		// meaning all books.
		ShadowPausedAsyncTask.overrideExecutor(bookLoad -> {});
		SearchActivity beforeBooksLoad = Robolectric.buildActivity(SearchActivity.class).setup().get();
		click(beforeBooksLoad, "Search");
		assertEquals(0, shadowOf(beforeBooksLoad).getNextStartedActivity().getIntExtra(SearchResultActivity.QS_BOOK_ID, -1));
	}

	@Test
	public void exactWordSearchSkipsLongerWords() {
		assertEquals("Total 4 hadiths found", total(search(0, 0, "pray", false)));
		// Of the 4 plain matches for "pray", only 2 hold it as a whole word.
		assertEquals("Total 2 hadiths found", total(search(0, 0, "pray", true)));
		// The shared hadith below has "then" right after a literal backslash-n. It counts as a
		// whole word only because the query turns that pair into a space.
		assertEquals("Total 1 hadith found", total(search(0, 0, "then", true)));
	}

	@Test
	public void bookmarkTogglesAndSurvivesRestart() {
		// The first exact match in collection 1 is hadith 4, not yet bookmarked.
		ImageButton bookmark = (ImageButton) firstRow(search(1, 0, "pray", true)).findViewById(R.id.hadith_row_bookmark);
		assertEquals("4:0", bookmark.getTag());
		bookmark.performClick();
		assertEquals("4:1", bookmark.getTag());
		assertEquals(R.drawable.bookmark_on, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
		assertEquals(",4,", Lookup.DELIMITED_BOOKMARK);

		// Clearing the field and running InitActivity again copies a fresh start, so the "4:1"
		// below can only come from the saved preferences.
		Lookup.DELIMITED_BOOKMARK = null;
		Robolectric.buildActivity(InitActivity.class).setup();
		bookmark = (ImageButton) firstRow(search(1, 0, "pray", true)).findViewById(R.id.hadith_row_bookmark);
		assertEquals("4:1", bookmark.getTag());
		bookmark.performClick();
		assertEquals("4:0", bookmark.getTag());
		// Removing the only ID leaves ",", the same value InitActivity treats as no bookmarks.
		assertEquals(",", bookmark.getContext().getSharedPreferences(SearchResultActivity.HADITH_FILE_NAME, Context.MODE_PRIVATE)
				.getString(SearchResultActivity.DELIMITED_BOOKMARK_ID, null));
	}

	@Test
	public void shareOptionsSendTheHadith() throws Exception {
		SearchResultActivity results = search(1, 0, "pray", true);
		View share = firstRow(results).findViewById(R.id.hadith_row_share);
		String hadith = "Sahih al-Bukhari, Book of Prayer\nBook 2, Hadith 2\nNarrated 'Aisha:\nWhen you stand to pray, face the qibla,\nthen begin calmly.";
		// These are the expected target packages per dialog option, in order. A null entry means
		// no fixed package, and option 2 carries its text in "sms_body" instead of EXTRA_TEXT.
		String[] packages = { "com.facebook.katana", "com.twitter.android", null, null, "com.whatsapp" };
		for (int option = 0; option < packages.length; option++) {
			share.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
			Intent sent = shadowOf(results).getNextStartedActivity();
			// The first two options start a hand-off activity. It is built here so that the intent
			// it sends on can be checked.
			if (option < 2) {
				Activity handOff = Robolectric.buildActivity(Class.forName(sent.getComponent().getClassName()).asSubclass(Activity.class), sent).setup().get();
				assertTrue(handOff.isFinishing());
				sent = shadowOf(handOff).getNextStartedActivity();
			}
			// Unwraps a chooser, as FacebookActivity sends, to reach the ACTION_SEND inside.
			if (Intent.ACTION_CHOOSER.equals(sent.getAction()))
				sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(packages[option], sent.getPackage());
			assertEquals(hadith, sent.getStringExtra(option == 2 ? "sms_body" : Intent.EXTRA_TEXT));
		}

		share.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must dismiss the share dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
