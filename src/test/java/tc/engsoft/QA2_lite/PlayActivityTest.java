/*
 * Drives the Quiz tab, tab index 1, through whole 25- and 50-question runs. It checks each
 * question's options and stars, each Submit's mark, toast, score and streak image, the end screen,
 * the trophies saved in the TROPHIES preferences, the 50:50 tools, the explanation pages, the
 * upgrade dialogs and the saved records. The helpers read the question on screen, look up its row
 * in the "mydb" quiz data by question text, and check either its right option or a wrong one.
 * `play` repeats this for a run and keeps its own score, streak and counts to compare with the
 * counters on screen. The question cache is static, so it is filled on first use and then reused.
 */
package tc.engsoft.QA2_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import app.db.WordDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayActivityTest extends AppTestBase {

    /**
     * The six answer buttons, in the same order as the answer columns A to F of a quiz row.
     */
    static final int[] OPTIONS = {R.id.RadioButton01, R.id.RadioButton02, R.id.RadioButton03,
            R.id.RadioButton04, R.id.RadioButton05, R.id.RadioButton06};
    /**
     * The difficulty stars. Their shown count is always half the shown option count.
     */
    static final int[] STARS = {R.id.starimageView1, R.id.starimageView2, R.id.starimageView3};
    /**
     * Maps question text to its quiz row, so the heading on screen can be matched to its data.
     */
    private static Map<String, String[]> questions;

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static int shown(Activity a, int[] ids) {
        int n = 0;
        for (int id : ids) if (vis(a, id) == View.VISIBLE) n++;
        return n;
    }

    /**
     * A missing drawable gives 0, which matches no resource id, so a missing mark fails the
     * compare.
     */
    static int resId(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static int trophy(Context c, String key) {
        return c.getSharedPreferences("TROPHIES", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** The quiz row of the question on screen: {qid, question, A..F, modelans, score, difficulty, ph_verb}. */
    static String[] shownQuestion(Activity p) {
        // The do-while reads the first row before calling moveToNext. It relies on the cursor
        // already being on its first row and on the result not being empty.
        if (questions == null) {
            questions = new HashMap<>();
            WordDatabase db = new WordDatabase(p, "mydb").open();
            Cursor c = db.getQuestionsExcluding("0");
            do {
                String[] row = new String[12];
                for (int i = 0; i < 12; i++) row[i] = c.getString(i);
                questions.put(row[1], row);
            } while (c.moveToNext());
            c.close();
            db.close();
        }
        String heading = text(p, R.id.PlayTextView);
        // The heading reads "Qn/total. question", so the text after the first ". " is the lookup
        // key. For example, "Q3/25. X" gives "X".
        String[] q = questions.get(heading.substring(heading.indexOf(". ") + 2));
        assertNotNull(heading, q);
        return q;
    }

    static String answerOf(String[] q) {
        // Column 8 holds the answer letter, and the answer text sits in columns 2 to 7. For
        // example, "C" is at index 2 in "ABCDEF", so column 2 + 2 = 4 is read.
        return q[2 + "ABCDEF".indexOf(q[8])];
    }

    /** Index of the shown option holding the question's answer. */
    static int rightOption(Activity p, String[] q) {
        // Only visible options are compared. Each label's first three characters are skipped
        // before matching the answer text.
        for (int i = 0; i < 6; i++) {
            if (vis(p, OPTIONS[i]) == View.VISIBLE && text(p, OPTIONS[i]).substring(3).equals(answerOf(q))) return i;
        }
        throw new AssertionError("answer not shown: " + answerOf(q));
    }

    /** Checks the right option (or the first wrong one shown), taps Submit and returns the option's index. */
    static int answer(Activity p, boolean right) {
        // For a wrong answer, the pick starts at 0 and steps past the right option and hidden
        // ones. For example, with the right answer at 0 and option 1 shown, it picks 1. This needs
        // at least one wrong option on screen.
        int r = rightOption(p, shownQuestion(p)), pick = right ? r : 0;
        while (!right && (pick == r || vis(p, OPTIONS[pick]) != View.VISIBLE)) pick++;
        ((RadioGroup) p.findViewById(R.id.RadioGroup01)).check(OPTIONS[pick]);
        // button1 is Submit here and Next in the `next` helper.
        p.findViewById(R.id.button1).performClick();
        return pick;
    }

    static int mark(Activity p, int option) {
        // Index 2 of a TextView's compound drawables is the right-hand one, where the tick, cross
        // or arrow appears.
        return resId(((TextView) p.findViewById(OPTIONS[option])).getCompoundDrawables()[2]);
    }

    /** Taps Next, which shows the next question, or nothing once the end screen hides it. */
    static void next(PlayActivity p) {
        View button = p.findViewById(R.id.button1);
        // On the end screen button1 is INVISIBLE, so calling this after the last question clicks
        // nothing.
        if (button.isShown()) button.performClick();
    }

    /**
     * Plays a 25Q or 50Q run from the menu up to the end screen, question i answered right when
     * right.test(i), checking what each question and each Submit shows. Returns the wrong answers
     * as {qid, chosen, correct, question}.
     */
    static List<String[]> play(PlayActivity p, int total, IntPredicate right) {
        p.findViewById(total == 25 ? R.id.ans25Button : R.id.ans50Button).performClick();
        List<String[]> wrong = new ArrayList<>();
        // The test's own counters, checked against the screen after each Submit.
        int streak = 0, score = 0, correct = 0;
        for (int i = 1; i <= total; i++) {
            String heading = text(p, R.id.PlayTextView);
            assertTrue(heading, heading.startsWith("Q" + i + "/" + total + ". "));
            String[] q = shownQuestion(p);
            // Column 9 is the question's points and column 10 its difficulty. Integer division
            // turns difficulty into an option count: 25 gives 2, 50 gives 4 and 75 gives 6.
            int points = Integer.parseInt(q[9]), options = Integer.parseInt(q[10]) / 25 * 2;
            assertEquals(heading, options, shown(p, OPTIONS));
            assertEquals(heading, options / 2, shown(p, STARS));
            boolean ok = right.test(i);
            int chosen = answer(p, ok);
            if (ok) {
                streak++;
                correct++;
                // Points are multiplied by the current streak. For example, 10 points on the third
                // right answer in a row adds 30.
                score += points * streak;
                assertEquals("CORRECT! +" + points * streak + " Scores", ShadowToast.getTextOfLatestToast());
                assertEquals(R.drawable.tick_question, mark(p, chosen));
            } else {
                streak = 0;
                // Each wrong answer is recorded as qid, chosen text, right text and question, in
                // the order the saved rows are later compared.
                wrong.add(new String[]{q[0], text(p, OPTIONS[chosen]).substring(3), answerOf(q), q[1]});
                assertEquals(R.drawable.cross, mark(p, chosen));
                // After a wrong Submit, the chosen option gets a cross and the right one an arrow.
                assertEquals(R.drawable.correct_arrow, mark(p, rightOption(p, q)));
            }
            View combo = p.findViewById(R.id.imageView1);
            // The combo image appears only from a streak of 2. Its background is the drawable
            // named after the streak, for example a3combo for 3.
            assertEquals(streak >= 2 ? View.VISIBLE : View.GONE, combo.getVisibility());
            if (streak >= 2) assertEquals(p.getResources().getIdentifier("a" + streak + "combo", "drawable",
                    p.getPackageName()), resId(combo.getBackground()));
            assertEquals(String.valueOf(score), text(p, R.id.ScoreTextView));
            assertEquals(String.valueOf(correct), text(p, R.id.correctTextView));
            // The incorrect count is the questions answered so far minus the correct ones.
            assertEquals(String.valueOf(i - correct), text(p, R.id.incorrectTextView));
            next(p);
        }
        return wrong;
    }

    /**
     * Child 0 of the flipper is the mode menu, and child 2 is the help page.
     */
    static int flipperChild(Activity p) {
        return ((ViewFlipper) p.findViewById(R.id.playflipper)).getDisplayedChild();
    }

    /** J7: each question by its difficulty, each Submit marked and scored, then the end screen. */
    @Test
    public void quarterRunMarksAnswersScoresStreaksAndAsksToSave() {
        PlayActivity p = (PlayActivity) openTab(1);
        // Every fourth answer is wrong: Q4, Q8 up to Q24. That gives 6 wrong and 19 right, and the
        // longest streak is 3, as in Q1 to Q3.
        play(p, 25, i -> i % 4 != 0);
        assertEquals("Test completed! Save record?\nScores: " + text(p, R.id.ScoreTextView)
                + "\nMax. combo: 3\nCorrect: 19 Incorrect: 6", text(p, R.id.PlayTextView));
        assertEquals(0, shown(p, OPTIONS));
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.INVISIBLE),
                List.of(vis(p, R.id.resultYESbutton), vis(p, R.id.resultNObutton), vis(p, R.id.button1)));
        // Finishing a Lite run also shows the upgrade notice.
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("Upgrade your Lite version(360 questions)"));
        // No streak reaches 10 and the run is neither all right nor all wrong, so trophies B7 to
        // B9 stay at 0.
        for (String key : new String[]{"B7", "B8", "B9"}) assertEquals(key, 0, trophy(p, key));

        RadioGroup group = p.findViewById(R.id.RadioGroup01);
        // The last option is checked before NO, and the new run starts with the first option
        // checked again.
        group.check(R.id.RadioButton06);
        p.findViewById(R.id.resultNObutton).performClick();
        p.findViewById(R.id.ans25Button).performClick();
        assertEquals(R.id.RadioButton01, group.getCheckedRadioButtonId());
        answer(p, true);
        WordDatabase db = new WordDatabase(p, "mydb").open();
        // Every question left in the current difficulty band except the last is appended to
        // askedIds. The next question must then be that last one. The loop assumes the cursor
        // starts on its first row and has at least one row.
        Cursor band = db.getQuestionsByDifficulty(p.difficulty, p.askedIds);
        for (; !band.isLast(); band.moveToNext()) p.askedIds += "," + band.getString(0);
        String onlyLeft = band.getString(1);
        band.close();
        db.close();
        p.findViewById(R.id.button1).performClick();
        assertEquals("Q2/25. " + onlyLeft, text(p, R.id.PlayTextView));
    }

    /** J7, J9: difficulty follows the answers; streak 10 gives B7 and the second 50:50; B8 and B9. */
    @Test
    public void allRightAndAllWrongQuarterRunsMoveDifficultyAndEarnTheirTrophies() {
        PlayActivity p = (PlayActivity) openTab(1);
        View tool2 = p.findViewById(R.id.imageButton2);
        play(p, 25, i -> {
            // The predicate runs before each answer. From Q3 on, after two right answers, all six
            // options show.
            if (i >= 3) assertEquals(6, shown(p, OPTIONS));
            // The second 50:50 tool becomes clickable only once 10 answers in a row are right. At
            // Q11 the Bronze 7 dialog from that streak is showing.
            assertEquals(i > 10, tool2.isClickable());
            if (i == 11) assertEquals("You got Bronze trophy 7!", trophyTitle());
            return true;
        });
        assertTrue(text(p, R.id.PlayTextView).endsWith("\nMax. combo: 25\nCorrect: 25 Incorrect: 0"));
        assertEquals("You got Bronze trophy 8!", trophyTitle());
        assertEquals(0, trophy(p, "B9"));
        p.findViewById(R.id.resultNObutton).performClick();

        play(p, 25, i -> {
            // In the all-wrong run, every question from Q3 on shows only two options, and the
            // score stays 0.
            if (i >= 3) assertEquals(2, shown(p, OPTIONS));
            return false;
        });
        assertEquals("Test completed! Save record?\nScores: 0\nMax. combo: 0\nCorrect: 0 Incorrect: 25", text(p, R.id.PlayTextView));
        assertEquals("You got Bronze trophy 9!", trophyTitle());
    }

    /** J7, J9: 50Q runs: B10 and S1; streak 20 gives S2 and the third 50:50. */
    @Test
    public void fiftyRunsEarnAllWrongAndAllRightTrophiesAndUnlockThirdTool() {
        PlayActivity p = (PlayActivity) openTab(1);
        // An all-wrong 50-question run gives Bronze 10 but not B9, which these tests only see
        // after an all-wrong 25-question run.
        play(p, 50, i -> false);
        assertTrue(text(p, R.id.PlayTextView).endsWith("\nCorrect: 0 Incorrect: 50"));
        assertEquals("You got Bronze trophy 10!", trophyTitle());
        assertEquals(0, trophy(p, "B9"));
        p.findViewById(R.id.resultNObutton).performClick();

        View tool3 = p.findViewById(R.id.imageButton3);
        play(p, 50, i -> {
            // The third tool unlocks after a streak of 20, and Silver 2 is showing at Q21. The
            // all-right finish gives Silver 1, but not B8.
            assertEquals(i > 20, tool3.isClickable());
            if (i == 21) assertEquals("You got Silver trophy 2!", trophyTitle());
            return true;
        });
        assertTrue(text(p, R.id.PlayTextView).endsWith("\nMax. combo: 50\nCorrect: 50 Incorrect: 0"));
        assertEquals("You got Silver trophy 1!", trophyTitle());
        assertEquals(0, trophy(p, "B8"));
    }

    /** J8: the full-version modes only offer the upgrade. */
    @Test
    public void hundredAndSuddenDeathOnlyShowUpgradeDialog() {
        PlayActivity p = (PlayActivity) openTab(1);
        int[] buttons = {R.id.ans100Button, R.id.survivalButton};
        String[] texts = {"To play 100 Questions Quiz, please get FULL version for FREE!",
                "To play Sudden Death Mode, please get FULL version for FREE!"};
        for (int k = 0; k < 2; k++) {
            p.findViewById(buttons[k]).performClick();
            AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(texts[k], message(upgrade));
            // The flipper stays on the menu, so neither mode starts. The positive button opens a
            // link to the free app.
            assertEquals(0, flipperChild(p));
            click(upgrade, DialogInterface.BUTTON_POSITIVE);
            assertTrue(shadowOf(p).getNextStartedActivity().getDataString().endsWith("id=tc.engsoft.QA2_free"));
        }
    }

    /** J9: half the wrong options hidden, never the right one, the first shown checked, once a run. */
    @Test
    public void fiftyFiftyHidesWrongOptionsNeverTheRightOneOncePerRun() {
        for (int round = 0; round < 24; round++) {
            // Rounds cycle the target option count through 2, 4 and 6. Each round restarts the app
            // for a fresh run, with the 50:50 tool available again.
            int options = 2 + 2 * (round % 3);
            startTabs();
            PlayActivity p = (PlayActivity) openTab(1);
            p.findViewById(R.id.ans25Button).performClick();
            // Right answers raise the option count and wrong ones lower it, until a question shows
            // the target count. A finished run is declined and a new one started.
            while (shown(p, OPTIONS) != options) {
                if (p.findViewById(R.id.resultNObutton).isShown()) {
                    p.findViewById(R.id.resultNObutton).performClick();
                    p.findViewById(R.id.ans25Button).performClick();
                    continue;
                }
                answer(p, shown(p, OPTIONS) < options);
                next(p);
            }
            int right = rightOption(p, shownQuestion(p));
            View tool = p.findViewById(R.id.imageButton1);
            assertTrue(tool.isClickable());
            tool.performClick();
            // The tool hides half the options, for example 6 down to 3, and never the right one.
            assertEquals(options / 2, shown(p, OPTIONS));
            assertEquals(View.VISIBLE, vis(p, OPTIONS[right]));
            int first = 0;
            while (!p.findViewById(OPTIONS[first]).isShown()) first++;
            assertEquals(OPTIONS[first], ((RadioGroup) p.findViewById(R.id.RadioGroup01)).getCheckedRadioButtonId());
            assertFalse(tool.isClickable());
            // Bronze 6 is checked only in the first round. Later rounds earn no new dialog, so the
            // latest dialog would be an older one.
            if (round == 0) assertEquals("You got Bronze trophy 6!", trophyTitle());
            answer(p, true);
            next(p);
            // The tool stays off on the next question, so it works only once per run.
            assertFalse(tool.isClickable());
        }
    }

    /**
     * An open explanation hides the options and shows its scroll view and back button. A closed
     * one does the reverse.
     */
    private static void assertExplanation(Activity p, boolean open) {
        assertEquals(open ? View.GONE : View.VISIBLE, vis(p, R.id.RadioGroup01));
        assertEquals(open ? View.VISIBLE : View.GONE, vis(p, R.id.explanationScrollView));
        assertEquals(open ? View.VISIBLE : View.GONE, vis(p, R.id.explainBackButton));
    }

    /** J10: after Submit only the right option opens its phrasal verb's page, in the TRANS language. */
    @Test
    public void rightOptionAfterSubmitOpensExplanationInChosenLanguage() {
        PlayActivity p = (PlayActivity) openTab(1);
        p.findViewById(R.id.ans25Button).performClick();
        WordDatabase db = new WordDatabase(p, "mydb").open();
        for (int i = 1; i <= 25; i++) {
            String[] q = shownQuestion(p);
            // The language cycles through 0, 1 and 2 by question. Q1 keeps the default TRANS of 0,
            // and later questions write TRANS before the explanation opens.
            int r = rightOption(p, q), lang = (i - 1) % 3;
            View right = p.findViewById(OPTIONS[r]);
            right.performClick();
            // Before Submit, tapping the right option opens nothing.
            assertExplanation(p, false);
            answer(p, i % 2 == 0);
            for (int o = 0; o < 6; o++) {
                if (o != r && p.findViewById(OPTIONS[o]).isShown()) p.findViewById(OPTIONS[o]).performClick();
            }
            // After Submit, tapping the wrong options opens nothing either.
            assertExplanation(p, false);
            if (i > 1) p.getSharedPreferences("PREF_SETTINGS", 0).edit().putInt("TRANS", lang).commit();
            right.performClick();
            assertExplanation(p, true);
            String text = text(p, R.id.explanationTextView);
            assertTrue(text, text.startsWith(q[11] + "\n"));
            assertEquals(lang > 0, text.contains("意思"));
            // The explanation must hold every read row for the question's phrasal verb, in column
            // 11, numbered from 1. Meanings come from column 3 and examples from column 5.
            // Translations come from columns 4 and 6 for language 1, and 7 and 8 for language 2.
            Cursor c = db.findReadByPhVerb(q[11]);
            int k = 0;
            do {
                k++;
                assertTrue(text, text.contains("Meaning " + k + ": \n" + c.getString(3) + "\n"));
                assertTrue(text, text.contains("Example: \n" + c.getString(5)));
                if (lang > 0) {
                    assertTrue(text, text.contains("意思 " + k + ": \n" + c.getString(lang == 1 ? 4 : 7)));
                    assertTrue(text, text.contains("例句: \n" + c.getString(lang == 1 ? 6 : 8)));
                }
            } while (c.moveToNext());
            c.close();
            // Opening the first explanation gives Bronze 4.
            if (i == 1) assertEquals("You got Bronze trophy 4!", trophyTitle());
            p.findViewById(R.id.explainBackButton).performClick();
            assertExplanation(p, false);
            next(p);
        }
        db.close();
    }

    private static void assertResetToMenu(PlayActivity p) {
        assertEquals(0, flipperChild(p));
        for (int id : new int[]{R.id.ScoreTextView, R.id.correctTextView, R.id.incorrectTextView}) assertEquals("0", text(p, id));
    }

    /**
     * Saved wrong answers must match the recorded ones in count and order, comparing columns 1 to
     * 3 with qid, chosen and right text. The loop assumes the cursor starts on its first row.
     */
    private static void assertStored(WordDatabase db, String rid, List<String[]> wrong) {
        Cursor w = db.getWrongAnswers(rid);
        assertEquals(wrong.size(), w.getCount());
        for (String[] e : wrong) {
            assertEquals(e[0] + "|" + e[1] + "|" + e[2], w.getString(1) + "|" + w.getString(2) + "|" + w.getString(3));
            w.moveToNext();
        }
        w.close();
    }

    /**
     * Every record column except 2, the saved time, which is checked on its own by pattern.
     */
    private static String columns(Cursor c) {
        return c.getString(0) + " " + c.getString(1) + " " + c.getString(3) + " " + c.getString(4) + " "
                + c.getString(5) + " " + c.getString(6);
    }

    /** J11: YES stores the run and its wrong answers, NO nothing; both reset to the menu. */
    @Test
    public void yesSavesRecordAndItsWrongAnswersNoSavesNothing() {
        PlayActivity p = (PlayActivity) openTab(1);
        View tool = p.findViewById(R.id.imageButton1);
        // The 50:50 tool is used on Q1, and every fifth answer is wrong. That gives 40 right, 10
        // wrong and a longest streak of 4.
        List<String[]> wrong = play(p, 50, i -> {
            if (i == 1) tool.performClick();
            return i % 5 != 0;
        });
        String score = text(p, R.id.ScoreTextView);
        p.findViewById(R.id.resultYESbutton).performClick();
        assertEquals("Your record is saved successfully! You can read your saved records in RECORD tab.",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        assertResetToMenu(p);
        // Saving resets the run, and the tool can be used again.
        assertTrue(tool.isClickable());

        // Only Q2 is wrong, so 24 are right and the longest streak is Q3 to Q25, which is 23.
        List<String[]> wrong2 = play(p, 25, i -> i != 2);
        String score2 = text(p, R.id.ScoreTextView);
        p.findViewById(R.id.resultYESbutton).performClick();
        // This run is declined, so it adds no record and no wrong answers under id "3".
        play(p, 25, i -> false);
        p.findViewById(R.id.resultNObutton).performClick();
        assertResetToMenu(p);

        WordDatabase db = new WordDatabase(p, "recorddb").open();
        Cursor rec = db.getAllRecords();
        assertEquals(2, rec.getCount());
        // The row reads id, score, longest streak, correct, incorrect, and a last column that is 1
        // for the run that used the 50:50 tool and 0 for the other.
        assertEquals("1 " + score + " 4 40 10 1", columns(rec));
        assertTrue(rec.getString(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        rec.moveToNext();
        assertEquals("2 " + score2 + " 23 24 1 0", columns(rec));
        rec.close();
        assertStored(db, "1", wrong);
        assertStored(db, "2", wrong2);
        assertStored(db, "3", new ArrayList<>());
        db.close();
    }

    /** J12: help page and back; Back on the menu asks before exit. */
    @Test
    public void helpPageReturnsToMenuAndBackOnMenuAsksBeforeExit() {
        PlayActivity p = (PlayActivity) openTab(1);
        p.findViewById(R.id.helpButton).performClick();
        assertEquals(2, flipperChild(p));
        assertTrue(text(p, R.id.helppage).startsWith("HOW TO PLAY"));
        p.findViewById(R.id.helpbackButton).performClick();
        assertEquals(0, flipperChild(p));
        p.findViewById(R.id.helpButton).performClick();
        // Back from the main activity, while help is shown, returns to the menu without a dialog.
        main.onBackPressed();
        assertEquals(0, flipperChild(p));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", message(exit));
        // Declining the exit dialog closes it and keeps the app open. Confirming it finishes the
        // tab's activity.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(p.isFinishing());
    }
}
