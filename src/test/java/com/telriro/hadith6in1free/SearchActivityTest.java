/*
 * Robolectric tests of the launch path and of how choosing a collection fills the book spinner.
 * They run against the database built from the hadith.sql asset. Each test first runs InitActivity
 * so that Lookup is set.
 */
package com.telriro.hadith6in1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Before
	public void startApp() {
		// Runnable::run makes queued AsyncTask work run at once on the calling thread, so its
		// results are posted by the time idle() drains the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(InitActivity.class).setup();
	}

	@Test
	public void launcherStartReachesSearchForm() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolves the manifest's launcher activity by its class name rather than naming
		// InitActivity, so the test checks what the launcher really starts.
		Activity init = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(init.isFinishing());
		Intent next = shadowOf(init).getNextStartedActivity();
		Activity form = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		assertFalse(form.isFinishing());
		System.out.println("Started " + init.getLocalClassName() + ", showing " + form.getLocalClassName());
	}

	@Test
	public void collectionFillsBookSpinner() {
		SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Spinner collections = (Spinner) form.findViewById(R.id.search_collection_spinner);
		Spinner books = (Spinner) form.findViewById(R.id.search_book_spinner);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, books.getCount());
		assertFalse(books.isEnabled());

		// Position 1 is the first real collection. After its books load, the spinner is enabled
		// with "All Book" first, so a count of 3 means two books.
		collections.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(books.isEnabled());
		assertEquals(3, books.getCount());
		assertEquals("All Book", ((Cursor) books.getItemAtPosition(0)).getString(1));
		assertEquals("Book of Faith", ((Cursor) books.getItemAtPosition(1)).getString(1));
	}
}
