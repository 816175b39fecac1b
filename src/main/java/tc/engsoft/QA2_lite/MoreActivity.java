/*
 * Runs a screen with a two-entry menu that opens either a static info page or a paged, searchable
 * list of bookmarked verbs, and tapping a verb shows its meanings and examples. The int pageState
 * records which page is showing, and onBackPressed and the button listeners read it to decide
 * which views to hide or show next. Bookmark names come from recordDb in pages of 20 and verb
 * content comes from wordDb; each database is opened just before a query and closed after it, and
 * every handler shares the one cursor field. The same reload of the first bookmark page is
 * repeated in onCreate, onResume, onListItemClick, onBackPressed, myMoreClickHandler and the
 * delete dialog, so any change to paging must be made in each copy.
 */
package tc.engsoft.QA2_lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.db.WordDatabase;

/**
 * Extends ListActivity, so the menu is the activity's built-in list view; the bookmark list is a
 * separate ListView taken from the layout.
 */
public class MoreActivity  extends ListActivity {

	/**
	 * Supplies the verb rows for the detail page; it is built with the activity as context when
	 * the instance is constructed, before onCreate runs, and is opened only around each query.
	 */
	WordDatabase wordDb = new WordDatabase(this, "mydb");
	/**
	 * Holds the bookmarks; every list load, count, search and deletion opens it and closes it
	 * again.
	 */
	WordDatabase recordDb = new WordDatabase(this, "recorddb");
	ListView menuList;
	ListView bookmarkList;
	Button bookmarkBackButton;
	Button infoBackButton;
	Spinner translationSpinner;
	SharedPreferences prefs;
	RelativeLayout listLayoutRef;
	/**
	 * Shared by all handlers, and each query overwrites it, so a cursor must be read and closed
	 * before the next query starts.
	 */
	Cursor cursor;
	/**
	 * Number of bookmark rows requested so far; it resets to 20 on each full reload and rises by
	 * 20 on each "Load more verbs..." tap.
	 */
	int loadedCount;
	/**
	 * Bookmark total from countBookmarks, compared with loadedCount to decide whether the
	 * load-more entry is appended.
	 */
	int totalCount;
	/**
	 * Label of the row button last tapped; on the verb path it is also copied into titleView,
	 * which the delete action uses as its key.
	 */
	String selectedText;
	TextView contentView;
	TextView titleView;
	TextView emptyBookmarkView;
	RelativeLayout listPage;
	RelativeLayout contentPage;
	// 0 = menu, 1 = bookmark list, 2 = info, 11 = verb page, 12 = search result
	int pageState;
	public ScrollView bookmarkScrollView;
	public ScrollView infoScrollView;
	TrophyDialog achievements;
	
	private MenuAdapter mMenuAdapter;
	private BookmarkAdapter mBookmarkAdapter;
	/**
	 * Backing lists passed to the adapters, which add to and clear them in place.
	 */
	private ArrayList<String> mMenuItems=null;
	private ArrayList<String> mBookmarkItems=null;
	
	EditText searchBox = null;
	
	/**
	 * Handles a tap on a bookmark row by reading the label of the first child of the clicked
	 * view's parent, which is cast to a Button. Two labels are control entries rather than verbs:
	 * "BACK to full list." reloads the first page and "Load more verbs..." extends the list; any
	 * other label opens that verb's detail page.
	 */
	public void myMoreClickHandler(View v) {
	    final Button selectedBtn = ((Button) ((LinearLayout) v.getParent()).getChildAt(0));
	    selectedText = selectedBtn.getText().toString();
	    if (selectedText.equals("BACK to full list.")) {
	    	pageState = 1;
	    	// Reloads from the first page, which replaces any search results, and resets the
	    	// paging count.
	    	this.recordDb.open();
    		this.cursor = recordDb.getBookmarkPage(20);
    		loadedCount = 20;
    		// Rows are copied only when the cursor exists and sits on a row. The clear happens
    		// inside this block, so an empty page leaves the old items in place until the
    		// zero-count check below clears them.
    		if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
    			if (this. cursor.getCount() > 0) {
    				this.cursor.moveToFirst();
    				mBookmarkAdapter.clear();
    				do {
    					mBookmarkAdapter.add(cursor.getString(0));
    					mBookmarkAdapter.notifyDataSetChanged();
    				}while (this.cursor.moveToNext());
    			}
    		}
    		this.cursor.close();
    		// countBookmarks gives the total as text in column 0; parseInt throws if that text is
    		// not a plain integer.
    		cursor = recordDb.countBookmarks();  
    		totalCount = Integer.parseInt(cursor.getString(0));
    		// Example: with 45 bookmarks and 20 loaded, the marker is appended; with exactly 20
    		// bookmarks it is not.
    		if (loadedCount<totalCount) {
        		mBookmarkAdapter.add("Load more verbs...");
        	}
        	// With zero bookmarks the list is emptied and the empty-bookmark message is shown in
        	// its place.
        	if (totalCount==0) {
        		mBookmarkAdapter.clear();
        		mBookmarkAdapter.notifyDataSetChanged();
        		emptyBookmarkView.setVisibility(View.VISIBLE);
        	}
        	else {
        		emptyBookmarkView.setVisibility(View.GONE);
        	}
        	this.cursor.close();
	    }
	    else if (selectedText.equals("Load more verbs...")) {
	    	// The marker is removed first, so new rows land after the existing ones and a fresh
	    	// marker can be added again at the end.
	    	mBookmarkAdapter.remove("Load more verbs...");
	    	this.recordDb.open();
    		// Asks for a larger page rather than an offset; for example, the first tap requests 40
    		// rows and loadedCount becomes 40.
    		this.cursor = recordDb.getBookmarkPage(loadedCount + 20);
    		loadedCount += 20;
    		if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
    			if (this. cursor.getCount() > 0) {
    				this.cursor.moveToFirst();
    				do {
    					// A row is appended only if it differs from the adapter's current last
    					// item.
    					if (!cursor.getString(0).equals(mBookmarkAdapter.getItem(mBookmarkAdapter.getCount()-1))) {
    						mBookmarkAdapter.add(cursor.getString(0));
        					mBookmarkAdapter.notifyDataSetChanged();
    					}
    				}while (this.cursor.moveToNext());
    			}
    		}
    		this.cursor.close();
    		cursor = recordDb.countBookmarks();  
    		totalCount = Integer.parseInt(cursor.getString(0));
    		// With 45 bookmarks the marker returns after the first tap, because 40 < 45; after the
    		// second tap 60 is not below 45, so it is dropped.
    		if (loadedCount<totalCount) {
        		mBookmarkAdapter.add("Load more verbs...");
        	}
        	if (totalCount==0) {
        		emptyBookmarkView.setVisibility(View.VISIBLE);
        	}
        	else {
        		emptyBookmarkView.setVisibility(View.GONE);
        	}
        	this.cursor.close();
	    }
	    else {
	    	// Any other label is treated as a verb: its wordDb rows are written as HTML into
	    	// contentView, and the detail page replaces the list.
	    	pageState = 11;
	    	this.wordDb.open();
		    // Rows are read with the verb in column 2 and its meaning, translations and examples
		    // in columns 3 to 8.
		    this.cursor = wordDb.findReadByVerb(selectedText);
		    // contentView serves as a buffer of raw markup until it is parsed near the end of this
		    // branch.
		    this.contentView.setText("");
		    String cache = "";
		    String verb = "";
		    String meaning = "";
		    String tradMeaning = "";
		    String example = "";
		    String tradExample = "";
		    String simpMeaning = "";
		    String simpExample = "";
		    if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
				if (this.cursor.getCount() > 0) {
					this.cursor.moveToFirst();
					int i=0;
					int count=0;
					do {
						// Grouping depends on rows for the same verb being next to each other. A
						// new column-2 value starts a numbered entry and resets the meaning count,
						// while a repeated value adds another numbered meaning. Example: rows give
						// up/A, give up/B, give in/C render as "1. give up", Meaning 1 A, Meaning
						// 2 B, then "2. give in", Meaning 1 C.
						if (!this.cursor.getString(2).equals(cache)) {
							i++;
							count = 1;
							verb = this.cursor.getString(2);
							meaning = this.cursor.getString(3);
							tradMeaning = this.cursor.getString(4);
							example = this.cursor.getString(5);
							tradExample = this.cursor.getString(6);
							simpMeaning = this.cursor.getString(7);
							simpExample = this.cursor.getString(8);
							// The spinner position picks the extra text: 0 shows English only, 1
							// adds the values read into tradMeaning and tradExample, and 2 adds
							// simpMeaning and simpExample.
							switch (this.translationSpinner.getSelectedItemPosition()) {
							case 0:
								this.contentView.append(Integer.toString(i) + ". " + verb + "<br>Meaning " + Integer.toString(count) + ": <br>" + meaning + "<br>Example: <br>" + example + "<br><br>");
								break;
							case 1:
								this.contentView.append(Integer.toString(i) + ". " + verb + "<br>Meaning " + Integer.toString(count) + ": <br>" + meaning + "<br>意思 " + Integer.toString(count) + ": <br>" + tradMeaning + "<br>Example: <br>" + example + "<br>例句: <br>" + tradExample + "<br><br>");
								break;
							case 2:
								this.contentView.append(Integer.toString(i) + ". " + verb + "<br>Meaning " + Integer.toString(count) + ": <br>" + meaning + "<br>意思 " + Integer.toString(count) + ": <br>" + simpMeaning + "<br>Example: <br>" + example + "<br>例句: <br>" + simpExample + "<br><br>");
								break;
							}
						}
						else {
							count++;
							meaning = this.cursor.getString(3);
							tradMeaning = this.cursor.getString(4);
							example = this.cursor.getString(5);
							tradExample = this.cursor.getString(6);
							simpMeaning = this.cursor.getString(7);
							simpExample = this.cursor.getString(8);
							switch (this.translationSpinner.getSelectedItemPosition()) {
							case 0:
								this.contentView.append("Meaning " + Integer.toString(count) + ": <br>" + meaning + "<br>Example: <br>" + example + "<br><br>");
								break;
							case 1:
								this.contentView.append("Meaning " + Integer.toString(count) + ": <br>" + meaning + "<br>意思 " + Integer.toString(count) + ": <br>" + tradMeaning + "<br>Example: <br>" + example + "<br>例句: <br>" + tradExample + "<br><br>");
								break;
							case 2:
								this.contentView.append("Meaning " + Integer.toString(count) + ": <br>" + meaning + "<br>意思 " + Integer.toString(count) + ": <br>" + simpMeaning + "<br>Example: <br>" + example + "<br>例句: <br>" + simpExample + "<br><br>");
								break;
							}
						}
						// Stored after every row so that the next row can be compared against it.
						cache = this.cursor.getString(2);
					} while (this.cursor.moveToNext());
				}
		    }
		    this.cursor.close();
		    // This branch returns early, so the close calls at the end of the method are skipped
		    // and recordDb is not touched here.
		    this.wordDb.close();
		    // The title also serves as the key that the delete button passes to removeBookmark.
		    titleView.setText(selectedText);
		    this.contentView.append("Please get <a href=https://play.google.com/store/apps/details?id=com.example.verbsfull>FULL version for FREE</a> to have full list of phrasal verbs!<br>");
		    this.contentView.append("[END OF PAGE]");
		    // Parses all the accumulated markup in one pass; the br and anchor tags appended above
		    // take effect only at this point.
		    this.contentView.setText(Html.fromHtml(this.contentView.getText().toString()));
		    // Needed so the anchor in the appended text responds to taps.
		    this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		    // Hides the list page and both lists, then shows the detail page; pageState 11 lets
		    // back return to the list.
		    listPage.setVisibility(View.GONE);
		    menuList.setVisibility(View.GONE);
		    bookmarkList.setVisibility(View.GONE);
		    contentPage.setVisibility(View.VISIBLE);
		    return;
	    }
	    // Reached only after the two control entries; it closes the count cursor and the bookmark
	    // database they opened.
	    this.cursor.close();
	    this.recordDb.close();
	}
	
	/**
	 * Steps back one level based on pageState. The menu asks before finishing, the info page and
	 * the bookmark list return to the menu, the detail page returns to the list, and search
	 * results are replaced by the full first page. Any other value does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (pageState == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // setCancelable(false) means the dialog can be dismissed only with its two buttons.
	        builder.setMessage("Are you sure you want to exit?")
	                .setCancelable(false)
	                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	// The activity finishes only after the user confirms.
	                    	MoreActivity.this.finish();
	                    }
	                })
	                .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                    }
	                });
	        AlertDialog alert = builder.create();
	        alert.show();
		}
		else if (pageState == 2) {
			pageState = 0;
	    	infoScrollView.setVisibility(View.GONE);
	    	menuList.setVisibility(View.VISIBLE);
	    	infoBackButton.setVisibility(View.GONE);
    	}
		else if (pageState == 1) {
			pageState = 0;
	    	bookmarkScrollView.setVisibility(View.GONE);
	    	menuList.setVisibility(View.VISIBLE);
	    	bookmarkBackButton.setVisibility(View.GONE);
	    	bookmarkList.setVisibility(View.GONE);
    	}
		else if (pageState == 11) {
			// Shows the list views again as they were; the list content is not reloaded.
			pageState = 1;
	    	contentPage.setVisibility(View.GONE);
	    	bookmarkList.setVisibility(View.VISIBLE);
	    	listPage.setVisibility(View.VISIBLE);
    	}
		else if (pageState == 12) {
			// Leaving search results rebuilds the full first bookmark page while the list page
			// stays visible, and the state ends at 1.
			pageState = 1;
			this.recordDb.open();
    		this.cursor = recordDb.getBookmarkPage(20);
    		loadedCount = 20;
    		if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
    			if (this. cursor.getCount() > 0) {
    				this.cursor.moveToFirst();
    				mBookmarkAdapter.clear();
    				do {
    					mBookmarkAdapter.add(cursor.getString(0));
    					mBookmarkAdapter.notifyDataSetChanged();
    				}while (this.cursor.moveToNext());
    			}
    		}
    		this.cursor.close();
    		cursor = recordDb.countBookmarks();  
    		totalCount = Integer.parseInt(cursor.getString(0));
        	if (loadedCount<totalCount) {
        		mBookmarkAdapter.add("Load more verbs...");
        	}
        	if (totalCount==0) {
        		mBookmarkAdapter.clear();
        		mBookmarkAdapter.notifyDataSetChanged();
        		emptyBookmarkView.setVisibility(View.VISIBLE);
        	}
        	else {
        		emptyBookmarkView.setVisibility(View.GONE);
        	}
        	
        	this.cursor.close();
    		this.recordDb.close();
    	}
	}
	
	/**
	 * Adds nothing beyond the default handling; Android calls it only for configuration changes
	 * the activity declares it handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Inflates the layout before any findViewById call, wires up the views, fills the menu and the
	 * first bookmark page, and then registers every listener. The activity starts in state 0 with
	 * the menu showing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main);
		pageState = 0;
		
		achievements = new TrophyDialog(this);
		
		contentView = (TextView) findViewById(R.id.morepage1content);
		titleView = (TextView) findViewById(R.id.morepage1title);
		
		emptyBookmarkView =  (TextView) findViewById(R.id.moreemptybookmark);
		
		Button backBtn = (Button) findViewById(R.id.morepage1backbutton);
		Button bookmarkBtn = (Button) findViewById(R.id.morepage1bookmarkbutton);
		
		searchBox = (EditText)findViewById(R.id.moresearcheditText); 
		ImageButton mSearchButton = (ImageButton)findViewById(R.id.moresearchButton);
		
		// Positions 0, 1 and 2 are the values stored under MORETRANS and tested in the switch on
		// the verb page.
		ArrayAdapter<String> transSpinnerAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {"OFF", "繁中", "简中"});
		transSpinnerAdaptor.setDropDownViewResource(R.layout.spinner_layout);
		prefs = this.getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
		// A saved choice takes priority; the default comes from the lang string resource, which
		// must parse as an integer.
		int prefTrans = prefs.getInt("MORETRANS", Integer.parseInt(getString(R.string.lang)));
		
		translationSpinner = (Spinner) findViewById(R.id.moretranslation);
		translationSpinner.setAdapter(transSpinnerAdaptor);
		translationSpinner.setSelection(prefTrans);
		
		bookmarkBackButton = (Button) findViewById(R.id.morepage1BackButton);
		infoBackButton = (Button) findViewById(R.id.morepage2BackButton);
		bookmarkScrollView = (ScrollView) findViewById(R.id.bookmarkscrollView);
		infoScrollView = (ScrollView) findViewById(R.id.infoscrollView);
		
		listPage = (RelativeLayout) findViewById(R.id.morepage0);
		contentPage = (RelativeLayout) findViewById(R.id.morepage1);
		
		menuList = getListView();
		mMenuItems = new ArrayList<String>();
		// The menu uses the activity's own list, so its taps arrive in onListItemClick.
		mMenuAdapter = new MenuAdapter(this, R.layout.morelist, mMenuItems);
		setListAdapter(mMenuAdapter);
		mMenuAdapter.clear();
		mMenuAdapter.add("Bookmarked verbs");
		mMenuAdapter.add("Info");
		mMenuAdapter.notifyDataSetChanged();
		
		mBookmarkItems = new ArrayList<String>();
		mBookmarkAdapter = new BookmarkAdapter(this, R.layout.morereadtabresult, mBookmarkItems);
		bookmarkList = (ListView) findViewById(R.id.bookmarklist);
		bookmarkList.setAdapter(mBookmarkAdapter);
		
		// Same view as listPage; the delete handler fetches it again.
		listLayoutRef = (RelativeLayout) findViewById(R.id.morepage0);
		
		// Loads the first bookmark page at start-up; onResume repeats this right after onCreate.
		this.recordDb.open();
		this.cursor = recordDb.getBookmarkPage(20);
		loadedCount = 20;
		if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
			if (this. cursor.getCount() > 0) {
				this.cursor.moveToFirst();
				mBookmarkAdapter.clear();
				do {
					mBookmarkAdapter.add(cursor.getString(0));
					mBookmarkAdapter.notifyDataSetChanged();
				}while (this.cursor.moveToNext());
			}
		}
		this.cursor.close();
		cursor = recordDb.countBookmarks();  
		totalCount = Integer.parseInt(cursor.getString(0));
    	if (loadedCount<totalCount) {
    		mBookmarkAdapter.add("Load more verbs...");
    	}
    	if (totalCount==0) {
    		mBookmarkAdapter.clear();
    		mBookmarkAdapter.notifyDataSetChanged();
    		emptyBookmarkView.setVisibility(View.VISIBLE);
    	}
    	else {
    		emptyBookmarkView.setVisibility(View.GONE);
    	}
    	
    	this.cursor.close();
		this.recordDb.close();
		
		// The detail page's back button has the same effect as the back key in state 11.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageState = 1;
				contentPage.setVisibility(View.GONE);
    			bookmarkList.setVisibility(View.VISIBLE);
    			listPage.setVisibility(View.VISIBLE);
			}
		});
		
		// Deletion needs confirmation first; "Yes" removes the bookmark named by the current
		// title.
		bookmarkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		        builder.setMessage("Are you sure you want to delete this verb from your bookmark?")
		                .setCancelable(false)
		                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	MoreActivity.this.recordDb.open();
		                    	// titleView holds the verb set when the detail page opened, so
		                    	// that verb is the one removed.
		                    	MoreActivity.this.recordDb.removeBookmark(titleView.getText().toString());
		            			MoreActivity.this.recordDb.close();
		            			
		            			// Called after every confirmed deletion.
		            			achievements.showTrophy("B2");
		            			
		            			listLayoutRef = (RelativeLayout) findViewById(R.id.morepage0);
		            			
		            			// Reloads the first page so the deleted verb disappears and the
		            			// count is fresh, then returns to the list page.
		            			MoreActivity.this.recordDb.open();
		        	    		MoreActivity.this.cursor = recordDb.getBookmarkPage(20);
		        	    		loadedCount = 20;
		        	    		if ((cursor != null) && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
		        	    			if (cursor.getCount() > 0) {
		        	    				cursor.moveToFirst();
		        	    				mBookmarkAdapter.clear();
		        	    				do {
		        	    					mBookmarkAdapter.add(cursor.getString(0));
		        	    					mBookmarkAdapter.notifyDataSetChanged();
		        	    				}while (cursor.moveToNext());
		        	    			}
		        	    		}
		        	    		cursor.close();
		        	    		cursor = recordDb.countBookmarks();  
		        	    		totalCount = Integer.parseInt(cursor.getString(0));
		        	        	if (loadedCount<totalCount) {
		        	        		mBookmarkAdapter.add("Load more verbs...");
		        	        	}
		        	        	if (totalCount==0) {
		        	        		mBookmarkAdapter.clear();
		        	        		mBookmarkAdapter.notifyDataSetChanged();
		        	        		emptyBookmarkView.setVisibility(View.VISIBLE);
		        	        	}
		        	        	else {
		        	        		emptyBookmarkView.setVisibility(View.GONE);
		        	        	}
		        	        	
		        	        	cursor.close();
		        	    		MoreActivity.this.recordDb.close();
		        	    		
		            			pageState = 1;
		            			contentPage.setVisibility(View.GONE);
		            			bookmarkList.setVisibility(View.VISIBLE);
		            			listPage.setVisibility(View.VISIBLE);
		            			
		            			// Clears the search box so the box agrees with the full list now
		            			// showing.
		            			searchBox.setText("");
		                    }
		                })
		                .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                    }
		                });
		        AlertDialog alert = builder.create();
		        alert.show();
			}
		});
		
		// Searches bookmarks with the trimmed, lower-cased text and replaces the list with the
		// matches; state 12 makes back restore the full list.
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageState = 12;
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before the list is refreshed.
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    			String mSearchText = searchBox.getText().toString().trim().toLowerCase();
    			MoreActivity.this.recordDb.open();
    			MoreActivity.this.cursor = recordDb.searchBookmarks(mSearchText);
        		// No matches become a single "No Result." entry, which BookmarkAdapter draws as
        		// plain text instead of a button.
        		if (cursor.getCount()==0) {
        			mBookmarkAdapter.clear();
        			mBookmarkAdapter.add("No Result.");
        			mBookmarkAdapter.notifyDataSetChanged();
        		}
        		else if ((MoreActivity.this.cursor != null) && !MoreActivity.this.cursor.isAfterLast() && !MoreActivity.this.cursor.isBeforeFirst()) {
        			if (MoreActivity.this. cursor.getCount() > 0) {
        				MoreActivity.this.cursor.moveToFirst();
        				mBookmarkAdapter.clear();
        				do {
        					mBookmarkAdapter.add(cursor.getString(0));
        					mBookmarkAdapter.notifyDataSetChanged();
        				}while (MoreActivity.this.cursor.moveToNext());
        			}
        		}
    			MoreActivity.this.recordDb.close();
    			cursor.close();
    			// The return entry is added only for a non-empty query. It comes after the
    			// results, so it is the last row, and tapping it reloads the full list.
    			if (!mSearchText.equals("")) {
    				mBookmarkAdapter.add("BACK to full list.");
    				mBookmarkAdapter.notifyDataSetChanged();
    			}
			}
		});
		
		// Repeats the search-button logic when Enter is pressed in the box; returning true
		// consumes Enter, and other keys pass through to the box.
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					pageState = 12;
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	    			String mSearchText = searchBox.getText().toString().trim().toLowerCase();
	    			MoreActivity.this.recordDb.open();
	    			MoreActivity.this.cursor = recordDb.searchBookmarks(mSearchText);
	        		if (cursor.getCount()==0) {
	        			mBookmarkAdapter.clear();
	        			mBookmarkAdapter.add("No Result.");
	        			mBookmarkAdapter.notifyDataSetChanged();
	        		}
	        		else if ((MoreActivity.this.cursor != null) && !MoreActivity.this.cursor.isAfterLast() && !MoreActivity.this.cursor.isBeforeFirst()) {
	        			if (MoreActivity.this. cursor.getCount() > 0) {
	        				MoreActivity.this.cursor.moveToFirst();
	        				mBookmarkAdapter.clear();
	        				do {
	        					mBookmarkAdapter.add(cursor.getString(0));
	        					mBookmarkAdapter.notifyDataSetChanged();
	        				}while (MoreActivity.this.cursor.moveToNext());
	        			}
	        		}
	    			MoreActivity.this.recordDb.close();
	    			cursor.close();
	    			if (!mSearchText.equals("")) {
	    				mBookmarkAdapter.add("BACK to full list.");
	    				mBookmarkAdapter.notifyDataSetChanged();
	    			}
					handled = true;
	            }
	            return handled;
			}
		});
		
		// Tapping the box clears the previous query.
		searchBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchBox.setText("");
			}
		});
		
		TextView infoTextView = (TextView) findViewById(R.id.infotextView);
		// Static info text parsed from HTML; the LinkMovementMethod set on the next line is what
		// makes its anchors clickable.
		infoTextView.setText(Html.fromHtml("This is Lite version. Please get <a href=https://play.google.com/store/apps/details?id=com.example.verbsfull>FULL version for FREE!</a><br>Version: 1.0.8<p>Your suggestions are valuable to us!<br>Email: <a href=mailto:support@mail.example>support@mail.example</a><p>Want more? Try our other apps:<br><a href=https://play.google.com/store/apps/details?id=com.example.prepositions>English Grammar - Preposition (free)</a><br>and<br><a href=https://play.google.com/store/apps/details?id=com.example.idioms>English Grammar - Idiom (free)</a><p>"));
		infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Each remaining info line follows the same parse-then-enable-links pattern.
		TextView infoBlogTextView = (TextView) findViewById(R.id.infoblogtextView);
		infoBlogTextView.setText(Html.fromHtml("Want to improve English? Find us on:<br>Blog: <a href=http://blog.example>blog.example</a>"));
		infoBlogTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView infoFacebookTextView = (TextView) findViewById(R.id.infofacebooktextView);
		infoFacebookTextView.setText(Html.fromHtml("Facebook: <a href=http://facebook.example/page>facebook.example/page</a>"));
		infoFacebookTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView infoTwitterTextView = (TextView) findViewById(R.id.infotwittertextView);
		infoTwitterTextView.setText(Html.fromHtml("Twitter: <a href=http://twitter.example/page>twitter.example/page</a>"));
		infoTwitterTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView infoWeiboTextView = (TextView) findViewById(R.id.infoweibotextView);
		infoWeiboTextView.setText(Html.fromHtml("Weibo : <a href=http://weibo.example/page>weibo.example/page</a><p>Update BIWEEKLY! With translation!"));
		infoWeiboTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Same transition as the back key in state 1.
		bookmarkBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageState = 0;
				bookmarkScrollView.setVisibility(View.GONE);
				menuList.setVisibility(View.VISIBLE);
				bookmarkBackButton.setVisibility(View.GONE);
				bookmarkList.setVisibility(View.GONE);
			}
		});
		
		// Same transition as the back key in state 2.
		infoBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageState = 0;
				infoScrollView.setVisibility(View.GONE);
				menuList.setVisibility(View.VISIBLE);
				infoBackButton.setVisibility(View.GONE);
			}
		});
		
		translationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Saves the position so the next onCreate restores it, and commit writes before
				// returning. The verb page reads the spinner directly, so a new choice applies
				// from the next verb opened.
				SharedPreferences.Editor prefseditor = prefs.edit();
		    	prefseditor.putInt("MORETRANS", translationSpinner.getSelectedItemPosition());
		    	prefseditor.commit();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}
	
	/**
	 * Matches on the menu item's text, so renaming an entry in onCreate requires the same change
	 * here. "Info" shows the static page and the B3 trophy; "Bookmarked verbs" reloads the first
	 * page and shows the list page.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		if (parent.getItemAtPosition(position).toString().equals("Info")) {
			pageState = 2;
			menuList.setVisibility(View.GONE);
			infoScrollView.setVisibility(View.VISIBLE);
			infoBackButton.setVisibility(View.VISIBLE);
			bookmarkList.setVisibility(View.GONE);
			listPage.setVisibility(View.GONE);
			contentPage.setVisibility(View.GONE);
			achievements.showTrophy("B3");
		}
		else if (parent.getItemAtPosition(position).toString().equals("Bookmarked verbs")) {
			pageState = 1;
			this.recordDb.open();
			this.cursor = recordDb.getBookmarkPage(20);
			loadedCount = 20;
			if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
				if (this. cursor.getCount() > 0) {
					this.cursor.moveToFirst();
					mBookmarkAdapter.clear();
					do {
						mBookmarkAdapter.add(cursor.getString(0));
						mBookmarkAdapter.notifyDataSetChanged();
					}while (this.cursor.moveToNext());
				}
			}
			this.cursor.close();
			cursor = recordDb.countBookmarks();  
			totalCount = Integer.parseInt(cursor.getString(0));
        	if (loadedCount<totalCount) {
        		mBookmarkAdapter.add("Load more verbs...");
        	}
        	if (totalCount==0) {
        		mBookmarkAdapter.clear();
        		mBookmarkAdapter.notifyDataSetChanged();
        		emptyBookmarkView.setVisibility(View.VISIBLE);
        	}
        	else {
        		emptyBookmarkView.setVisibility(View.GONE);
        	}
        	
        	this.cursor.close();
			this.recordDb.close();
			
			// The menu is hidden and the list page shown only after the list has been filled.
			menuList.setVisibility(View.GONE);
			bookmarkScrollView.setVisibility(View.VISIBLE);
			bookmarkBackButton.setVisibility(View.VISIBLE);
			bookmarkList.setVisibility(View.VISIBLE);
			listPage.setVisibility(View.VISIBLE);
			contentPage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Draws each bookmark entry as a button whose label drives myMoreClickHandler; the "No
	 * Result." entry is the exception and is drawn as text.
	 */
	public class BookmarkAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;
		public BookmarkAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when one is given; otherwise it inflates a new one.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.morereadtabresult, null);
			}
			String content = items.get(position);
			if (content != null) {
				// Each branch sets the visibility of both widgets, because a recycled row may
				// arrive in either state.
				if (content.equals("No Result.")) {
					TextView noResult = (TextView) v.findViewById(R.id.morereadtext);
					noResult.setText(content);
					noResult.setVisibility(View.VISIBLE);
					Button contentBtn = (Button) v.findViewById(R.id.morereadbutton);
					contentBtn.setVisibility(View.GONE);
				}
				else {
					Button contentBtn = (Button) v.findViewById(R.id.morereadbutton);
					contentBtn.setText(content);
					contentBtn.setVisibility(View.VISIBLE);
					TextView noResult = (TextView) v.findViewById(R.id.morereadtext);
					noResult.setVisibility(View.GONE);
				}
			}
			return v;
		}

	}
	
	
	/**
	 * Draws menu rows with an icon chosen by the label's prefix and the label as text.
	 */
	public class MenuAdapter extends ArrayAdapter<String> {
        private ArrayList<String> items;
        public MenuAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
        	super(context, textViewResourceId, items);
        	this.items = items;
        }
        
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		if (v == null) {
    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.morelist, null);
    		}
    		String o = items.get(position);
    		if (o != null) {
    			// Only the two known prefixes set an icon; any other label keeps whatever icon the
    			// reused row already shows.
    			if (o.startsWith("Bookmarked verbs")) {
    				ImageView leftIcon = (ImageView) v.findViewById(R.id.moreLefticon);
		    		leftIcon.setImageResource(R.drawable.bookmark);
		    		leftIcon.setVisibility(View.VISIBLE);
    			}
    			else if (o.startsWith("Info")) {
    				ImageView leftIcon = (ImageView) v.findViewById(R.id.moreLefticon);
		    		leftIcon.setImageResource(R.drawable.info_grey);
		    		leftIcon.setVisibility(View.VISIBLE);
    			}
	            TextView menuText = (TextView) v.findViewById(R.id.moretext);
    			menuText.setText(o);
    		}
    		return v;
    	}
    }
	
	/**
	 * Hides the soft keyboard when the activity leaves the foreground.
	 */
	@Override
    public void onPause(){
        super.onPause();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }
	
	/**
	 * Rebuilds the first bookmark page each time the activity comes to the foreground, including
	 * right after onCreate. loadedCount returns to 20, and any search results or extra pages
	 * loaded earlier are replaced; pageState is left unchanged.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		this.recordDb.open();
		this.cursor = recordDb.getBookmarkPage(20);
		loadedCount = 20;
		if ((this.cursor != null) && !this.cursor.isAfterLast() && !this.cursor.isBeforeFirst()) {
			if (this. cursor.getCount() > 0) {
				this.cursor.moveToFirst();
				mBookmarkAdapter.clear();
				do {
					mBookmarkAdapter.add(cursor.getString(0));
					mBookmarkAdapter.notifyDataSetChanged();
				}while (this.cursor.moveToNext());
			}
		}
		this.cursor.close();
		cursor = recordDb.countBookmarks();  
		totalCount = Integer.parseInt(cursor.getString(0));
	   	if (loadedCount<totalCount) {
	   		mBookmarkAdapter.add("Load more verbs...");
	   	}
	   	// With zero bookmarks the list is cleared and the empty message is shown.
	   	if (totalCount==0) {
	   		mBookmarkAdapter.clear();
	   		mBookmarkAdapter.notifyDataSetChanged();
	   		emptyBookmarkView.setVisibility(View.VISIBLE);
	   	}
	   	else {
	   		emptyBookmarkView.setVisibility(View.GONE);
	   	}
	   	
	   	this.cursor.close();
		this.recordDb.close();
	}

}
