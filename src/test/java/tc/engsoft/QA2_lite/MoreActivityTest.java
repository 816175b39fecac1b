/*
 * Tests the More tab: its two-row menu and Info page, the bookmark list with sorting, searching
 * and paging, and each bookmarked verb's page with its own translation setting and delete.
 * Bookmarks are made either through the Read tab's bookmark button or by writing straight into the
 * "recorddb" database. The list is then opened from More's menu, and the tests read back adapter
 * items, view visibility, shared preferences and the database. The `more` field is set by
 * `bookmarked` or by the test itself, and every later lookup goes through it.
 */
package tc.engsoft.QA2_lite;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.db.WordDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreActivityTest extends AppTestBase {

    /**
     * The More tab's activity. The helpers and the assertions after them find views through this
     * field, so it must be set before they run.
     */
    private MoreActivity more;

    /** Bookmarks the verbs in the Read tab, then opens More and its bookmark list. */
    private ListView bookmarked(String... verbs) {
        // Bookmarks are made in the Read tab first, so More is only opened once every verb is
        // stored.
        ReadActivity read = (ReadActivity) openTab(0);
        for (String verb : verbs) {
            // For each verb, the row is tapped to open its page, the page is bookmarked, and the
            // back button returns to the list before the next verb is tapped.
            ReadActivityTest.tap(read.getListView(), verb);
            read.findViewById(R.id.page1bookmarkbutton).performClick();
            read.findViewById(R.id.page1backbutton).performClick();
        }
        more = (MoreActivity) openTab(4);
        // The menu row shows the bookmark list. The list returned is the bookmarklist view inside
        // More, not More's own menu list.
        clickItem(more.getListView(), "Bookmarked verbs");
        return more.findViewById(R.id.bookmarklist);
    }

    /**
     * Unlike clickItem, this presses the row's own read button on a fresh row view. The assert
     * makes a missing row fail with its text, instead of going on with index -1.
     */
    private static void tap(ListView list, String text) {
        int i = items(list).indexOf(text);
        assertTrue(text, i >= 0);
        list.getAdapter().getView(i, null, list).findViewById(R.id.morereadbutton).performClick();
    }

    @Test
    public void menuOpensInfoWithLinksAndBronzeThree() {
        more = (MoreActivity) openTab(4);
        ListView menu = more.getListView();
        assertEquals(Arrays.asList("Bookmarked verbs", "Info"), items(menu));
        assertNotNull(((ImageView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.moreLefticon)).getDrawable());
        clickItem(menu, "Info");
        assertEquals(View.VISIBLE, more.findViewById(R.id.infoscrollView).getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        TextView info = more.findViewById(R.id.infotextView);
        assertTrue(info.getText().toString().startsWith("This is Lite version."));
        // The links are counted as URL spans over the whole Info text, and four are expected.
        assertEquals(4, ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class).length);
        // Opening Info is what shows the Bronze 3 trophy dialog, so its title is checked straight
        // after the click.
        assertEquals("You got Bronze trophy 3!", trophyTitle());
        more.findViewById(R.id.morepage2BackButton).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.infoscrollView).getVisibility());
        clickItem(menu, "Info");
        // The first Back press leaves Info for the menu. The second, on the menu itself, asks
        // before exit instead of returning anywhere.
        more.onBackPressed();
        assertEquals(View.VISIBLE, menu.getVisibility());
        more.onBackPressed();
        assertEquals("Are you sure you want to exit?",
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void bookmarkListIsSortedAndSearchable() {
        // With nothing bookmarked, the empty notice is shown. The back button leaves the list so
        // the next call can open it again.
        ListView list = bookmarked();
        assertEquals(View.VISIBLE, more.findViewById(R.id.moreemptybookmark).getVisibility());
        more.findViewById(R.id.morepage1BackButton).performClick();

        // The verbs are bookmarked as cut, give, back, but the list shows them alphabetically.
        list = bookmarked("cut", "give", "back");
        assertEquals(View.GONE, more.findViewById(R.id.moreemptybookmark).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.morepage1).getVisibility());
        assertEquals(Arrays.asList("back", "cut", "give"), items(list));
        EditText box = more.findViewById(R.id.moresearcheditText);
        // " GIV " finds "give", so the search ignores the spaces around the text and the letter
        // case. Results always end with a "BACK to full list." row.
        box.setText(" GIV ");
        more.findViewById(R.id.moresearchButton).performClick();
        assertEquals(Arrays.asList("give", "BACK to full list."), items(list));
        tap(list, "BACK to full list.");
        assertEquals(Arrays.asList("back", "cut", "give"), items(list));
        box.setText("zzz");
        // Pressing Enter in the box runs the search too. No match gives "No Result." and the back
        // row, and the "No Result." row hides its read button.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("No Result.", "BACK to full list."), items(list));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.morereadbutton).getVisibility());
        // While search results are shown, Back restores the full list rather than leaving it.
        more.onBackPressed();
        assertEquals(Arrays.asList("back", "cut", "give"), items(list));
        more.findViewById(R.id.morepage1BackButton).performClick();
        assertEquals(View.VISIBLE, more.getListView().getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.bookmarkscrollView).getVisibility());
    }

    @Test
    public void bookmarksLoadTwentyAtATimeWithoutRepeats() {
        // startTabs runs first so `main` exists as the database context. Then 45 bookmarks, verb10
        // to verb54, go straight into the database; with two digits each, alphabetical and numeric
        // order agree.
        startTabs();
        WordDatabase db = new WordDatabase(main, "recorddb").open();
        for (int i = 10; i < 55; i++) db.addBookmark("verb" + i);
        db.close();
        ListView list = bookmarked();
        List<String> shown = items(list);
        // The first page holds 20 verbs plus the "Load more verbs..." row, so there are 21 items.
        assertEquals(21, shown.size());
        assertEquals("Load more verbs...", shown.get(20));
        tap(list, "Load more verbs...");
        // One load adds the next 20, giving 40 verbs plus the load row, which is 41.
        assertEquals(41, list.getAdapter().getCount());
        // The second load adds the last 5. The load row is gone, the list equals verb10 to verb54
        // in order, and the set size of 45 shows no verb was added twice.
        tap(list, "Load more verbs...");
        shown = items(list);
        List<String> all = new ArrayList<>();
        for (int i = 10; i < 55; i++) all.add("verb" + i);
        assertEquals(all, shown);
        assertEquals(45, new HashSet<>(shown).size());
    }

    @Test
    public void verbPageUsesItsOwnTranslationAndDeleteRemovesTheBookmark() {
        ListView list = bookmarked("back", "give");
        Spinner spinner = more.findViewById(R.id.moretranslation);
        // Choosing translation 1 in More's spinner is saved under MORETRANS only. TRANS stays 0,
        // so More and the other tab keep separate language settings. The looper is idled so the
        // spinner's selection handling runs first.
        spinner.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, more.getSharedPreferences("PREF_SETTINGS", 0).getInt("MORETRANS", 0));
        assertEquals(0, more.getSharedPreferences("PREF_SETTINGS", 0).getInt("TRANS", 0));
        tap(list, "back");
        assertEquals(View.VISIBLE, more.findViewById(R.id.morepage1).getVisibility());
        assertEquals("back", ((TextView) more.findViewById(R.id.morepage1title)).getText().toString());
        String page = ((TextView) more.findViewById(R.id.morepage1content)).getText().toString();
        // With translation 1, each English meaning is followed by its translated meaning under a
        // numbered heading.
        assertTrue(page, page.startsWith("1. back up\nMeaning 1: \nsupport someone or agree with what they say\n意思 1: \n支持某人"));
        assertTrue(page, page.contains("Meaning 2: \nmake a spare copy"));
        assertTrue(page, page.endsWith("[END OF PAGE]"));
        more.onBackPressed();
        assertEquals(View.GONE, more.findViewById(R.id.morepage1).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        ((EditText) more.findViewById(R.id.moresearcheditText)).setText("back");
        // The search text "back" is left in the box before the verb is opened and deleted, so the
        // check after the delete can show that the box gets cleared.
        tap(list, "back");
        // On a More verb page, the bookmark button asks to delete the verb rather than to add it.
        more.findViewById(R.id.morepage1bookmarkbutton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this verb from your bookmark?", message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // trophyTitle idles the looper, so the handlers after the confirm, including the Bronze 2
        // dialog, have run before the list is checked.
        assertEquals("You got Bronze trophy 2!", trophyTitle());
        // After the delete, the list reloads with only the verbs still in the database, the box is
        // emptied and the page closes.
        assertEquals(Arrays.asList("give"), items(list));
        assertEquals("", ((EditText) more.findViewById(R.id.moresearcheditText)).getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.morepage1).getVisibility());
        WordDatabase db = new WordDatabase(more, "recorddb").open();
        assertEquals(0, db.findBookmark("back").getCount());
        db.close();
        // Back from the bookmark list returns to More's menu.
        more.onBackPressed();
        assertEquals(View.VISIBLE, more.getListView().getVisibility());

        // Opening the list again and leaving a page with its back button closes only the page and
        // keeps the list filled.
        clickItem(more.getListView(), "Bookmarked verbs");
        tap(list, "give");
        more.findViewById(R.id.morepage1backbutton).performClick();
        assertEquals(View.GONE, more.findViewById(R.id.morepage1).getVisibility());
        assertFalse(items(list).isEmpty());
        more.onBackPressed();
        assertEquals(View.VISIBLE, more.getListView().getVisibility());
    }
}
