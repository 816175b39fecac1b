/*
 * Drives the Read tab through the shared base: paging the verb list, searching, opening a verb's
 * page, switching translations and bookmarking. Each test opens tab 0, reads row texts through
 * items and presses row buttons through tap. Later steps in a test rely on state left by earlier
 * ones, such as the translation choice stored in preferences and picked up by a freshly built
 * activity.
 */
package tc.engsoft.QA2_lite;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadActivityTest extends AppTestBase {

    /** Taps the button of the row labelled text, as myClickHandler receives it. */
    static void tap(ListView list, String text) {
        // A missing label gives -1, so the assertion fails with the label as its message before
        // getView is called with a bad position.
        int i = items(list).indexOf(text);
        assertTrue(text, i >= 0);
        // A null convertView makes the adapter build a fresh row, so the button can be clicked
        // without the list laying out on screen.
        list.getAdapter().getView(i, null, list).findViewById(R.id.readbutton).performClick();
    }

    private ReadActivity read() {
        return (ReadActivity) openTab(0);
    }

    @Test
    public void listShowsFirstPageAndLoadsMoreUpToTheLiteCap() {
        ReadActivity read = read();
        ListView list = read.getListView();
        List<String> first = items(list);
        // The paging entry is always the last row, and every row before it must already be in
        // String order.
        assertEquals("Load more verbs...", first.get(first.size() - 1));
        assertTrue(first.contains("back"));
        List<String> sorted = new ArrayList<>(first.subList(0, first.size() - 1));
        java.util.Collections.sort(sorted);
        assertEquals(sorted, first.subList(0, first.size() - 1));

        tap(list, "Load more verbs...");
        List<String> second = items(list);
        assertTrue(second.size() > first.size());
        assertEquals("Load more verbs...", second.get(second.size() - 1));
        // Equal sizes with and without a HashSet mean a further page added no verb twice.
        assertEquals(new java.util.HashSet<>(second).size(), second.size());
        // The first tap is counted, so paging ends after three taps with 200 verbs loaded.
        int taps = 1;
        while (items(list).contains("Load more verbs...")) {
            tap(list, "Load more verbs...");
            taps++;
        }
        assertEquals(3, taps);
        assertEquals(200, read.loadedCount);
    }

    @Test
    public void searchListsMatchesOrNoResultAndBothWaysBackReloadTheList() {
        ReadActivity read = read();
        ListView list = read.getListView();
        List<String> full = items(list);
        EditText box = read.findViewById(R.id.readsearcheditText);
        // Padding and capitals check that the query is trimmed and lowercased: "  GIVE " still
        // finds "give".
        box.setText("  GIVE ");
        read.findViewById(R.id.readsearchButton).performClick();
        List<String> found = items(list);
        assertTrue(found.contains("give"));
        assertEquals("BACK to full list.", found.get(found.size() - 1));
        // Every row except the trailing back entry must contain the query.
        for (String verb : found.subList(0, found.size() - 1)) assertTrue(verb, verb.contains("give"));
        tap(list, "BACK to full list.");
        assertEquals(full, items(list));

        box.setText("zzz");
        // The Enter key must run the same search as the button.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(List.of("No Result.", "BACK to full list."), items(list));
        // The "No Result." row hides its button, so it cannot be tapped into a page.
        View none = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, none.findViewById(R.id.readbutton).getVisibility());
        assertEquals("No Result.", ((TextView) none.findViewById(R.id.readtext)).getText().toString());
        // Back from a result list reloads the full list; a second back on the full list asks to
        // exit.
        read.onBackPressed();
        assertEquals(full, items(list));

        read.onBackPressed();
        assertEquals("Are you sure you want to exit?",
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void verbPageNumbersPhrasalVerbsAndShowsTheChosenTranslation() {
        ReadActivity read = read();
        ListView list = read.getListView();
        tap(list, "back");
        assertEquals(View.VISIBLE, read.findViewById(R.id.page1).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("back", ((TextView) read.findViewById(R.id.page1title)).getText().toString());
        String page = ((TextView) read.findViewById(R.id.page1content)).getText().toString();
        // With the default translation only English labels appear, and each phrasal verb is
        // numbered with its meanings beneath it.
        assertTrue(page, page.startsWith("1. back up\nMeaning 1: \nsupport someone"));
        assertTrue(page, page.contains("Meaning 2: \nmake a spare copy"));
        assertTrue(page, page.contains("2. back down\nMeaning 1:"));
        assertTrue(page, page.endsWith("[END OF PAGE]"));
        assertFalse(page.contains("意思"));
        read.findViewById(R.id.page1backbutton).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        Spinner spinner = read.findViewById(R.id.translation);
        spinner.setSelection(1);
        // Idling the main looper lets the spinner's selection callback run before the stored
        // preference is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, read.getSharedPreferences("PREF_SETTINGS", 0).getInt("TRANS", 0));
        tap(list, "back");
        page = ((TextView) read.findViewById(R.id.page1content)).getText().toString();
        // Selection 1 gives traditional characters (會議); selection 2 below gives simplified ones
        // (为).
        assertTrue(page, page.contains("意思 1: \n支持某人"));
        assertTrue(page, page.contains("例句: \n我在會議上發言時"));
        spinner.setSelection(2);
        // Back pressed on the host closes the open verb page instead of finishing the host.
        main.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(main.isFinishing());
        tap(list, "back");
        page = ((TextView) read.findViewById(R.id.page1content)).getText().toString();
        assertTrue(page, page.contains("意思 1: \n支持某人；为某人说话"));

        // A newly built activity must restore the spinner from the stored choice.
        ReadActivity next = org.robolectric.Robolectric.buildActivity(ReadActivity.class).setup().get();
        assertEquals(2, ((Spinner) next.findViewById(R.id.translation)).getSelectedItemPosition());
    }

    @Test
    public void bookmarkStoresTheVerbOnceAndAwardsBronzeOneOnce() {
        ReadActivity read = read();
        tap(read.getListView(), "give");
        Button bookmark = read.findViewById(R.id.page1bookmarkbutton);
        bookmark.performClick();
        // The first bookmark of any verb shows both the Bronze 1 trophy dialog and the bookmark
        // alert.
        Dialog trophy = latestDialog();
        assertEquals("You got Bronze trophy 1!", shadowOf(trophy).getTitle().toString());
        assertTrue(((TextView) trophy.findViewById(R.id.TrophyTextView)).getText().toString().contains("Added favourite word"));
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("This verb is bookmarked!"));
        trophy.findViewById(R.id.TrophyButton).performClick();
        assertFalse(trophy.isShowing());

        // A second bookmark of the same verb only warns: the trophy dialog stays closed and the
        // database still holds one row.
        bookmark.performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog())
                .startsWith("This verb has already been bookmarked."));
        assertFalse(trophy.isShowing());
        // Bookmarks are kept in recorddb, apart from the mydb question data.
        app.db.WordDatabase db = new app.db.WordDatabase(read, "recorddb").open();
        assertEquals(1, db.searchBookmarks("give").getCount());
        db.close();
    }
}
