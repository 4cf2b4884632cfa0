/*
 * Binds each hadith row of a cursor to the hadith_row layout. The cursor must hold the _id,
 * collection_name, book_name, book_reference, narrated and hadith_details columns, which
 * HadithReaderDbHelper's hadith searches return. bindView copies the text columns into a
 * HadithAdapter.HadithTag and shows them in Lookup's font. It sets the bookmark icon by finding
 * the row's ID in Lookup.DELIMITED_BOOKMARK, so that string must be set before any row is bound.
 */
package com.telriro.hadith6in1free;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Lists hadith rows, each with a bookmark button tagged "hadithID:favorite" and a share button
 * tagged with its HadithAdapter.HadithTag.
 */
public class BookmarkAdapter extends CursorAdapter{
	public BookmarkAdapter(Context context, Cursor c) {
		// Flags of 0 register no content observer, so the list changes only when a new cursor is
		// swapped in.
		super(context, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.hadith_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		HadithAdapter.HadithTag tag = new HadithAdapter.HadithTag();
		tag.collectionName = cursor.getString(cursor.getColumnIndex("collection_name"));
		tag.bookName = cursor.getString(cursor.getColumnIndex("book_name"));
		tag.bookReference = cursor.getString(cursor.getColumnIndex("book_reference"));
		tag.narrated = cursor.getString(cursor.getColumnIndex("narrated"));
		tag.hadithDetails = cursor.getString(cursor.getColumnIndex("hadith_details"));
		setText(view, R.id.hadith_row_title, tag.collectionName + ", " + tag.bookName);
		setText(view, R.id.hadith_row_reference, tag.bookReference);
		setText(view, R.id.hadith_row_narrated, "Narrated " + tag.narrated.replace("\\n", "\n") + ":");
		setText(view, R.id.hadith_row_details, tag.hadithDetails.replace("\\n", "\n"));
		
		int hadithID = cursor.getInt(cursor.getColumnIndex("_id"));
		// The commas on both sides keep one ID from matching inside another: with ",3,42," and ID
		// 4 the search is for ",4,", which is absent, so the flag is 0.
		int favorite = Lookup.DELIMITED_BOOKMARK.contains("," + hadithID + ",") ? 1 : 0;
		ImageButton bookmark = (ImageButton) view.findViewById(R.id.hadith_row_bookmark);
		// The click handler reads this "ID:flag" string, for example "4:0" for hadith 4 not yet
		// bookmarked.
		bookmark.setTag(hadithID + ":" + favorite);
		bookmark.setImageResource(favorite == 1 ? R.drawable.bookmark_on : R.drawable.bookmark_off);
		view.findViewById(R.id.hadith_row_share).setTag(tag);
	}

	private void setText(View row, int id, String text) {
		TextView tv = (TextView) row.findViewById(id);
		tv.setTypeface(Lookup.SELECTED_FONT_TYPEFACE);
		tv.setText(text);
	}
}
