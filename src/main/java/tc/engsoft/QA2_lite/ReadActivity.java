/*
 * Shows a searchable list of phrasal verbs from a bundled word database, plus a detail page with
 * each verb's meanings and examples, optionally with Chinese translations. onCreate loads the
 * first 50 verbs into ResultAdapter, which draws each string as a button row, or "No Result." as
 * plain text. A tapped row reaches myClickHandler, which loads more verbs, resets the list, or
 * builds the detail page for that verb. The list and detail pages live in one layout and are
 * swapped by toggling visibility. Each query opens fullDb or bookmarkDb, copies its cursor into
 * the adapter, then closes the cursor and the database.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.WordDatabase;

import java.util.ArrayList;

/**
 * Rows hold verb labels plus the sentinel strings "Load more verbs...", "BACK to full list." and
 * "No Result.". These double as commands: behaviour is chosen by comparing label text, so every
 * place that adds or checks a sentinel must use exactly the same string.
 */
public class ReadActivity extends ListActivity {
	RelativeLayout listPage;
	RelativeLayout detailPage;
	ListView resultList;
	TextView detailContent;
	TextView titleView;
	Spinner translationSpinner;
	Cursor resultCursor;
	SharedPreferences prefs;
	/**
	 * Label of the last tapped row. The bookmark button also reads it, so a bookmark applies to
	 * the verb whose detail page was built most recently.
	 */
	String currentWord;
	TrophyDialog achievements;

	/**
	 * Both databases are constructed together with the activity object but are opened only around
	 * each query and closed right after it.
	 */
	WordDatabase fullDb = new WordDatabase(this, "mydb");
	WordDatabase bookmarkDb = new WordDatabase(this, "recorddb");

	private ResultAdapter resultAdapter;
	/**
	 * Backing list handed to ResultAdapter in onCreate; the adapter's add, remove and clear calls
	 * change this list.
	 */
	private ArrayList<String> items = null;

	// save the user's current level in the results list,
	// so that he/she can return to the current level easily
	int atTopLevel = 1;

	// Free user can only access part of the dB.
	int maxCount = 180;
	/**
	 * Size of the range last requested from getVerbRange; it starts at 50 and grows by 50 for each
	 * "Load more" tap.
	 */
	int loadedCount = 0;

	EditText searchBox = null;

	/**
	 * Only builds the dialog; the caller must call show(). The Ok button does nothing beyond the
	 * default dismissal.
	 */
	private AlertDialog showMessage(String s) {
		return new AlertDialog.Builder(this).setMessage(s).setNeutralButton(
						"Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}

	public class ResultAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;

		public ResultAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Every row layout holds both a TextView and a Button, and exactly one is made visible.
		 * Both branches set both views because a recycled convertView may come from the other kind
		 * of row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.readtabresult, null);
			}

			String resultString = items.get(position);

			if (resultString != null) {
				if(resultString.equals("No Result.")){
					TextView tv = (TextView) v.findViewById(R.id.readtext);
					tv.setText(resultString);
					tv.setVisibility(View.VISIBLE);
					Button btn = (Button) v.findViewById(R.id.readbutton);
					btn.setVisibility(View.GONE);
				}
				else{
					Button read = (Button) v.findViewById(R.id.readbutton);
					read.setText(resultString);
					read.setVisibility(View.VISIBLE);
					TextView tv = (TextView) v.findViewById(R.id.readtext);
					tv.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}

	/**
	 * The label is read from the first child of the tapped view's parent LinearLayout, cast to
	 * Button. That text selects one of three actions: reset to the full list, append the next 50
	 * verbs, or open the detail page for that verb.
	 */
	public void myClickHandler(View targetButton) {
		// -----------------
		// back to full list or load more verb at user's action.
		// -----------------
		currentWord = ((Button) (((LinearLayout) targetButton.getParent())
				.getChildAt(0))).getText().toString();
		// Reset path: it reloads the first 50 verbs exactly as onCreate and onBackPressed do, ends
		// with the load-more sentinel, and marks the list as top level again.
		if (currentWord.equals("BACK to full list.")) {
			fullDb.open();
			resultCursor = fullDb.getVerbRange(50);
			loadedCount = 50;
			if (resultCursor != null && !resultCursor.isAfterLast()
					&& !resultCursor.isBeforeFirst()
					&& resultCursor.getCount() > 0) {
				resultCursor.moveToFirst();
				resultAdapter.clear();
				do {
					resultAdapter.add(resultCursor.getString(0));
					resultAdapter.notifyDataSetChanged();
				} while (resultCursor.moveToNext());
			}
			resultAdapter.add("Load more verbs...");
			resultCursor.close();
			fullDb.close();
			atTopLevel = 1;
		} else {
			if (currentWord.equals("Load more verbs...")) {
				// The sentinel is removed first so it can be re-added after the new rows and stay
				// the last item.
				resultAdapter.remove("Load more verbs...");
				fullDb.open();
				resultCursor = fullDb.getVerbRange(loadedCount + 50);
				loadedCount += 50;
				if (resultCursor != null && !resultCursor.isAfterLast()
						&& !resultCursor.isBeforeFirst()
						&& resultCursor.getCount() > 0) {
					resultCursor.moveToFirst();
					do {
						// A row is added only if it differs from the adapter's current last item.
						// For the first row that is the last verb already shown; after that it is
						// the row just added. So only a row equal to the one directly before it is
						// dropped.
						if (!resultCursor.getString(0).equals(
								resultAdapter.getItem(resultAdapter.getCount() - 1))) {
							resultAdapter.add(resultCursor.getString(0));
							resultAdapter.notifyDataSetChanged();
						}
					} while (resultCursor.moveToNext());
				}
				// Trace with maxCount 180: taps raise loadedCount to 100 and then 150, both below
				// 180, so the sentinel returns. The third tap requests 200 and leaves the list
				// without it.
				if (loadedCount < maxCount)
					resultAdapter.add("Load more verbs...");
				resultCursor.close();
				fullDb.close();
			} else {
				// read
				fullDb.open();
				// Per the local names, each row holds the verb in column 2, the English meaning
				// and example in 3 and 5, the traditional-script pair in 4 and 6, and the
				// simplified-script pair in 7 and 8.
				resultCursor = fullDb.findReadByVerb(currentWord);

				// read out the disassociated rows about the verb.
				// If verbA -> meaningA ; verbA -> meaningB, use Meaning 1, and
				// Meaning 2
				// If verbA -> meaningA ; verbB -> meaningA, use A meaning 1, B
				// meaning 1

				int wTimes = 0;
				// wTimes numbers runs of consecutive rows with the same verb, and mTimes numbers
				// meanings within the current run. For rows (A,m1),(A,m2),(B,m3) the output is "1.
				// A Meaning 1", "Meaning 2", "2. B Meaning 1". Only the previous row is compared,
				// so a verb that reappears after a different one gets a new number.
				int mTimes = 0;
				String lastVerb = "";
				// The page is first built as raw HTML text in the TextView and converted to styled
				// text only after the last append.
				detailContent.setText("");
				if (resultCursor != null && !resultCursor.isAfterLast()
						&& !resultCursor.isBeforeFirst()
						&& resultCursor.getCount() > 0) {
					resultCursor.moveToFirst();
					do {
						if (!resultCursor.getString(2).equals(lastVerb)) {
							String verb = resultCursor.getString(2);
							String meaning = resultCursor.getString(3);
							String tradMeaning = resultCursor.getString(4);
							String example = resultCursor.getString(5);
							String tradExample = resultCursor.getString(6);
							String simpMeaning = resultCursor.getString(7);
							String simpExample = resultCursor.getString(8);
							mTimes = 1;
							wTimes++;

							// Spinner positions match the adapter order set in onCreate: 0 is OFF
							// (English only), 1 adds traditional Chinese, 2 adds simplified
							// Chinese. Any other position appends nothing for that row.
							switch (translationSpinner.getSelectedItemPosition()) {
							case 0:
								// neither
								detailContent.append(Integer.toString(wTimes)
										+ ". " + verb + "<br>Meaning "
										+ Integer.toString(mTimes)
										+ ": <br>" + meaning + "<br>"
										+ "Example: <br>" + example
										+ "<br><br>");
								break;
							case 1:
								// trad
								detailContent.append(Integer.toString(wTimes)
										+ ". "
										+ verb
										+ "<br>Meaning "
										+ Integer.toString(mTimes)
										+ ": <br>"
										+ meaning
										+ "<br>"
										+ "意思 "
										+ Integer
												.toString(mTimes)
										+ ": <br>"
										+ tradMeaning
										+ "<br>" + "Example: <br>"
										+ example + "<br>" + "例句: <br>"
										+ tradExample + "<br><br>");
								break;
							case 2:
								// simp
								detailContent.append(Integer.toString(wTimes)
										+ ". "
										+ verb
										+ "<br>Meaning "
										+ Integer.toString(mTimes)
										+ ": <br>"
										+ meaning
										+ "<br>"
										+ "意思 "
										+ Integer.toString(mTimes)
										+ ": <br>"
										+ simpMeaning + "<br>"
										+ "Example: <br>" + example + "<br>"
										+ "例句: <br>" + simpExample
										+ "<br><br>");
								break;
							default:
							}
						}

						else {
							String meaning = resultCursor.getString(3);
							String tradMeaning = resultCursor.getString(4);
							String example = resultCursor.getString(5);
							String tradExample = resultCursor.getString(6);
							String simpMeaning = resultCursor.getString(7);
							String simpExample = resultCursor.getString(8);
							mTimes++;

							switch (translationSpinner.getSelectedItemPosition()) {
							case 0:
								// neither
								detailContent.append("Meaning "
										+ Integer.toString(mTimes)
										+ ": <br>" + meaning + "<br>"
										+ "Example: <br>" + example
										+ "<br><br>");
								break;
							case 1:
								// trad
								detailContent.append("Meaning "
										+ Integer.toString(mTimes)
										+ ": <br>" + meaning + "<br>"
										+ "意思 "
										+ Integer.toString(mTimes)
										+ ": <br>" + tradMeaning + "<br>"
										+ "Example: <br>" + example + "<br>"
										+ "例句: <br>" + tradExample
										+ "<br><br>");
								break;
							case 2:
								// simp
								detailContent.append("Meaning "
										+ Integer.toString(mTimes)
										+ ": <br>" + meaning + "<br>"
										+ "意思 "
										+ Integer.toString(mTimes)
										+ ": <br>" + simpMeaning
										+ "<br>" + "Example: <br>"
										+ example + "<br>" + "例句: <br>"
										+ simpExample + "<br><br>");
								break;
							default:
							}
						}
						// Updated after every row, both new and repeated, so the next row is
						// always compared with the row directly before it.
						lastVerb = resultCursor.getString(2);
					} while (resultCursor.moveToNext());
				}
				resultCursor.close();
				fullDb.close();
				titleView.setText(currentWord);
				// Appends a note containing a hyperlink; the LinkMovementMethod set below makes it
				// tappable once the HTML is parsed.
				detailContent.append("Please get " 
						+ "<a href=https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free>"
						+ "FULL version for FREE</a>"
						+ " to have full list of phrasal verbs.<br>");
				detailContent.append("[END OF PAGE]");
				// fromHtml turns the accumulated <br> and <a> markup into line breaks and a link.
				// This must run after all appends, because append adds the text literally.
				detailContent.setText(Html.fromHtml(detailContent.getText().toString()));
				detailContent.setMovementMethod(LinkMovementMethod.getInstance());  
				// Hides the list page and shows the detail page; the back button and onBackPressed
				// reverse this.
				listPage.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				detailPage.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Back key, in priority order: it first leaves the detail page, then asks before exiting when
	 * the list is at top level, and otherwise, after a non-empty search, reloads the first 50
	 * verbs.
	 */
	public void onBackPressed() {
		if (detailPage.getVisibility() == View.VISIBLE) {
			detailPage.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			listPage.setVisibility(View.VISIBLE);
			return;
		}
		// atTopLevel is 1 after onCreate's load, a reset, or an empty search, and 0 after a
		// non-empty search.
		if (atTopLevel == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ReadActivity.this.finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancelling only closes the dialog; the activity keeps
									// running.
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			fullDb.open();
			resultCursor = fullDb.getVerbRange(50);
			loadedCount = 50;
			if (resultCursor != null && !resultCursor.isAfterLast()
					&& !resultCursor.isBeforeFirst()
					&& resultCursor.getCount() > 0) {
				resultCursor.moveToFirst();
				resultAdapter.clear();
				do {
					resultAdapter.add(resultCursor.getString(0));
					resultAdapter.notifyDataSetChanged();
				} while (resultCursor.moveToNext());
			}
			resultAdapter.add("Load more verbs...");
			resultCursor.close();
			fullDb.close();
			atTopLevel = 1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when the activity is paused, so it is not left open when the user
		// leaves with Back while typing.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById call below, or those lookups return
		// null.
		setContentView(R.layout.readtab);
		achievements = new TrophyDialog(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {
						"OFF", "繁中", "简中" });
		adapter.setDropDownViewResource(R.layout.spinner_layout);

		prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);

		// Without a saved "TRANS" value, the default comes from the string resource R.string.lang,
		// which must parse as an integer spinner position 0–2.
		int prefTrans = prefs.getInt("TRANS", Integer.parseInt(getString(R.string.lang)));
		translationSpinner = (Spinner) findViewById(R.id.translation);
		translationSpinner.setAdapter(adapter);
		translationSpinner.setSelection(prefTrans);

		items = new ArrayList<String>();

		// Opened here for the initial load below and closed after it.
		fullDb.open();
		int layoutResourceId = R.layout.readtabresult;
		resultAdapter = new ResultAdapter(this, layoutResourceId, items);

		// for full and detail pages.
		listPage = ((RelativeLayout) findViewById(R.id.page0));
		detailPage = ((RelativeLayout) findViewById(R.id.page1));

		resultList = this.getListView();
		// setListAdapter attaches resultAdapter to the ListActivity's list, so every later change
		// to the adapter redraws this list.
		setListAdapter(resultAdapter);
		detailContent = ((TextView) findViewById(R.id.page1content));
		titleView = ((TextView) findViewById(R.id.page1title));

		searchBox = (EditText) findViewById(R.id.readsearcheditText);
		final ImageButton searchButton = (ImageButton) findViewById(R.id.readsearchButton);

		final Button backB = ((Button) findViewById(R.id.page1backbutton));
		final Button bookmarkB = ((Button) findViewById(R.id.page1bookmarkbutton));

		// Does the same as the first branch of onBackPressed: it returns from the detail page to
		// the list.
		backB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailPage.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				listPage.setVisibility(View.VISIBLE);
			}
		});

		// -------------------------------
		// Bookmark the selected phrasal verb.
		// -------------------------------
		bookmarkB.setOnClickListener(new View.OnClickListener() {

			// Looks up currentWord in bookmarkDb and adds it only when no matching row comes back,
			// so repeated presses do not add it twice. Either way a message is shown, and
			// achievements.showTrophy("B1") is called on every press.
			public void onClick(View v) {
				AlertDialog msg;
				bookmarkDb.open();
				resultCursor = bookmarkDb.findBookmark(currentWord);
				if (resultCursor == null || resultCursor.isAfterLast()
						|| resultCursor.isBeforeFirst()
						|| resultCursor.getCount() == 0) {
					bookmarkDb.addBookmark(currentWord);
					msg = showMessage("This verb is bookmarked!\n"
							+ "You can go to\n\n" + "More -> Bookmarked verbs\n\n"
							+ "to read your bookmarked verbs!");
				} else {
					msg = showMessage("This verb has already been bookmarked.\n"
							+ "You can go to\n\n" + "More -> Bookmarked verbs\n\n"
							+ "to read your bookmarked verbs.");
				}
				msg.show();
				bookmarkDb.close();
				resultCursor.close();
				achievements.showTrophy("B1");
			}
		});

		// InputMethodManager in onPause in case user press BACK
		searchBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the search box clears any previous query so a new one can be typed.
				searchBox.setText("");
			}
		});

		// all words available by default
		resultCursor = fullDb.getVerbRange(50);
		loadedCount = 50;
		if (resultCursor != null && !resultCursor.isAfterLast()
				&& !resultCursor.isBeforeFirst()
				&& resultCursor.getCount() > 0) {
			resultCursor.moveToFirst();
			resultAdapter.clear();
			do {
				resultAdapter.add(resultCursor.getString(0));
				resultAdapter.notifyDataSetChanged();
			} while (resultCursor.moveToNext());
		}
		resultAdapter.add("Load more verbs...");
		resultCursor.close();
		fullDb.close();

		// Set OnItemSelectedListener for the translation spinner.
		translationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Saves the chosen position under "TRANS" in PREF_SETTINGS, the same key
						// onCreate reads, so the choice is restored on the next launch. commit()
						// writes synchronously.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("TRANS", translationSpinner
								.getSelectedItemPosition());
						editor.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// ------------------
		// searching button clicked
		// ------------------
		searchButton.setOnClickListener(new View.OnClickListener() {
			// Search: it hides the keyboard, trims and lowercases the query, and replaces the list
			// with the matches, or with "No Result." when the cursor is empty. Search results get
			// no load-more sentinel.
			public void onClick(View v) {
				// Data gathering Starter:
				// This is where we get the result from prefilled database.
				// Sort of a Query.

				// Close the keyboard
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

				String searchInput = searchBox.getText().toString().trim()
						.toLowerCase();
				fullDb.open();
				resultCursor = fullDb.searchVerbs(searchInput);
				if (resultCursor.getCount() == 0) {
					resultAdapter.clear();
					resultAdapter.add("No Result.");
					resultAdapter.notifyDataSetChanged();
				} else {
					if (resultCursor != null && !resultCursor.isAfterLast()
							&& !resultCursor.isBeforeFirst()
							&& resultCursor.getCount() > 0) {
						resultCursor.moveToFirst();
						resultAdapter.clear();
						do {
							resultAdapter.add(resultCursor.getString(0));
							resultAdapter.notifyDataSetChanged();
						} while (resultCursor.moveToNext());
					}
				}
				fullDb.close();
				resultCursor.close();

				// Example: the query "look" lists its matches followed by "BACK to full list." and
				// sets atTopLevel to 0, so Back reloads the full list instead of asking to exit.
				// An empty query leaves atTopLevel at 1.
				if (!searchInput.equals("")) {
					resultAdapter.add("BACK to full list.");
					resultAdapter.notifyDataSetChanged();
					atTopLevel = 0;
				} else
					atTopLevel = 1;
			}
		});
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			// Runs the same search as the search button when Enter is pressed. Only the key code
			// is checked, so both the key-down and key-up events of Enter take this branch.
			// Returning true consumes the event, and other keys return false so the EditText
			// handles them normally.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Close the keyboard
					InputMethodManager m = (InputMethodManager) v
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(searchBox
							.getWindowToken(), 0);

					// Data gathering Starter:
					// This is where we get the result from prefilled database.
					// Sort of a Query.
					String searchInput = searchBox.getText().toString().trim()
							.toLowerCase();
					fullDb.open();
					resultCursor = fullDb
							.searchVerbs(searchInput);

					if (resultCursor.getCount() == 0) {
						resultAdapter.clear();
						resultAdapter.add("No Result.");
						resultAdapter.notifyDataSetChanged();
					} else {
						if (resultCursor != null
								&& !resultCursor.isAfterLast()
								&& !resultCursor.isBeforeFirst()
								&& resultCursor.getCount() > 0) {
							resultCursor.moveToFirst();
							resultAdapter.clear();
							do {
								resultAdapter.add(resultCursor
										.getString(0));
								resultAdapter.notifyDataSetChanged();
							} while (resultCursor.moveToNext());
						}
					}
					fullDb.close();
					resultCursor.close();

					if (!searchInput.equals("")) {
						resultAdapter.add("BACK to full list.");
						resultAdapter.notifyDataSetChanged();
						atTopLevel = 0;
					} else
						atTopLevel = 1;

					return true;
				}
				return false;
			}
		});
	}
}
