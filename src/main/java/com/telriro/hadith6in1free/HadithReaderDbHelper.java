/*
 * Opens one shared SQLite database and answers the search screens' queries. getInstance keeps a
 * single helper per process, built from the application context so that no activity is held. Book
 * lists come from getBooksByCollectionID. Both hadith searches go through getHadiths, which joins
 * hadith to book to collection and adds the optional collection and book filters.
 */
package com.telriro.hadith6in1free;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The hadith database: collections, their books and the books' hadiths. It is made on first use
 * from assets/hadith.sql, one statement a line.
 */
public class HadithReaderDbHelper extends SQLiteOpenHelper{
	private static HadithReaderDbHelper instance;
	private final Context context;

	private HadithReaderDbHelper(Context context) {
		super(context, "hadith.db", null, 1);
		this.context = context;
	}

	public static synchronized HadithReaderDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new HadithReaderDbHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("hadith.sql"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null)
				if (!line.trim().isEmpty())
					db.execSQL(line);
		} catch (IOException e) {
			// onCreate runs inside the helper's open transaction, so a failed read rolls back the
			// statements already run and leaves the version unset; the next open runs onCreate
			// again.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getBooksByCollectionID(int collectionID) {
		return getReadableDatabase().rawQuery("SELECT _id, book_name FROM book WHERE collection_id = ? ORDER BY _id",
				new String[] { String.valueOf(collectionID) });
	}

	/** Hadiths whose text holds the search text, case ignored; an ID of 0 means all. */
	public Cursor getHadithsByCollectionIDBookIDHadithText(int collectionID, int bookID, String searchText) {
		// An empty search text gives the pattern "%%", which matches every hadith in scope.
		return getHadiths(collectionID, bookID, "h.hadith_details LIKE ?", "%" + searchText + "%");
	}

	/**
	 * The same, but the search text must stand as a whole word: bounded by the text's ends or by
	 * anything but a letter. Literal backslash-n pairs count as line breaks.
	 */
	public Cursor getHadithsByCollectionIDBookIDExactHadithText(int collectionID, int bookID, String searchText) {
		// The spaces added around the text let the [^a-z] on each side match at the very start and
		// end. For "pray", " we pray. " matches but " praying " does not, since a letter follows.
		return getHadiths(collectionID, bookID,
				"' ' || lower(replace(h.hadith_details, '\\n', ' ')) || ' ' GLOB '*[^a-z]' || lower(?) || '[^a-z]*'", searchText);
	}

	private Cursor getHadiths(int collectionID, int bookID, String textCondition, String textArg) {
		String sql = "SELECT h._id, c.collection_name, b.book_name, h.book_reference, h.narrated, h.hadith_details"
				+ " FROM hadith h JOIN book b ON b._id = h.book_id JOIN collection c ON c._id = b.collection_id"
				+ " WHERE " + textCondition;
		// Arguments go in the same order as their placeholders: the text first, then each ID that
		// is not 0. For example, collection 1 and book 0 give "... AND c._id = ?" with the
		// arguments [text, "1"].
		List<String> args = new ArrayList<String>();
		args.add(textArg);
		if (collectionID != 0) {
			sql += " AND c._id = ?";
			args.add(String.valueOf(collectionID));
		}
		if (bookID != 0) {
			sql += " AND b._id = ?";
			args.add(String.valueOf(bookID));
		}
		return getReadableDatabase().rawQuery(sql + " ORDER BY h._id", args.toArray(new String[0]));
	}
}
