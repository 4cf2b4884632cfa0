/*
 * Builds a search form with a collection spinner, a book spinner, a text field and an exact-word
 * checkbox, then hands the chosen filters to SearchResultActivity. Choosing a collection maps its
 * spinner position to a database collection ID, loads that collection's books on a background
 * task, and puts an "All Book" row with _id 0 in front of them. The books field is shared by the
 * loader, the search handler and onDestroy, and each newly merged cursor replaces and closes the
 * one before it. searchClicked repeats the same position-to-ID mapping and reads the book ID from
 * the selected cursor row.
 */
package com.telriro.hadith6in1free;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActionbarActivity{
	/**
	 * Database helper, fetched on the background thread each time books are loaded.
	 */
	private HadithReaderDbHelper db;
	/**
	 * Cursor behind the book spinner; it stays null until the first load finishes its background
	 * step.
	 */
	private Cursor books;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ImageView iv = (ImageView) findViewById(R.id.activity_background);
		iv.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);
		
		// Position 0 is the all-collections entry, and positions 1 to 6 follow this order, so the
		// order must match the ID mapping in both onItemSelected and searchClicked.
		List<String> collectionList = new ArrayList<String>();
		collectionList.add("All Collection");
		collectionList.add(getResources().getString(R.string.sahih_bukhari));
		collectionList.add(getResources().getString(R.string.sahih_muslim));
		collectionList.add(getResources().getString(R.string.sunan_an_nasai));
		collectionList.add(getResources().getString(R.string.sunan_abu_dawood));
		collectionList.add(getResources().getString(R.string.jami_al_tirmidhi));
		collectionList.add(getResources().getString(R.string.sunan_ibn_majah));
		final Spinner bookSpinner = (Spinner) findViewById(R.id.search_book_spinner);
		ArrayAdapter<String> collectionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, collectionList);
		collectionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner collectionSpinner = (Spinner) findViewById(R.id.search_collection_spinner);
		collectionSpinner.setAdapter(collectionAdapter);
	    collectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {        	
	        	// The book spinner stays disabled while books load, so the previous collection's
	        	// list cannot be picked meanwhile.
	        	bookSpinner.setEnabled(false);
	        	bookSpinner.setClickable(false);
	        	
	        	// Map the spinner position to the collection ID used in the database
	        	int collectionID = 0;
				// Position 0 leaves collectionID at 0; for example, position 3 gives 8 and
				// position 6 gives 7.
				if (position == 1)
					collectionID = 5;
				else if (position == 2)
					collectionID = 4;
				else if (position == 3)
					collectionID = 8;
				else if (position == 4)
					collectionID = 6;
				else if (position == 5)
					collectionID = 1;
				else if (position == 6)
					collectionID = 7;
				// The book spinner shows this cursor until the new one is set, then it is closed.
				final Cursor previousBooks = books;
	        	new AsyncTask<Integer,Void,Void>(){
		        	@Override
		        	protected Void doInBackground(Integer... params) {
		        		db = HadithReaderDbHelper.getInstance(SearchActivity.this);			
					    // Raw book rows for the collection ID passed in as params[0].
					    books = db.getBooksByCollectionID(params[0]);
					    // The extra row uses the same _id and book_name columns, so the adapter
					    // binds both cursors the same way.
					    MatrixCursor extras = new MatrixCursor(new String[] { "_id", "book_name" });
					    extras.addRow(new String[] { "0", "All Book" });
					    Cursor[] cursors = {extras, books};
					    // The field now holds the merged cursor. onPostExecute closes the one it replaces,
					    // and onDestroy closes whichever cursor is stored here last.
					    books = new MergeCursor(cursors);
		        		return null;
		        	}
		        	@Override
		        	protected void onPostExecute(Void v) {
		        		// The merged cursor always holds the added All Book row, so a count above
		        		// one means the collection has real books to choose from.
		        		if(books.getCount() > 1) {
		        			bookSpinner.setEnabled(true); 
		        			bookSpinner.setClickable(true);
		        		} else {
		        			bookSpinner.setEnabled(false); 
		        			bookSpinner.setClickable(false);
		        		}
		        		// Binds book_name into each spinner item; SimpleCursorAdapter needs an _id
		        		// column, which both merged cursors provide.
		        		SimpleCursorAdapter sca =  new SimpleCursorAdapter(SearchActivity.this, android.R.layout.simple_spinner_item, books, new String[]{"book_name"}, new int[]{android.R.id.text1}, 0);
		        		bookSpinner.setAdapter(sca);
		        		if(previousBooks != null)
		        			previousBooks.close();
		        	}
	        	}.execute(collectionID);		
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	}
	@Override
	protected void onStart(){
		super.onStart();
		// When no font typeface has been loaded into Lookup, InitActivity is started and this
		// activity finishes.
		if(Lookup.SELECTED_FONT_TYPEFACE == null) {
			Intent intent = new Intent(getApplicationContext(), InitActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last cursor stored in books is closed here; earlier ones are closed in
		// onPostExecute as they are replaced.
		if(books != null && !books.isClosed())
			books.close();
	}
	public void searchClicked(View v){
		// collectionID stays 0 when position 0 is selected.
		int collectionID = 0, bookID;
		int position = ((Spinner) findViewById(R.id.search_collection_spinner)).getSelectedItemPosition();
		if (position == 1)
			collectionID = 5;
		else if (position == 2)
			collectionID = 4;
		else if (position == 3)
			collectionID = 8;
		else if (position == 4)
			collectionID = 6;
		else if (position == 5)
			collectionID = 1;
		else if (position == 6)
			collectionID = 7;
		
		// The selected item is the adapter's cursor moved to the chosen row. The "All Book" row
		// gives bookID 0, as does a search before the books have loaded.
		Cursor selectedBook = (Cursor) ((Spinner) findViewById(R.id.search_book_spinner)).getSelectedItem();
		bookID = selectedBook == null ? 0 : selectedBook.getInt(selectedBook.getColumnIndex("_id"));
		String searchText = ((EditText) findViewById(R.id.search_text)).getText().toString();
		// The checkbox is sent as 1 or 0, and SearchResultActivity compares it against 1.
		int searchExactWord = ((CheckBox)findViewById(R.id.exact_search_checkbox)).isChecked() ? 1 : 0;
		
		// All four filters travel as extras keyed by SearchResultActivity's constants.
		Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
		intent.putExtra(SearchResultActivity.QS_SEARCH_TEXT, searchText);
		intent.putExtra(SearchResultActivity.QS_BOOK_ID, bookID);
		intent.putExtra(SearchResultActivity.QS_COLLECTION_ID, collectionID);
		intent.putExtra(SearchResultActivity.QS_SEARCH_EXACT_WORD, searchExactWord);
		startActivity(intent);
	}
}
