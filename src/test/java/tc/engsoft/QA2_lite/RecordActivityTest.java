/*
 * Checks the Record tab's three pages against data produced by playing real runs through
 * PlayActivityTest helpers: saved runs, frequent mistakes and trophies. saveRun plays a run, keeps
 * the shown score in scores in save order, and confirms with YES. It returns the wrong answers so
 * expected rows can be rebuilt from them. rows reads row texts from the list adapter, and
 * assertMenu checks the state after returning to the three-button menu. Records are removed either
 * directly through resetRecord or with the Remove button. Trophies are seeded through the TROPHIES
 * preferences.
 */
package tc.engsoft.QA2_lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;

import app.db.WordDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordActivityTest extends AppTestBase {

    /**
     * Four-digit year, then two-digit month, day, hour and minute.
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";
    /**
     * One entry per saveRun in call order, so index 0 is the first saved run of the current test.
     */
    private final List<String> scores = new ArrayList<>();

    /** Plays a run in the Quiz tab and saves it with YES; returns its wrong answers {qid, chosen, correct, question}. */
    private List<String[]> saveRun(int total, IntPredicate right) {
        // Tab 1 is the Quiz tab.
        PlayActivity p = (PlayActivity) openTab(1);
        List<String[]> wrong = PlayActivityTest.play(p, total, right);
        scores.add(PlayActivityTest.text(p, R.id.ScoreTextView));
        p.findViewById(R.id.resultYESbutton).performClick();
        return wrong;
    }

    /** The texts of the rows the list shows. */
    private static List<String> rows(RecordActivity r) {
        ListView list = r.getListView();
        List<String> out = new ArrayList<>();
        // Without an adapter no list has been loaded, so an empty result lets assertMenu check for
        // zero rows.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) row(list, i).findViewById(R.id.recordtext)).getText().toString());
        return out;
    }

    private static void open(RecordActivity r, int position) {
        ListView list = r.getListView();
        // Passing the row view, position and id reaches the activity's item listener just as a
        // real tap would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private static void assertShown(RecordActivity r, boolean shown, int... ids) {
        for (int id : ids) assertEquals(shown ? View.VISIBLE : View.GONE, r.findViewById(id).getVisibility());
    }

    private static void assertMenu(RecordActivity r) {
        assertShown(r, true, R.id.Recordpage1button, R.id.Recordpage2button, R.id.Recordpage3button);
        assertShown(r, false, R.id.recordpage1BackButton, R.id.NorecordText);
        assertEquals(0, rows(r).size());
    }

    private static void deleteRecord(Context c, String rid) {
        WordDatabase db = new WordDatabase(c, "recorddb").open();
        // Deleting through the database, not the UI, checks that the next list load leaves the
        // record out.
        db.resetRecord(rid);
        db.close();
    }

    /** J13: records played in the Quiz tab, newest first; deleted ones and none handled; back and exit. */
    @Test
    public void recordListShowsSavedRunsNewestFirstWithoutDeletedOnesAndBackReturnsToMenu() {
        // With nothing saved, the saved-runs page shows only its back button and the no-record
        // text.
        RecordActivity r = (RecordActivity) openTab(2);
        r.findViewById(R.id.Recordpage1button).performClick();
        assertShown(r, false, R.id.Recordpage1button, R.id.Recordpage2button, R.id.Recordpage3button);
        assertShown(r, true, R.id.recordpage1BackButton, R.id.NorecordText);
        r.findViewById(R.id.recordpage1BackButton).performClick();
        assertMenu(r);

        // Question indexes run from 1, so the 25Q run gets even-numbered questions right and the
        // 50Q run odd-numbered ones.
        saveRun(25, i -> i % 2 == 0);
        saveRun(50, i -> i % 2 == 1);
        openTab(2);
        r.findViewById(R.id.Recordpage1button).performClick();
        List<String> rows = rows(r);
        assertEquals(2, rows.size());
        // Newest first: record 2, the 50Q run, is listed above record 1.
        assertTrue(rows.get(0), rows.get(0).matches("RECORD 2: " + TIME + "\n50Q mode\nSCORE: " + scores.get(1)));
        assertTrue(rows.get(1), rows.get(1).matches("RECORD 1: " + TIME + "\n25Q mode\nSCORE: " + scores.get(0)));
        assertShown(r, false, R.id.NorecordText);
        r.onBackPressed();
        assertMenu(r);

        // Records are numbered "1", "2" in save order.
        deleteRecord(r, "1");
        r.findViewById(R.id.Recordpage1button).performClick();
        rows = rows(r);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("RECORD 2: "));
        r.findViewById(R.id.recordpage1BackButton).performClick();
        assertMenu(r);

        deleteRecord(r, "2");
        r.findViewById(R.id.Recordpage1button).performClick();
        assertEquals(0, rows(r).size());
        assertShown(r, true, R.id.NorecordText);
        r.onBackPressed();
        assertMenu(r);
        r.onBackPressed();
        assertEquals("Are you sure you want to exit?", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** J14: a record's details with its wrong answers (B5); Remove marks it deleted (B11); back rebuilds the list. */
    @Test
    public void recordDetailsListWrongAnswersAndRemoveDeletesTheRecord() {
        // i % 4 != 0 misses 4, 8, ..., 24, which gives 6 wrong and 19 right. The longest streak is
        // 3, for example 1 to 3.
        List<String[]> wrong = saveRun(25, i -> i % 4 != 0);
        // Only question 1 is wrong, so 2 to 25 give a combo of 24 and the record keeps one wrong
        // answer.
        saveRun(25, i -> i != 1);
        RecordActivity r = (RecordActivity) openTab(2);
        r.findViewById(R.id.Recordpage1button).performClick();
        // Newest first, so position 1 is the first saved run, record 1.
        open(r, 1);
        List<String> rows = rows(r);
        assertEquals("SCORE: " + scores.get(0) + " MAX. COMBO: 3\nCORRECT: 19 INCORRECT: 6\n"
                + "Below are the questions you answered wrong:", rows.get(0));
        // One header row, then four rows per wrong answer (question, chosen, correct, blank); 6
        // wrong answers give 25 rows.
        assertEquals(1 + 4 * wrong.size(), rows.size());
        for (int k = 0; k < wrong.size(); k++) {
            String[] w = wrong.get(k);
            assertEquals(List.of("Q" + (k + 1) + ": " + w[3], "Your Ans: " + w[1], "Correct Ans: " + w[2], ""),
                    rows.subList(1 + 4 * k, 5 + 4 * k));
        }
        assertEquals("You got Bronze trophy 5!", trophyTitle());
        assertShown(r, true, R.id.recordRemoveButton, R.id.recordBackButton);
        // Both back buttons sit in one FrameLayout, the list's back first and the details' back
        // second.
        ViewGroup backs = (ViewGroup) r.findViewById(R.id.recordBackButton).getParent();
        assertTrue(backs instanceof FrameLayout);
        assertEquals(List.of(r.findViewById(R.id.recordpage1BackButton), r.findViewById(R.id.recordBackButton)),
                List.of(backs.getChildAt(0), backs.getChildAt(1)));

        r.findViewById(R.id.recordRemoveButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this record?", message(ask));
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("You got Bronze trophy 11!", trophyTitle());
        WordDatabase db = new WordDatabase(r, "recorddb").open();
        Cursor gone = db.getRecord("1"), kept = db.getWrongAnswers("2");
        // After Remove the record row stays, with column 6 set to "100". Its wrong answers are
        // gone, while record 2 keeps its single one.
        assertEquals("100", gone.getString(6));
        assertEquals(1, kept.getCount());
        assertEquals(0, db.getWrongAnswers("1").getCount());
        db.close();
        rows = rows(r);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("RECORD 2: "));
        assertShown(r, false, R.id.recordRemoveButton, R.id.recordBackButton);

        // Pass 0 leaves the details with system back and pass 1 with the details button; both must
        // rebuild the same list and hide the detail buttons.
        for (int k = 0; k < 2; k++) {
            open(r, 0);
            assertTrue(rows(r).get(0).startsWith("SCORE: " + scores.get(1) + " MAX. COMBO: 24\n"));
            if (k == 0) r.onBackPressed();
            else r.findViewById(R.id.recordBackButton).performClick();
            assertEquals(rows, rows(r));
            assertShown(r, false, R.id.recordRemoveButton, R.id.recordBackButton);
        }
        r.onBackPressed();
        assertMenu(r);
    }

    /** J15: the upgrade dialog, then the top 3 questions answered wrong, grouped by count. */
    @Test
    public void frequentMistakesShowTopThreeQuestionsWithChosenAndCorrectAnswers() {
        // Before any run the page shows the upgrade dialog and the no-record text.
        RecordActivity r = (RecordActivity) openTab(2);
        r.findViewById(R.id.Recordpage2button).performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("(Top 3 frequent mistakes)"));
        assertShown(r, true, R.id.NorecordText);
        r.onBackPressed();

        // Every answer is wrong, so two runs give 50 wrong answers, grouped here by question text
        // in first-seen order with the counts sorted descending.
        List<String[]> wrong = saveRun(25, i -> false);
        wrong.addAll(saveRun(25, i -> false));
        Map<String, List<String[]>> byQuestion = new LinkedHashMap<>();
        for (String[] w : wrong) byQuestion.computeIfAbsent("Q: " + w[3], q -> new ArrayList<>()).add(w);
        List<Integer> counts = new ArrayList<>();
        for (List<String[]> ws : byQuestion.values()) counts.add(ws.size());
        counts.sort(Collections.reverseOrder());

        openTab(2);
        r.findViewById(R.id.Recordpage2button).performClick();
        List<String> rows = rows(r);
        // at walks the shown rows. last starts at MAX_VALUE so the first group always has a
        // header, and later headers appear only when the count drops. For example, counts 3, 2, 2
        // put headers before Q1 and Q2 but not Q3.
        int at = 0, last = Integer.MAX_VALUE;
        for (int k = 1; k <= 3; k++) {
            int n = counts.get(k - 1);
            if (n < last) assertEquals("Answered wrong = " + n + " time(s):", rows.get(at++));
            last = n;
            String question = rows.get(at++);
            assertTrue(question, question.startsWith("Q" + k + ": "));
            // "Q2: text" becomes "Q: text" to match the grouping key.
            List<String[]> ws = byQuestion.get(question.replaceFirst("^Q\\d+", "Q"));
            assertEquals(question, n, ws.size());
            Set<String> chosen = new HashSet<>();
            for (String[] w : ws) chosen.add("Your Ans: " + w[1]);
            // Each distinct chosen answer gets one row, in any order.
            assertEquals(chosen, new HashSet<>(rows.subList(at, at + chosen.size())));
            at += chosen.size();
            assertEquals("Correct Ans: " + ws.get(0)[2], rows.get(at++));
            assertEquals("", rows.get(at++));
        }
        // Nothing may follow the three groups.
        assertEquals(at, rows.size());
        assertShown(r, false, R.id.NorecordText);
    }

    private static void assertTrophies(RecordActivity r, Set<String> earned) {
        // Keys follow the list's row order; the last one is the platinum row.
        String[] keys = {"B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", "B11",
                "S1", "S2", "S3", "S4", "G1", "G2", "G3", "G4", "P1"};
        // One pair per tier (bronze, silver, gold, platinum), each as grey then colour.
        int[][] images = {{R.drawable.greybronze, R.drawable.bronze}, {R.drawable.greysilver, R.drawable.silver},
                {R.drawable.greygold, R.drawable.gold}, {R.drawable.greyplatinum, R.drawable.platinum}};
        ListView list = r.getListView();
        assertEquals(20, list.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            View row = row(list, i);
            boolean has = earned.contains(keys[i]);
            ImageView icon = row.findViewById(R.id.trophyicon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // The first letter of the key picks the tier and earning picks the column; for example
            // an earned "S3" expects images[1][1], silver.
            assertEquals(keys[i], images["BSGP".indexOf(keys[i].charAt(0))][has ? 1 : 0],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(keys[i], has ? View.VISIBLE : View.GONE, row.findViewById(R.id.trophytick).getVisibility());
        }
        List<String> rows = rows(r);
        // Gold 4 and platinum show "????" until earned.
        assertEquals(earned.contains("G4") ? "Gold trophy 4:\nAnswered 1000Q correct in Sudden Death mode"
                : "Gold trophy 4:\n????", rows.get(18));
        assertEquals(earned.contains("P1") ? "Platinum trophy:\nGot all trophies" : "Platinum trophy:\n????", rows.get(19));
    }

    /** J16: earned trophies in colour with a tick, others grey; platinum and hidden texts once all 19 are earned. */
    @Test
    public void trophyListShowsEarnedInColourAndPlatinumOnceAllAreEarned() {
        RecordActivity r = (RecordActivity) openTab(2);
        android.content.SharedPreferences.Editor prefs = r.getSharedPreferences("TROPHIES", Context.MODE_PRIVATE).edit();
        // commit writes the seeded trophies before the page reads them.
        prefs.putInt("B10", 1).putInt("S3", 1).commit();
        r.findViewById(R.id.Recordpage3button).performClick();
        assertEquals("Want to collect all trophies?\nUpgrade your Lite version to the FULL version for FREE!",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrophies(r, Set.of("B10", "S3"));
        // Two earned trophies do not award platinum.
        assertEquals(0, PlayActivityTest.trophy(r, "P1"));
        r.onBackPressed();
        assertMenu(r);

        // All 19 trophies other than platinum, seeded at once.
        Set<String> all = new HashSet<>(Set.of("B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10",
                "B11", "S1", "S2", "S3", "S4", "G1", "G2", "G3", "G4"));
        for (String key : all) prefs.putInt(key, 1);
        prefs.commit();
        r.findViewById(R.id.Recordpage3button).performClick();
        row(r.getListView(), 0);
        // With all 19 stored, opening the trophy page awards platinum.
        assertEquals("You got Platinum trophy!", trophyTitle());
        all.add("P1");
        assertTrophies(r, all);
    }
}
