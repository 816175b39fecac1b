/*
 * Opens the activity, then walks every row of the question cursor. For each row it checks that the
 * answer letter selects an option column holding the stored answer, that the question has a blank,
 * that two level columns agree, and that the answer phrase has an explanation. It also counts
 * questions per band of 25.
 */
package tc.engsoft.QA2_lite;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.db.WordDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The quiz data as QA2Activity copies it: each question answerable and explained. */
public class QuizDataTest extends AppTestBase {

    @Test
    public void everyQuestionHasItsAnswerAndExplanationAndEachBandIsLargeEnough() {
        QA2Activity activity = Robolectric.buildActivity(QA2Activity.class).setup().get();
        WordDatabase db = new WordDatabase(activity, "mydb").open();
        // The do-while reads a row before moving, so it relies on the returned cursor already
        // sitting on a non-empty first row.
        Cursor q = db.getQuestionsExcluding("0");
        int[] bands = new int[4];
        do {
            String id = "question " + q.getString(0);
            // Letters A to F map to option columns 2 to 7; for example "C" gives index 2 and
            // compares column 4 with the answer in column 11.
            int letter = "ABCDEF".indexOf(q.getString(8));
            assertTrue(id, letter >= 0 && q.getString(8).length() == 1);
            assertEquals(id, q.getString(11), q.getString(2 + letter));
            assertTrue(id, q.getString(1).contains("____"));
            // The level must lie in 0..99 to fit the four bands; for example 60 / 25 gives band 2.
            int band = Integer.parseInt(q.getString(10)) / 25;
            assertEquals(id, q.getString(10), q.getString(9));
            bands[band]++;
            Cursor read = db.findReadByPhVerb(q.getString(11));
            assertTrue(id + " has no explanation", read.getCount() > 0);
            read.close();
        } while (q.moveToNext());
        q.close();
        db.close();
        assertEquals(0, bands[0]);
        // A run that stays at 0 or 100 draws from one band and never uses the cursor's last row.
        for (int band = 1; band <= 3; band++) assertTrue("band " + band * 25, bands[band] > 51);
    }
}
