/*
 * Runs a hadith search using the text, collection ID, book ID and exact-word flag from its intent,
 * then lists the matches in a BookmarkAdapter with a total count. The query runs in the queryDB
 * background task, and its cursor stays in hadiths until onDestroy closes it. bookmarkClicked
 * flips a bookmark flag stored in the button's tag and saves the comma-delimited bookmark list to
 * shared preferences. shareClicked keeps the tapped row's HadithTag in a field and offers five
 * ways to send that hadith, and the share methods read that field.
 */
package com.telriro.hadith6in1free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SearchResultActivity extends ActionbarActivity{
	private BookmarkAdapter adapter;
	/**
	 * Intent extra keys that SearchActivity fills when it starts this screen.
	 */
	public static final String QS_BOOK_ID = "SearchResultActivity.BookID";
	public static final String QS_COLLECTION_ID = "SearchResultActivity.CollectionID";
	public static final String QS_SEARCH_TEXT = "SearchResultActivity.SearchText";
	public static final String QS_SEARCH_EXACT_WORD = "SearchResultActivity.SearchExactWord";
	private String searchText;
	private int collectionID;
	private int bookID;
	private int isExactWord;
	private HadithReaderDbHelper db;
	private Cursor hadiths;
	private ListView listview;
	/**
	 * Shared preferences file name and key under which the delimited bookmark string is saved.
	 */
	public static final String HADITH_FILE_NAME = "HadithFileID";
	public static final String DELIMITED_BOOKMARK_ID = "delimitedBookmarkID";
	/**
	 * HadithTag of the row whose share button was tapped last; the share methods read it after a
	 * dialog choice.
	 */
	private HadithAdapter.HadithTag hadithTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		ImageView iv = (ImageView) findViewById(R.id.activity_background);
		iv.setImageResource(Lookup.SELECTED_BACKGROUND_RESOURCE_ID);
		
		Intent intent = getIntent();
		searchText = intent.getStringExtra(QS_SEARCH_TEXT);
		// A missing numeric extra defaults to 0, the same value SearchActivity sends for position
		// 0 and the All Book row.
		collectionID = intent.getIntExtra(QS_COLLECTION_ID, 0);
		bookID = intent.getIntExtra(QS_BOOK_ID, 0);
		isExactWord = intent.getIntExtra(QS_SEARCH_EXACT_WORD, 0);
		
		new queryDB().execute();
	}
	@Override
	protected void onStart(){
		super.onStart();
		if(Lookup.SELECTED_FONT_TYPEFACE == null) {
			Intent intent = new Intent(getApplicationContext(), InitActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(hadiths != null && !hadiths.isClosed())
			hadiths.close();
	}
	
	public void bookmarkClicked(View v){
		// The tag has the form hadithID:favorite; for example, "42:1" gives hadithID 42 and
		// favorite 1, after which the tag becomes "42:0" and the off icon is shown.
		int hadithID = Integer.parseInt(v.getTag().toString().split(":")[0]);
		int favorite = Integer.parseInt(v.getTag().toString().split(":")[1]);
		// The tag and icon are switched before the save starts, so a second tap reads the new
		// state.
		v.setTag(hadithID + ":" + (1 - favorite));
		((ImageButton) v).setImageDrawable(getResources().getDrawable(favorite == 1 ? R.drawable.bookmark_off : R.drawable.bookmark_on )); 
		
		new AsyncTask<Integer, Void, Void>(){
	    	@Override
	    	protected Void doInBackground(Integer... params) {
	    		// Bookmarks are IDs, each followed by a comma, and removal matches ",ID,", so the
	    		// string is expected to begin with a comma; for example, ",3,7," without 3 becomes
	    		// ",7,", and adding 9 then gives ",7,9,".
	    		String delimitedBookmarkID = Lookup.DELIMITED_BOOKMARK;
				// params[1] is the new flag: 0 removes the ID and 1 appends it.
				if(params[1] == 0)
					delimitedBookmarkID = delimitedBookmarkID.replace("," + params[0] + ",", ",");
				else
					delimitedBookmarkID += params[0] + ",";
				
				SharedPreferences prefs = getSharedPreferences(HADITH_FILE_NAME, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString(DELIMITED_BOOKMARK_ID, delimitedBookmarkID);
				// commit writes synchronously on this background thread before the in-memory copy
				// in Lookup is updated.
				editor.commit();
				Lookup.DELIMITED_BOOKMARK = delimitedBookmarkID;		
	    		return null;
	    	}
    	}.execute(hadithID, 1 - favorite);
		}
	public void searchAgain(View v) {
		finish();
	}
	
	public void shareClicked(View v) {
		// The tag is kept in a field because the dialog callback runs later and the share methods
		// read it from there.
		hadithTag = (HadithAdapter.HadithTag) v.getTag();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.share_hadith);
        builder.setItems(R.array.share_array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int option){
            	// Option indexes follow the order of the share_array resource.
            	if (option == 0)
            		shareFacebook();
                else if (option == 1)
                	shareTwitter();
                else if (option == 2)
                	shareSMS();
                else if (option == 3)
                	shareEmail();
                else if (option == 4)
                	shareWhatsApp();
            }
        });
        builder.setNegativeButton(R.string.dialogue_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               // User cancelled the dialog
            }
        });
         
        builder.show();
	}
	
	private void shareFacebook(){
    	// Passes the five HadithTag fields under keys prefixed with the target activity's name.
    	Intent intent = new Intent(getApplicationContext(), FacebookActivity.class);
    	intent.putExtra("FacebookActivity.BookName", hadithTag.bookName);
    	intent.putExtra("FacebookActivity.CollectionName", hadithTag.collectionName);
    	intent.putExtra("FacebookActivity.BookReference", hadithTag.bookReference);
    	intent.putExtra("FacebookActivity.Narrated", hadithTag.narrated);
    	intent.putExtra("FacebookActivity.HadithDetails", hadithTag.hadithDetails);
		startActivity(intent);
	}
	private void shareTwitter(){
    	Intent intent = new Intent(getApplicationContext(), TwitterActivity.class);
    	intent.putExtra("TwitterActivity.BookName", hadithTag.bookName);
    	intent.putExtra("TwitterActivity.CollectionName", hadithTag.collectionName);
    	intent.putExtra("TwitterActivity.BookReference", hadithTag.bookReference);
    	intent.putExtra("TwitterActivity.Narrated", hadithTag.narrated);
    	intent.putExtra("TwitterActivity.HadithDetails", hadithTag.hadithDetails);
		startActivity(intent);
	}
	private void shareSMS(){
		// The text is collection, book, reference, then "Narrated" and the details, with each
		// literal backslash-n sequence in the stored text turned into a real line break.
		String hadith = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + hadithTag.bookReference + "\n" + "Narrated '" + hadithTag.narrated.replace("\\n", "\n") + ":\n" + hadithTag.hadithDetails.replace("\\n", "\n");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// With ACTION_VIEW this MIME type opens the messaging app, which reads the text from the
		// sms_body extra.
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra("sms_body", hadith);
		startActivity(sendIntent);
	}
	private void shareEmail(){
		String subject = "A hadith from " + hadithTag.collectionName + ", chapter: " + hadithTag.bookName;
        String hadith = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + hadithTag.bookReference + "\n" + "Narrated '" + hadithTag.narrated.replace("\\n", "\n") + ":\n" + hadithTag.hadithDetails.replace("\\n", "\n");
		Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, hadith);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}
	private void shareWhatsApp() {
		Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
		whatsappIntent.setType("text/plain");
		String hadith = hadithTag.collectionName + ", " + hadithTag.bookName + "\n" + hadithTag.bookReference + "\n" + "Narrated '" + hadithTag.narrated.replace("\\n", "\n") + ":\n" + hadithTag.hadithDetails.replace("\\n", "\n");
		// Setting the package limits the send intent to that single app.
		whatsappIntent.setPackage("com.whatsapp");
		if (whatsappIntent != null) {
		        whatsappIntent.putExtra(Intent.EXTRA_TEXT, hadith);  
		        startActivity(Intent.createChooser(whatsappIntent, "Share with"));
		} else {
		        Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		}
	}
	private class queryDB extends AsyncTask<Void,Void,Void>{
		@Override
		protected Void doInBackground(Void... arg) {
			// Waits 100 ms before querying; an interruption is only printed, and the query still
			// runs.
			try { Thread.sleep(100); 
			} catch (InterruptedException e) {e.printStackTrace();}	
			db = HadithReaderDbHelper.getInstance(SearchResultActivity.this);
			// Both queries take the same filters, and only the exact-word flag chooses between
			// them.
			if(isExactWord == 1)
				hadiths = db.getHadithsByCollectionIDBookIDExactHadithText(collectionID, bookID, searchText);
			else
				hadiths = db.getHadithsByCollectionIDBookIDHadithText(collectionID, bookID, searchText);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			// This runs on the main thread once the cursor is ready, so the list, loading
			// indicator and count are updated here.
			adapter = new BookmarkAdapter(SearchResultActivity.this, hadiths);
			findViewById(R.id.search_result_loading).setVisibility(View.GONE);
			listview = (ListView) findViewById(R.id.search_result_listview);
			listview.setAdapter(adapter);
			TextView totalRowTV = (TextView) findViewById(R.id.search_result_total_textview);
			// For example, one match gives "Total 1 hadith found" and three give "Total 3 hadiths
			// found".
			totalRowTV.setText("Total " + hadiths.getCount() + " hadith" + (hadiths.getCount() == 1 ? "" : "s") + " found");
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.search_result_top_summary);
			rl.setVisibility(View.VISIBLE);
		}
	}
}
