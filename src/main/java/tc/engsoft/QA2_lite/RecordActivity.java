/*
 * Shows saved quiz records, the questions answered wrong most often, and a trophy list on a single
 * list screen, switching between them through the integer field mode. The menu buttons, list
 * clicks and the back key move mode among 0 (menu), 1 (record list), 2 (one record's details), 3
 * (frequent mistakes) and 4 (trophies). Each of these steps refills or replaces the one
 * RecordAdapter behind the ListView. Handlers that read data open the WordDatabase they need, walk
 * its cursors and close both before returning. RecordAdapter.getView reads mode when a row is
 * drawn, so mode must hold the new screen's value before the list next redraws.
 */
package tc.engsoft.QA2_lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.db.WordDatabase;

import java.util.ArrayList;

public class RecordActivity extends ListActivity {

    /**
     * Used only for question text: getQuestion(id) returns a cursor whose column 1 becomes the
     * "Qn: ..." entry. It is built in a field initializer, so it receives the activity as its
     * context before onCreate has run.
     */
    WordDatabase quizDb = new WordDatabase(this,"mydb");
    /**
     * Holds quiz records, each record's wrong answers and per-question wrong counts. Every handler
     * that uses it calls open() first and close() after its cursors are finished.
     */
    WordDatabase recordDb = new WordDatabase(this,"recorddb");
    /**
     * Created in onCreate. It is passed codes such as B5 and B11 when those events happen here,
     * and getTrophyCount(code) == 1 is read as "earned" when trophy rows are drawn.
     */
    TrophyDialog achievements;
    /**
     * Reused by every record-list rebuild; each rebuild closes it before returning.
     */
    Cursor cursor;
    /**
     * Replaced by a new instance whenever a screen is rebuilt, so clear() and add() act on
     * whichever screen was built last.
     */
    private RecordAdapter adapter;
    /**
     * 0 = menu, 1 = record list, 2 = one record's details, 3 = frequent mistakes, 4 = trophies.
     * onBackPressed, onListItemClick and getView all branch on it.
     */
    int mode = 0;
    /**
     * Record id parsed from the clicked row's text in onListItemClick; the remove dialog deletes
     * the record with this id.
     */
    String selectedRecord;
    /**
     * Starts null and is replaced by a fresh list each time a screen is filled. The adapter built
     * over it adds entries to that same list.
     */
    private ArrayList<String> entries = null;
    /**
     * page1 to page3 open the record list, frequent mistakes and trophies. page1BackButton returns
     * to the menu, and removeButton and backButton act on an opened record's details.
     */
    Button page1Button, page1BackButton, page2Button, page3Button, removeButton, backButton;
    /**
     * Shown when a screen has nothing to list. Its visibility also tells the back handlers whether
     * the list has rows to clear.
     */
    TextView noRecordText;

    /**
     * Builds a two-button dialog with the given message but does not show it; callers call show()
     * on the result. The positive button fires an ACTION_VIEW intent for a store page, and the
     * negative button only dismisses.
     */
    private AlertDialog buildDialog(String alertMsg) {
        return new AlertDialog.Builder(this)
                .setMessage(alertMsg)
                .setPositiveButton("Download NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Download later", new DialogInterface.OnClickListener() {
                    // Left empty because AlertDialog dismisses itself after either button, so no
                    // action is needed.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
    }

    //define what the back button should do
    @Override
    public void onBackPressed() {

        // Steps back one level according to mode. From a record's details (2) it rebuilds the
        // record list and sets mode 1. From any list page (1, 3, 4) it restores the menu and sets
        // mode 0. From the menu (0) it asks before finishing the activity.
        if (mode == 2) { 				//reload record list

            // The detail-only buttons are hidden first, and noRecordText is hidden so that the
            // rebuild below decides it afresh.
            removeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            noRecordText.setVisibility(View.GONE);

            int i;
            String str = "";

            // Opened before getAllRecords, and closed only after the cursor has been read and
            // closed.
            recordDb.open();
            cursor = recordDb.getAllRecords();

            // The loop runs only when the cursor exists, has rows and every position check passes.
            // Otherwise the empty message is shown and no adapter is replaced.
            if(cursor!=null && !cursor.isAfterLast() && !cursor.isBeforeFirst() && cursor.getCount() > 0){
                // A fresh list and adapter replace the detail view's adapter, which held the
                // record summary and answer rows.
                entries = new ArrayList<> ();
                adapter = new RecordAdapter(this,R.layout.record,entries);    // convert cursor into array list
                setListAdapter(adapter);
                cursor.moveToLast();    // show the latest calculated scores first!
                do {
                    // Column 6 holds a mode code, and parseInt throws NumberFormatException when
                    // it is not an integer. Codes 0 to 3 map to the four labels, and any other
                    // number gives an empty label.
                    i = Integer.parseInt(cursor.getString(6));
                    switch (i) {
                        case 0:
                            str = "25Q mode";
                            break;
                        case 1:
                            str = "50Q mode";
                            break;
                        case 2:
                            str = "100Q mode";
                            break;
                        case 3:
                            str = "Sudden Death";
                            break;
                        default:
                            str = "";
                            break;
                    }
                    // Rows with code "100" are left out. In a do-while, continue jumps to the
                    // moveToPrevious() condition, so the walk still advances. For example, rows
                    // with codes 0, 100, 2 read from the last row give two entries: "100Q mode"
                    // and then "25Q mode".
                    if (cursor.getString(6).equals("100")) {
                        continue;
                    }
                    // Each entry starts with "RECORD <column 0>:", and onListItemClick parses the
                    // record id back out of that prefix, so the two must change together. Column 2
                    // follows the colon and column 1 is shown as the score.
                    adapter.add("RECORD "+cursor.getString(0)+": "+cursor.getString(2) +"\n"+str+"\nSCORE: " +cursor.getString(1));
                } while (cursor.moveToPrevious());

                // Every row may have been skipped as code 100, which leaves the list empty even
                // though the cursor had rows.
                if (adapter.getCount() == 0)
                    noRecordText.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
            }
            else {
                noRecordText.setVisibility(View.VISIBLE);
            }
            cursor.close();
            recordDb.close();
            // Set last: a list click now opens details again, and a further back press returns to
            // the menu.
            mode = 1;
        } else if (mode == 1 || mode == 3 || mode == 4) {
            // Same steps as page1BackButton's listener; keep the two in step.
            mode = 0;
            page1Button.setVisibility(View.VISIBLE);
            page2Button.setVisibility(View.VISIBLE);
            page3Button.setVisibility(View.VISIBLE);
            page1BackButton.setVisibility(View.GONE);
            if (noRecordText.getVisibility() == View.GONE){
                adapter.clear(); // clear list if mode was 1 and list was not empty
                adapter.notifyDataSetChanged();
            }
            noRecordText.setVisibility(View.GONE);
        } else if (mode == 0) {
            // From the menu the back key does not finish at once. A non-cancelable dialog needs
            // Yes or No, and only Yes calls finish().
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RecordActivity.this.finish();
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
    }

    /**
     * Only forwards to the superclass; mode, the adapter and the visible buttons are left as they
     * are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds nothing to the default pause handling. Every handler here that opens a database closes
     * it, along with its cursors, before it returns.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Finds the views and wires every button listener. No adapter is attached to the list
        // until a menu button fills it, and setContentView must come before every findViewById
        // call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_main);

        // Shared by the list click, the remove dialog and the adapter's trophy rows.
        achievements = new TrophyDialog(this);

        // text to show when there is no record
        noRecordText = (TextView) findViewById(R.id.NorecordText);

        page1Button = (Button) findViewById(R.id.Recordpage1button);
        page1BackButton = (Button) findViewById(R.id.recordpage1BackButton);
        page2Button = (Button) findViewById(R.id.Recordpage2button);
        page3Button = (Button) findViewById(R.id.Recordpage3button);
        backButton = (Button) findViewById(R.id.recordBackButton);
        removeButton = (Button) findViewById(R.id.recordRemoveButton);
        // Placeholder that is never attached to the list. It keeps adapter non-null before any
        // screen has been built.
        adapter = new RecordAdapter(this, R.layout.record, entries);

        // Leaves a record's detail view with the same rebuild as the mode 2 branch of
        // onBackPressed, ending in mode 1. This list-building loop appears four times (here,
        // onBackPressed, the remove dialog and page1Button), so a change to the entry format must
        // be made in every copy.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);

                int i;
                String str = "";

                recordDb.open();
                cursor = recordDb.getAllRecords();

                if(cursor!=null && !cursor.isAfterLast() && !cursor.isBeforeFirst() && cursor.getCount() > 0){
                    entries = new ArrayList<> ();
                    // RecordActivity.this is needed here because a plain this would be the
                    // anonymous listener, not a Context.
                    adapter = new RecordAdapter(RecordActivity.this,R.layout.record,entries);    // convert cursor into array list
                    setListAdapter(adapter);
                    cursor.moveToLast();    // show the latest calculated scores first!

                    do {
                        // Same mode-code mapping as in onBackPressed; rows whose code is "100" are
                        // skipped below.
                        i = Integer.parseInt(cursor.getString(6));
                        switch (i) {
                            case 0:
                                str = "25Q mode";
                                break;
                            case 1:
                                str = "50Q mode";
                                break;
                            case 2:
                                str = "100Q mode";
                                break;
                            case 3:
                                str = "Sudden Death";
                                break;
                            default:
                                str = "";
                                break;
                        }
                        if (cursor.getString(6).equals("100")) {
                            continue;
                        }
                        adapter.add("RECORD "+cursor.getString(0)+": "+cursor.getString(2) +"\n"+str+"\nSCORE: " +cursor.getString(1));
                    } while (cursor.moveToPrevious());

                    if (adapter.getCount() == 0)
                        noRecordText.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                }
                else {
                    noRecordText.setVisibility(View.VISIBLE);
                }

                cursor.close();
                recordDb.close();
                mode = 1;
            }
        });

        // Asks for confirmation, then deletes selectedRecord and rebuilds the record list.
        // selectedRecord is set in onListItemClick when a record's details open. "No" only cancels
        // the dialog, so the details stay on screen.
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
                builder.setMessage("Are you sure you want to delete this record?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int i;
                                String str = "";

                                recordDb.open();
                                // The deletion runs before the query below, so the rebuilt list no
                                // longer contains this record.
                                recordDb.resetRecord(selectedRecord);
                                removeButton.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                                noRecordText.setVisibility(View.GONE);
                                // Deleting a record passes B11, the code the trophy list checks
                                // for its "Bronze trophy 11" row.
                                achievements.showTrophy("B11");

                                cursor = recordDb.getAllRecords();	// return all records

                                // When the deleted record was the last one, the else branch runs
                                // instead and empties the old detail rows.
                                if(cursor!=null && !cursor.isAfterLast() && !cursor.isBeforeFirst() && cursor.getCount() > 0){
                                    entries = new ArrayList<> ();
                                    adapter = new RecordAdapter(RecordActivity.this,R.layout.record,entries);    // convert cursor into array list
                                    setListAdapter(adapter);
                                    cursor.moveToLast();    // show the latest calculated scores first!

                                    do {
                                        i = Integer.parseInt(cursor.getString(6));
                                        switch (i) {
                                            case 0:
                                                str = "25Q mode";
                                                break;
                                            case 1:
                                                str = "50Q mode";
                                                break;
                                            case 2:
                                                str = "100Q mode";
                                                break;
                                            case 3:
                                                str = "Sudden Death";
                                                break;
                                            default:
                                                str = "";
                                                break;
                                        }
                                        if (cursor.getString(6).equals("100")) {
                                            continue;
                                        }
                                        adapter.add("RECORD "+cursor.getString(0)+": "+cursor.getString(2) +"\n"+str+"\nSCORE: " +cursor.getString(1));
                                    } while (cursor.moveToPrevious());

                                    if (adapter.getCount() == 0)
                                        noRecordText.setVisibility(View.VISIBLE);

                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    // no records left: drop the details of the deleted record
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    noRecordText.setVisibility(View.VISIBLE);
                                }

                                cursor.close();
                                recordDb.close();
                                mode = 1;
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

        page1Button.setOnClickListener(new View.OnClickListener() {	// show all records
            public void onClick(View v) {
                // Mode is set before the list is filled, so getView draws these rows with the
                // record icon and no answer marks.
                mode = 1;
                page1Button.setVisibility(View.GONE);
                page2Button.setVisibility(View.GONE);
                page3Button.setVisibility(View.GONE);
                page1BackButton.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);

                int i;
                String str = "";

                recordDb.open();
                cursor = recordDb.getAllRecords();	// return all records

                // Same rebuild as the other three copies. Mode is already 1, so nothing is changed
                // at the end.
                if(cursor!=null && !cursor.isAfterLast() && !cursor.isBeforeFirst() && cursor.getCount() > 0){
                    entries = new ArrayList<> ();
                    adapter = new RecordAdapter(RecordActivity.this,R.layout.record,entries);    // convert cursor into array list
                    setListAdapter(adapter);
                    cursor.moveToLast();    // show the latest calculated scores first!

                    do {
                        i = Integer.parseInt(cursor.getString(6));

                        switch (i) {
                            case 0:
                                str = "25Q mode";
                                break;
                            case 1:
                                str = "50Q mode";
                                break;
                            case 2:
                                str = "100Q mode";
                                break;
                            case 3:
                                str = "Sudden Death";
                                break;
                            default:
                                str = "";
                                break;
                        }
                        if (cursor.getString(6).equals("100")) {
                            continue;
                        }
                        adapter.add("RECORD "+cursor.getString(0)+": "+cursor.getString(2) +"\n"+str+"\nSCORE: " +cursor.getString(1));
                    } while (cursor.moveToPrevious());

                    if (adapter.getCount() == 0)
                        noRecordText.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();
                }
                else {
                    noRecordText.setVisibility(View.VISIBLE);
                }

                recordDb.close();
                cursor.close();
            }
        });

        page1BackButton.setOnClickListener(new View.OnClickListener() {	// back button
            public void onClick(View v) {
                // Returns to the menu. It shows the three page buttons again and empties the list
                // when it had rows, the same steps onBackPressed takes for modes 1, 3 and 4.
                mode = 0;
                page1Button.setVisibility(View.VISIBLE);
                page2Button.setVisibility(View.VISIBLE);
                page3Button.setVisibility(View.VISIBLE);
                page1BackButton.setVisibility(View.GONE);
                if (noRecordText.getVisibility() == View.GONE){
                    adapter.clear(); // clear list if mode was 1 and list was not empty
                    adapter.notifyDataSetChanged();
                }
                noRecordText.setVisibility(View.GONE);
            }
        });

        page2Button.setOnClickListener(new View.OnClickListener() {	// show frequent mistakes
            public void onClick(View v) {

                // The upgrade dialog is shown over the page, and the page is filled straight away
                // behind it.
                buildDialog("Want to read more frequent mistakes?\n" +
                        "Upgrade your Lite version(Top 3 frequent mistakes) " +
                        "to the FULL version (Top 30 frequent mistakes) for FREE!").show();
                // Mode 3 makes getView hide the record icon and mark answer and heading rows with
                // cross, tick and bullet icons.
                mode = 3;
                page1Button.setVisibility(View.GONE);
                page2Button.setVisibility(View.GONE);
                page3Button.setVisibility(View.GONE);
                page1BackButton.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);

                // Both databases are needed: recordDb for wrong counts and chosen answers, quizDb
                // for question text.
                quizDb.open();
                recordDb.open();
                int i = 0, wrongNumber = 0;
                // i is still 0 here, so the query receives 0. The same variable then counts
                // questions inside the loop.
                Cursor wrongCursor = recordDb.getFrequentWrongAnswers(i);

                // The new adapter is attached before the cursor is checked, so an empty result
                // still replaces the previous screen's rows.
                entries = new ArrayList<>();
                adapter = new RecordAdapter(RecordActivity.this,R.layout.record,entries);
                setListAdapter(adapter);


                    // In each wrongCursor row, column 1 is a question id, column 2 its correct
                    // answer and column 3 how many times it was answered wrong.
                    if (wrongCursor != null && !wrongCursor.isAfterLast() && !wrongCursor.isBeforeFirst() && wrongCursor.getCount() > 0) {
                        wrongCursor.moveToFirst();
                        Cursor questionCursor;
                        do {
                            i++; // question counter
                            // A heading is added for the first question and whenever the count
                            // drops below the previous one. For counts 4, 4, 2 the entries come
                            // out as heading 4, Q1, Q2, heading 2, Q3. Headings group only when
                            // rows arrive with counts that never rise, because a higher count
                            // later gets no heading.
                            if (Integer.valueOf(wrongCursor.getString(3)) < wrongNumber || i == 1) {
                                // Parsing and reprinting the count shows it as a plain integer
                                // whatever its stored text form.
                                adapter.add("Answered wrong = " +
                                        Integer.toString(Integer.valueOf(wrongCursor.getString(3))) + " time(s):");
                                wrongNumber = Integer.valueOf(wrongCursor.getString(3)); // remember the count to detect the next group
                            }

                            // Column 1 of the question cursor is the question text. The cursor is
                            // closed right after use, once per question.
                            questionCursor = quizDb.getQuestion(Integer.parseInt(wrongCursor.getString(1)));
                            adapter.add("Q"+i+": "+questionCursor.getString(1));
                            questionCursor.close();

                            // Every stored wrong choice for this question is listed as a "Your
                            // Ans:" row, which getView marks with a cross.
                            Cursor chosenWrongCursor = recordDb.getChosenAnswers(Integer.parseInt(wrongCursor.getString(1)));
                            if (chosenWrongCursor != null && !chosenWrongCursor.isAfterLast() && !chosenWrongCursor.isBeforeFirst() && chosenWrongCursor.getCount() > 0) {
                                chosenWrongCursor.moveToFirst();
                                do {
                                    adapter.add("Your Ans: "+chosenWrongCursor.getString(0));
                                } while (chosenWrongCursor.moveToNext());
                                chosenWrongCursor.close();
                            }
                            adapter.add("Correct Ans: "+wrongCursor.getString(2));
                            // A blank entry separates one question's block from the next.
                            adapter.add("");
                        } while (wrongCursor.moveToNext());

                    }
                    else {
                        noRecordText.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    wrongCursor.close();
                    recordDb.close();
                    quizDb.close();
            }
        });

        page3Button.setOnClickListener(new View.OnClickListener() {	// show trophies
            public void onClick(View v) {

                buildDialog("Want to collect all trophies?\nUpgrade your " +
                        "Lite version to the FULL version for FREE!").show();

                // Mode 4 makes getView load each row's trophy image and tick from achievements.
                mode = 4;
                page1Button.setVisibility(View.GONE);
                page2Button.setVisibility(View.GONE);
                page3Button.setVisibility(View.GONE);
                page1BackButton.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);

                // The rows are fixed text. Whether each is earned is decided when it is drawn, by
                // matching these exact prefixes in getView, so a changed label must be changed
                // there too.
                entries = new ArrayList<>();
                adapter = new RecordAdapter(RecordActivity.this,R.layout.record,entries);
                setListAdapter(adapter);

                adapter.add("Bronze trophy 1:\nAdded favourite word");
                adapter.add("Bronze trophy 2:\nDeleted favourite word");
                adapter.add("Bronze trophy 3:\nRead Info page");
                adapter.add("Bronze trophy 4:\nRead answer explanation in quiz");
                adapter.add("Bronze trophy 5:\nRead quiz record details");
                adapter.add("Bronze trophy 6:\nUsed 50:50 tool in quiz");
                adapter.add("Bronze trophy 7:\nGot 10 combo in quiz");
                adapter.add("Bronze trophy 8:\nAnswered all correct in 25Q mode");
                adapter.add("Bronze trophy 9:\nAnswered all wrong in 25Q mode");
                adapter.add("Bronze trophy 10:\nAnswered all wrong in 50Q mode");
                adapter.add("Bronze trophy 11:\nDelete quiz record");
                adapter.add("Silver trophy 1:\nAnswered all correct in 50Q mode");
                adapter.add("Silver trophy 2:\nGot 20 combo in quiz");
                adapter.add("Silver trophy 3:\nGot 30 combo in quiz");
                adapter.add("Silver trophy 4:\nGot 40 combo in quiz");
                adapter.add("Gold trophy 1:\nGot 50 combo in quiz");
                adapter.add("Gold trophy 2:\nAnswered all correct in 100Q mode");
                adapter.add("Gold trophy 3:\nAnswered 500Q correct in Sudden Death mode");
                // The last two rows stay "????" in the data; getView swaps in the real description
                // once the trophy reads as earned.
                adapter.add("Gold trophy 4:\n????");
                adapter.add("Platinum trophy:\n????");

                adapter.notifyDataSetChanged();
            }
        });
    }

    //what to do when list item is clicked
    @Override
    public void onListItemClick(ListView L,View v,int position, long id){
        // Only record-list rows react, so clicks in modes 0, 2, 3 and 4 do nothing. Opening
        // details passes B5 to achievements and switches to mode 2.
        if (mode == 1) {
            achievements.showTrophy("B5");
            removeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            noRecordText.setVisibility(View.GONE);

            // identify which record row we are executing, analyse string
            String temp = L.getItemAtPosition(position).toString();
            // Row text starts with "RECORD <id>:". Splitting on "RECORD " gives an empty first
            // part and the rest second, and splitting that on ":" leaves the id first. For "RECORD
            // 12: ..." the id is "12".
            String splitString[] = temp.split("RECORD ");
            String splitString1[] = splitString[1].split(":");
            // Set before the adapter changes, so the detail rows are drawn with answer icons and
            // with the remove and back buttons.
            mode = 2;
            quizDb.open();
            recordDb.open();
            String str = "";

            selectedRecord = splitString1[0]; // needed by the removeButton to know which record to delete

            // Columns 1, 3, 4 and 5 of the record row give the score, max combo, correct count and
            // incorrect count for the summary entry.
            Cursor rowCursor = recordDb.getRecord(splitString1[0]);
            str = ("SCORE: "+rowCursor.getString(1)+" MAX. COMBO: "+rowCursor.getString(3)+
                    "\nCORRECT: "+rowCursor.getString(4)+" INCORRECT: "+rowCursor.getString(5)+"\n");

            str += "Below are the questions you answered wrong:";

            int i = 0;

            //analyse all the incorrect answers
            Cursor wrongCursor = recordDb.getWrongAnswers(splitString1[0]);

            removeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);

            // The current adapter is reused. Clearing it swaps the record list for the summary and
            // answer rows, and notifyDataSetChanged below redraws them once.
            adapter.clear();

            adapter.add(str);

            // Each wrong-answer row gives the question id (column 1), the chosen answer (2) and
            // the correct one (3). Each becomes four entries, ending with a blank separator.
            if(wrongCursor!=null && !wrongCursor.isAfterLast() && !wrongCursor.isBeforeFirst() && wrongCursor.getCount() > 0){
                wrongCursor.moveToFirst();
                Cursor qCursor;
                do {
                    i++;
                    qCursor = quizDb.getQuestion(Integer.parseInt(wrongCursor.getString(1)));
                    adapter.add("Q"+i+": "+qCursor.getString(1));
                    qCursor.close();
                    adapter.add("Your Ans: "+wrongCursor.getString(2));
                    adapter.add("Correct Ans: "+wrongCursor.getString(3));
                    adapter.add("");
                } while (wrongCursor.moveToNext());
            }

            adapter.notifyDataSetChanged();
            wrongCursor.close();
            rowCursor.close();
            recordDb.close();
            quizDb.close();
        }
    }
    /**
     * String adapter whose rows are drawn differently according to the activity's mode field. It
     * keeps its own reference to the list it was given; ArrayAdapter adds into that same list, so
     * items.get(position) sees entries added through add().
     */
    public class RecordAdapter extends ArrayAdapter<String> {
        private ArrayList<String> items;

        public RecordAdapter(Context context,int textViewResourceId, ArrayList<String> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep state from their last use, so each branch below resets the icons
            // and drawables it relies on.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)RecordActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the layout parameters on the row XML's root are
                // not applied.
                v = vi.inflate(R.layout.record, null);
            }
            String str = items.get(position);
            if (str != null) {
                // Detail rows get no record icon. "Your Ans:" rows get a cross, "Correct Ans:"
                // rows a tick, and all others no mark. Drawing any detail row also makes
                // removeButton and backButton visible again.
                if (mode == 2)
                {
                    v.findViewById(R.id.recordicon).setVisibility(View.GONE);
                    removeButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    TextView wrongAns = (TextView) v.findViewById(R.id.recordtext);
                    // Cleared first so that a recycled row which had a tick or cross does not keep
                    // it.
                    wrongAns.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    if (str.startsWith("Your Ans:")) {
                        Resources res = getBaseContext().getResources();
                        Drawable drawable = res.getDrawable(R.drawable.cross);
                        wrongAns.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                    } else if (str.startsWith("Correct Ans:")) {
                        Resources res = getBaseContext().getResources();
                        Drawable drawable = res.getDrawable(R.drawable.tick);
                        wrongAns.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
                else if (mode == 3)
                {
                    // Frequent-mistake rows use the same marks as detail rows, plus a bullet
                    // before each "Answered wrong =" heading, and leave the detail buttons
                    // untouched.
                    v.findViewById(R.id.recordicon).setVisibility(View.GONE);

                    TextView wrongAns = (TextView) v.findViewById(R.id.recordtext);
                    wrongAns.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    if (str.startsWith("Your Ans:")) {
                        Resources res = getBaseContext().getResources();
                        Drawable drawable = res.getDrawable(R.drawable.cross);
                        wrongAns.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                    } else if (str.startsWith("Correct Ans:")) {
                        Resources res = getBaseContext().getResources();
                        Drawable drawable = res.getDrawable(R.drawable.tick);
                        wrongAns.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    } else if (str.startsWith("Answered wrong =")) {
                        Resources res = getBaseContext().getResources();
                        Drawable drawable = res.getDrawable(R.drawable.bullet);
                        wrongAns.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }

                }
                else if (mode == 4)
                {
                    // Each known prefix picks its code. getTrophyCount(code) == 1 gives the
                    // coloured image and a tick, and any other value gives the grey image and no
                    // tick. "Bronze trophy 1:" includes the colon, so it does not also match
                    // "Bronze trophy 10:" or "Bronze trophy 11:".
                    ImageView icon = (ImageView)v.findViewById(R.id.trophyicon);
                    ImageView tick = (ImageView)v.findViewById(R.id.trophytick);
                    if (str.startsWith("Bronze trophy 1:")) {
                        if (achievements.getTrophyCount("B1") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 2:")) {
                        if (achievements.getTrophyCount("B2") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 3:")) {
                        if (achievements.getTrophyCount("B3") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 4:")) {
                        if (achievements.getTrophyCount("B4") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 5:")) {
                        if (achievements.getTrophyCount("B5") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 6:")) {
                        if (achievements.getTrophyCount("B6") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 7:")) {
                        if (achievements.getTrophyCount("B7") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 8:")) {
                        if (achievements.getTrophyCount("B8") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 9:")) {
                        if (achievements.getTrophyCount("B9") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 10:")) {
                        if (achievements.getTrophyCount("B10") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Bronze trophy 11:")) {
                        if (achievements.getTrophyCount("B11") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.bronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greybronze);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Silver trophy 1:")) {
                        if (achievements.getTrophyCount("S1") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.silver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greysilver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Silver trophy 2:")) {
                        if (achievements.getTrophyCount("S2") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.silver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greysilver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Silver trophy 3:")) {
                        if (achievements.getTrophyCount("S3") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.silver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greysilver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Silver trophy 4:")) {
                        if (achievements.getTrophyCount("S4") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.silver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greysilver);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Gold trophy 1:")) {
                        if (achievements.getTrophyCount("G1") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.gold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greygold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Gold trophy 2:")) {
                        if (achievements.getTrophyCount("G2") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.gold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greygold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Gold trophy 3:")) {
                        if (achievements.getTrophyCount("G3") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.gold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greygold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Gold trophy 4:")) {
                        if (achievements.getTrophyCount("G4") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.gold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        }
                        else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greygold);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    } else if (str.startsWith("Platinum trophy:")) {
                        if (achievements.getTrophyCount("P1") == 1) {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.platinum);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.VISIBLE);
                        } else {
                            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.greyplatinum);
                            icon.setImageDrawable(drawable);
                            tick.setVisibility(View.GONE);
                        }
                    }
                    // Checked each time any trophy row is drawn, not once per page. When B1 to
                    // B11, S1 to S4 and G1 to G4 all read 1, achievements is passed "P1", the code
                    // the platinum row checks.
                    if (achievements.getTrophyCount("B1") == 1 &&
                            achievements.getTrophyCount("B2") == 1 &&
                            achievements.getTrophyCount("B3") == 1 &&
                            achievements.getTrophyCount("B4") == 1 &&
                            achievements.getTrophyCount("B5") == 1 &&
                            achievements.getTrophyCount("B6") == 1 &&
                            achievements.getTrophyCount("B7") == 1 &&
                            achievements.getTrophyCount("B8") == 1 &&
                            achievements.getTrophyCount("B9") == 1 &&
                            achievements.getTrophyCount("B10") == 1 &&
                            achievements.getTrophyCount("B11") == 1 &&
                            achievements.getTrophyCount("S1") == 1 &&
                            achievements.getTrophyCount("S2") == 1 &&
                            achievements.getTrophyCount("S3") == 1 &&
                            achievements.getTrophyCount("S4") == 1 &&
                            achievements.getTrophyCount("G1") == 1 &&
                            achievements.getTrophyCount("G2") == 1 &&
                            achievements.getTrophyCount("G3") == 1 &&
                            achievements.getTrophyCount("G4") == 1) {
                        achievements.showTrophy("P1");
                    }
                    // The record icon is hidden so the trophy image takes its place, and the
                    // separator is shown.
                    icon.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.record_separator).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.recordicon).setVisibility(View.GONE);
                }
                else {
                    // make image disappear
                    TextView wrongAns = (TextView) v.findViewById(R.id.recordtext);
                    // Rows in mode 1, and any mode not handled above, get no answer marks and show
                    // the record icon.
                    wrongAns.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    v.findViewById(R.id.recordicon).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.record_separator).setVisibility(View.VISIBLE);
                }

                // Text is set after the mode branches, so the two checks below can replace it for
                // hidden trophies that have been earned.
                TextView t = (TextView) v.findViewById(R.id.recordtext);
                t.setText(str);

                // special case: reveal the text of an unlocked hidden trophy
                if (str.startsWith("Gold trophy 4")) {
                    // Checked on every draw, so the row shows the real description the next time
                    // it is drawn after G4 reads 1.
                    if (achievements.getTrophyCount("G4") == 1) {
                        t.setText("Gold trophy 4:\nAnswered 1000Q correct in Sudden Death mode");
                    }
                }

                // special case: reveal the text of an unlocked hidden trophy
                if (str.startsWith("Platinum trophy")) {
                    if (achievements.getTrophyCount("P1") == 1) {
                        t.setText("Platinum trophy:\nGot all trophies");
                    }
                }

            }
            // When str is null, the inflated or recycled view is returned without changes.
            return v;
        }
    }
}
