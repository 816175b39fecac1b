/*
 * Tests the start screen of QA2Activity. It checks that both database files are copied on start,
 * that the logo animates and opens its store link, and that a second start keeps the records but
 * restores the word data. It also covers the START notice's buttons and the five tabs it builds,
 * with the current tab's title in a different color. storeLink requires a view intent and returns
 * its link for the tests to check.
 */
package tc.engsoft.QA2_lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.db.WordDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QA2ActivityTest extends AppTestBase {

    /**
     * Anything other than a view intent fails here, before its link is read.
     */
    private static String storeLink(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData().toString();
    }

    /**
     * The text color of tab i's title, used to tell which tab is highlighted.
     */
    private static int titleColor(TabWidget tabs, int i) {
        return ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getCurrentTextColor();
    }

    @Test
    public void startCopiesDatabasesAnimatesLogoAndLogoOpensStorePage() {
        ActivityController<QA2Activity> start = Robolectric.buildActivity(QA2Activity.class).create();
        QA2Activity activity = start.get();
        View logo = activity.findViewById(R.id.qaLiteimage);
        // The animation is already set after create, before start and resume.
        assertNotNull(logo.getAnimation());
        start.start().resume().visible();
        // After the rest of the lifecycle, both database files exist and are not empty.
        assertTrue(activity.getDatabasePath("mydb").length() > 0);
        assertTrue(activity.getDatabasePath("recorddb").length() > 0);
        WordDatabase words = new WordDatabase(activity, "mydb").open();
        // getVerbRange(50) returning rows shows the copied word database holds verb data.
        Cursor verbs = words.getVerbRange(50);
        assertTrue(verbs.getCount() > 0);
        verbs.close();
        words.close();

        logo.performClick();
        // The logo's link ends in QA_free, not the QA2_free used by the notice.
        assertTrue(storeLink(shadowOf((Activity) activity).getNextStartedActivity()).endsWith("id=tc.engsoft.QA_free"));
        assertTrue(((TextView) activity.findViewById(R.id.main_bottomtextView)).getText().toString().contains("BLOG"));
        // On the start screen, Back finishes the activity straight away, with no confirm dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondStartKeepsRecordsButReplacesWordDatabase() {
        QA2Activity activity = Robolectric.buildActivity(QA2Activity.class).setup().get();
        WordDatabase records = new WordDatabase(activity, "recorddb").open();
        records.addBookmark("give");
        records.close();
        WordDatabase words = new WordDatabase(activity, "mydb").open();
        words.close();
        // Flag 0 opens the file read-write. Emptying the read table lets the second start show
        // whether the word database is replaced.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                activity.getDatabasePath("mydb").getPath(), null, 0);
        db.delete("read", null, null);
        db.close();

        QA2Activity again = Robolectric.buildActivity(QA2Activity.class).setup().get();
        records = new WordDatabase(again, "recorddb").open();
        Cursor bookmark = records.findBookmark("give");
        // The bookmark written before the second start is still there, so recorddb is kept.
        assertEquals(1, bookmark.getCount());
        bookmark.close();
        records.close();
        words = new WordDatabase(again, "mydb").open();
        Cursor verbs = words.getVerbRange(50);
        // Verbs are back after the read table was emptied, so mydb is replaced on each start.
        assertTrue(verbs.getCount() > 0);
        verbs.close();
        words.close();
    }

    @Test
    public void startNoticeOpensStoreAndCancelBuildsHighlightedTabs() {
        QA2Activity activity = Robolectric.buildActivity(QA2Activity.class).setup().get();
        activity.findViewById(R.id.Button_START).performClick();
        Dialog notice = latestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.notificationtextView6)).getText().toString().contains("Phrasal Verb"));
        // Both Ok and the app icon open the free app's link, and neither closes the notice.
        notice.findViewById(R.id.notification_Ok).performClick();
        assertTrue(storeLink(shadowOf((Activity) activity).getNextStartedActivity()).endsWith("id=tc.engsoft.QA2_free"));
        notice.findViewById(R.id.appiconimageView).performClick();
        assertTrue(storeLink(shadowOf((Activity) activity).getNextStartedActivity()).endsWith("id=tc.engsoft.QA2_free"));
        assertTrue(notice.isShowing());

        // Cancel closes the notice, hides the start views and shows the tab content.
        notice.findViewById(R.id.notification_Cancel).performClick();
        assertFalse(notice.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.Button_START).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_linearlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.tabcontent).getVisibility());
        TabWidget tabs = activity.getTabHost().getTabWidget();
        String[] titles = {"Read", "Quiz", "Record", "Search", "More"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
            // The selected tab's title uses #767676 and the rest use white. Tab 0 starts selected.
            assertEquals(i == 0 ? Color.parseColor("#767676") : Color.WHITE, titleColor(tabs, i));
        }
        // The real TabHost has created the first tab's ReadActivity under tag "tab1".
        assertTrue(activity.getLocalActivityManager().getActivity("tab1") instanceof ReadActivity);

        // Switching to tab 3 moves the highlight to it, and every other title turns white.
        activity.getTabHost().setCurrentTab(3);
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 3 ? Color.parseColor("#767676") : Color.WHITE, titleColor(tabs, i));
        }
    }
}
