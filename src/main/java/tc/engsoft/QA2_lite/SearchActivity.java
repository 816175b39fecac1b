/*
 * Lets the user search phrases in a WordDatabase and read the entries for one, switching a single
 * screen between a result list and a detail page by toggling visibility. A search from the button
 * or the Enter key trims and lowercases the text, queries searchPhrases and refills the list
 * through SearchResultAdapter, with an upgrade-prompt row put first. Tapping a phrase queries
 * again for it and builds an HTML page shaped by the "TRANS" preference. Back on the detail page
 * returns to the list; back on the list asks before finishing.
 */
package tc.engsoft.QA2_lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.db.WordDatabase;

public class SearchActivity extends ListActivity
{
	private SearchResultAdapter resultAdapter;
	private ArrayList<String> results = null;
	/**
	 * Created during field initialisation with this activity as context; it is opened in onCreate,
	 * opened and closed again around each query, and closed in onDestroy.
	 */
	WordDatabase database = new WordDatabase(this,"mydb");
	EditText searchEditText;
	ImageButton searchButton;
	Button backButton;
	RelativeLayout searchPage;
	ListView listView;
	SharedPreferences prefs;
	TextView titleView,contentView;
	/**
	 * Translation mode from the "TRANS" preference, falling back to the integer in the lang string
	 * resource; the detail builder rereads it per row: 0 shows only meaning and example, 1 adds
	 * tradMeaning and tradExample, 2 adds simpMeaning and simpExample.
	 */
	int transMode;
	
	@Override
	public void onBackPressed() 
	{
	    if (searchPage.getVisibility()==View.VISIBLE)
	    {
	    	listView.setVisibility(View.VISIBLE);
	        searchEditText.setVisibility(View.VISIBLE);
	        searchButton.setVisibility(View.VISIBLE);
	        searchPage.setVisibility(View.GONE);
	    }
	    else
	    {
	    	// Not cancelable, so the dialog closes only through Yes, which finishes the activity,
	    	// or No.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("Are you sure you want to exit?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		       {
			       public void onClick(DialogInterface dialog, int id) 
			       {
			    	   finish();
			       }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() 
		       { 
			       public void onClick(DialogInterface dialog, int id) 
			       {
			        dialog.cancel();
			       }
		       });
		       AlertDialog alert = builder.create();
		       alert.show();
	    }
	    return;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtab);
		
		prefs=getSharedPreferences("PREF_SETTINGS",Context.MODE_PRIVATE);
		transMode=prefs.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
		titleView=(TextView)findViewById(R.id.searchpage1title);
		contentView=(TextView)findViewById(R.id.searchpage1content);
		searchPage=(RelativeLayout)findViewById(R.id.searchpage1);
		listView=getListView();
		results = new ArrayList<String>();
		this.resultAdapter = new SearchResultAdapter(this, R.layout.searchresult, results);
		listView.setAdapter(this.resultAdapter);
		
		database.open();
		searchEditText=(EditText)findViewById(R.id.searcheditText);
		searchButton=(ImageButton)findViewById(R.id.searchButton);
		backButton=(Button)findViewById(R.id.searchpage1backbutton);
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				// Trimmed and lowercased so " Look Up" and "look up" give the same query.
				String key=searchEditText.getText().toString().trim().toLowerCase();
				database.open();
				Cursor cu=database.searchPhrases(key);
				// With no rows the list becomes the prompt row followed by "No Result.", both of
				// which onListItemClick ignores and getView shows without the icon.
				if (cu.getCount()==0)
				{
					resultAdapter.clear();
					resultAdapter.add("Please get FULL version for FREE to have full list!");
					resultAdapter.add("No Result.");
					resultAdapter.notifyDataSetChanged();
				}
				else if (!cu.isAfterLast() && !cu.isBeforeFirst() && cu.getCount()>0)
				{
					// Runs only when the cursor holds rows and sits on one; otherwise the list
					// keeps its previous contents.
					cu.moveToFirst();
					String dupl="";
					resultAdapter.clear();
					resultAdapter.add("Please get FULL version for FREE to have full list!");
					while(true)
					{
						// Only consecutive equal phrases are dropped: rows "a","a","b" give the
						// prompt row, "a", "b", while "a","b","a" would list "a" twice.
						if (!cu.getString(0).equals(dupl))
						{
							resultAdapter.add(cu.getString(0));
							resultAdapter.notifyDataSetChanged();
						}
						dupl=cu.getString(0);
						if (cu.moveToNext()==false)
							break;
					}
				}
				// The cursor and database are closed after each search, so later code must reopen
				// before querying.
				cu.close();
				database.close();
			}
		});
		searchEditText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// Same search as the button handler; returning true consumes the Enter key so it
				// does not reach the text field.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					String key=searchEditText.getText().toString().trim().toLowerCase();
					database.open();
					Cursor cu=database.searchPhrases(key);
					if (cu.getCount()==0)
					{
						resultAdapter.clear();
						resultAdapter.add("Please get FULL version for FREE to have full list!");
						resultAdapter.add("No Result.");
						resultAdapter.notifyDataSetChanged();
					}
					else if (!cu.isAfterLast() && !cu.isBeforeFirst() && cu.getCount()>0)
					{
						cu.moveToFirst();
						String dupl="";
						resultAdapter.clear();
						resultAdapter.add("Please get FULL version for FREE to have full list!");
						while(true)
						{
							if (!cu.getString(0).equals(dupl))
							{
								resultAdapter.add(cu.getString(0));
								resultAdapter.notifyDataSetChanged();
							}
							dupl=cu.getString(0);
							if (cu.moveToNext()==false)
								break;
						}
					}
					cu.close();
					database.close();
					return true;
				}
				return false;
			}
		});
		searchEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				searchEditText.setText("");
			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if (searchPage.getVisibility()==View.VISIBLE)
				{
					listView.setVisibility(View.VISIBLE);
			        searchEditText.setVisibility(View.VISIBLE);
			        searchButton.setVisibility(View.VISIBLE);
			        searchPage.setVisibility(View.GONE);
			    }
			}
		});
	}
	
	@Override
    public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		String s=parent.getItemAtPosition(position).toString();
		// The two fixed strings added by the search handlers are not phrases, so tapping them does
		// nothing.
		if (s.equals("No Result.") || s.equals("Please get FULL version for FREE to have full list!"))
		{
			//do nothing
		}
		else
		{
			database.open();
			// The clicked phrase is looked up as is; column 0 is the phrase, 1 meaning, 2
			// tradMeaning, 3 example, 4 tradExample, 5 simpMeaning, 6 simpExample.
			Cursor cu=database.searchPhrases(s);
			titleView.setText(s);
			contentView.setText("");
			// With an empty or unpositioned cursor no entries are appended, so the page shows only
			// the title, the footer and the end marker.
			if (cu==null || cu.isAfterLast() || cu.isBeforeFirst() || cu.getCount()<=0);
			else
			{
				cu.moveToFirst();
				int count=0;
				// number of the meaning within the current phrase
				int meaningNumber=0;
				String dupl="";
				while(true)
				{
					// A new phrase starts a numbered entry whose first meaning is labelled 1;
					// following rows with the same phrase become its further meanings.
					if (!cu.getString(0).equals(dupl))
					{
						count++;
						String phrase=cu.getString(0);
						String meaning=cu.getString(1);
						String tradMeaning=cu.getString(2);
						String example=cu.getString(3);
						String tradExample=cu.getString(4);
						String simpMeaning=cu.getString(5);
						String simpExample=cu.getString(6);
						transMode=prefs.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
						// A mode other than 0, 1 or 2 appends nothing for this row.
						switch(transMode)
						{
						case 0:
							contentView.append(Integer.toString(count)+". "+phrase+"<br>Meaning "+Integer.toString(1)+": <br>"+meaning+"<br>Example: <br>"+example+"<br><br>");
							break;
						case 1:
							contentView.append(Integer.toString(count)+". "+phrase+"<br>Meaning "+Integer.toString(1)+": <br>"+meaning+"<br>意思 "+Integer.toString(1)+": <br>"+tradMeaning+"<br>Example: <br>"+example+"<br>例句: <br>"+tradExample+"<br><br>");
							break;
						case 2:
							contentView.append(Integer.toString(count)+". "+phrase+"<br>Meaning "+Integer.toString(1)+": <br>"+meaning+"<br>意思 "+Integer.toString(1)+": <br>"+simpMeaning+"<br>Example: <br>"+example+"<br>例句: <br>"+simpExample+"<br><br>");
							break;
						}
						// Reset so the next row of the same phrase is labelled Meaning 2. Example:
						// rows "a","a","b" give "1. a" with Meanings 1 and 2, then "2. b" with
						// Meaning 1.
						meaningNumber=1;
					}
					else
					{
						meaningNumber++;
						String meaning=cu.getString(1);
						String tradMeaning=cu.getString(2);
						String example=cu.getString(3);
						String tradExample=cu.getString(4);
						String simpMeaning=cu.getString(5);
						String simpExample=cu.getString(6);
						transMode=prefs.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
						switch(transMode)
						{
						case 0:
							contentView.append("Meaning "+Integer.toString(meaningNumber)+": <br>"+meaning+"<br>Example: <br>"+example+"<br><br>");
							break;
						case 1:
							contentView.append("Meaning "+Integer.toString(meaningNumber)+": <br>"+meaning+"<br>意思 "+Integer.toString(meaningNumber)+": <br>"+tradMeaning+"<br>Example: <br>"+example+"<br>例句: <br>"+tradExample+"<br><br>");
							break;
						case 2:
							contentView.append("Meaning "+Integer.toString(meaningNumber)+": <br>"+meaning+"<br>意思 "+Integer.toString(meaningNumber)+": <br>"+simpMeaning+"<br>Example: <br>"+example+"<br>例句: <br>"+simpExample+"<br><br>");
							break;
						}
					}
					dupl=cu.getString(0);
					if (cu.moveToNext()==false)
						break;
				}
			}
			cu.close();
			database.close();
			contentView.append("Please get <a href=https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free>FULL version for FREE</a> to have full list of phrasal verbs.<br>");
			contentView.append("[END OF PAGE]");
			// Parses the accumulated markup into styled text; the appends above held raw tags, so
			// this must come after the last append.
			contentView.setText(Html.fromHtml(contentView.getText().toString()));
			// Without LinkMovementMethod the anchor in the footer would render but not respond to
			// taps.
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			listView.setVisibility(View.GONE);
	        searchEditText.setVisibility(View.GONE);
	        searchButton.setVisibility(View.GONE);
			searchPage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * ArrayAdapter over the result strings that fills its own row layout so it can hide the icon
	 * on the fixed message rows.
	 */
	public class SearchResultAdapter extends ArrayAdapter<String> 
	{
		private ArrayList<String> items;
		public SearchResultAdapter(Context context, int textViewResourceId,ArrayList<String> items) 
		{
			super(context, textViewResourceId, items);
			// Keeps the list given to ArrayAdapter, so items.get reads the same data that the
			// adapter's add and clear change.
			this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
		    View v = convertView;
		    if (v == null) 
		    {
		        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.searchresult, null);
		    }
		    String o = items.get(position);
		    if (o != null) 
		    {
		    	TextView title = (TextView)v.findViewById(R.id.searchResulttext);
		        title.setText(o);
		        // Message rows hide the icon; the else branch has to show it again because a
		        // recycled view may come from a message row.
		        if (o.equals("No Result.") || o.equals("Please get FULL version for FREE to have full list!"))
		        {
		        	ImageView rec=(ImageView)v.findViewById(R.id.searchrecordicon);
		        	rec.setVisibility(View.GONE);
		        }
		        else
		        {
		        	ImageView rec=(ImageView)v.findViewById(R.id.searchrecordicon);
		        	rec.setVisibility(View.VISIBLE);
		        }
		    }
		    return v;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		searchEditText=(EditText)findViewById(R.id.searcheditText);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 	   	imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the connection opened in onCreate when no search or tap has closed it yet.
		database.close();
	}
}
