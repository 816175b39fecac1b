/*
 * Checks the Search tab. A typed phrase is matched against phrasal verbs, and the results always
 * start with an upgrade banner row. Tapping a real match opens its page, while the banner and "No
 * Result." rows open nothing. The second test sets the translation spinner in the Read tab first,
 * showing that search pages follow the same stored choice.
 */
package tc.engsoft.QA2_lite;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void phraseSearchListsEachMatchOnceAndOpensItsPage() {
        SearchActivity search = (SearchActivity) openTab(3);
        ListView list = search.getListView();
        EditText box = search.findViewById(R.id.searcheditText);
        // Padding and a capital check that the query is trimmed and lowercased before matching
        // "up".
        box.setText(" Up ");
        search.findViewById(R.id.searchButton).performClick();
        List<String> found = items(list);
        assertEquals("Please get FULL version for FREE to have full list!", found.get(0));
        assertTrue(found.contains("give up"));
        // Equal first and last indexes mean "back up" is listed only once.
        assertEquals(found.indexOf("back up"), found.lastIndexOf("back up"));
        // Index 0 is the banner, so matching starts at 1.
        for (String phrase : found.subList(1, found.size())) assertTrue(phrase, phrase.contains("up"));
        View banner = list.getAdapter().getView(0, null, list);
        // The banner row hides the record icon.
        assertEquals(View.GONE, banner.findViewById(R.id.searchrecordicon).getVisibility());
        // Tapping the banner must leave the page closed.
        clickItem(list, found.get(0));
        assertEquals(View.GONE, search.findViewById(R.id.searchpage1).getVisibility());

        clickItem(list, "back up");
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchpage1).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("back up", ((TextView) search.findViewById(R.id.searchpage1title)).getText().toString());
        String page = ((TextView) search.findViewById(R.id.searchpage1content)).getText().toString();
        assertTrue(page, page.startsWith("1. back up\nMeaning 1: \nsupport someone"));
        assertTrue(page, page.contains("Meaning 2: \nmake a spare copy"));
        // The Lite page adds an upgrade note just before the end marker.
        assertTrue(page, page.endsWith("FULL version for FREE to have full list of phrasal verbs.\n[END OF PAGE]"));
        search.findViewById(R.id.searchpage1backbutton).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.searchpage1).getVisibility());
    }

    @Test
    public void noMatchShowsNoResultAndPagesFollowTheReadTranslation() {
        ((Spinner) openTab(0).findViewById(R.id.translation)).setSelection(2);
        SearchActivity search = (SearchActivity) openTab(3);
        ListView list = search.getListView();
        EditText box = search.findViewById(R.id.searcheditText);
        box.setText("zzz");
        // The Enter key must search just as the button does.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(List.of("Please get FULL version for FREE to have full list!", "No Result."),
                items(list));
        clickItem(list, "No Result.");
        assertEquals(View.GONE, search.findViewById(R.id.searchpage1).getVisibility());

        box.setText("back up");
        search.findViewById(R.id.searchButton).performClick();
        clickItem(list, "back up");
        String page = ((TextView) search.findViewById(R.id.searchpage1content)).getText().toString();
        assertTrue(page, page.contains("意思 1: \n支持某人；为某人说话\nExample: \nMy friends"));
        assertTrue(page, page.contains("例句: \n我在会议上发言时"));
        // The first back closes the page; the second, on the list, asks to exit.
        search.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        search.onBackPressed();
        assertEquals("Are you sure you want to exit?",
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
