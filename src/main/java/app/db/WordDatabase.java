/*
 * Wraps one SQLite database file whose tables (bookmark, record, record_wrongAns, questions, read)
 * the code expects to already exist, since the helper creates and migrates nothing. Callers
 * construct it, call open() to get the writable handle, run inserts, deletes and queries, then
 * call close(). Every query method hands back a cursor already moved to its first row, so callers
 * read the first row directly and must check for an empty result themselves.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WordDatabase {

	/**
	 * Owns the connection; close() releases it through the helper rather than through databaseW.
	 */
	private DbOpenHelper helper;
	/**
	 * Stays null until open() runs, and every read and write below goes through it, so open() must
	 * come first.
	 */
	private SQLiteDatabase databaseW;
	private final Context context;

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long addBookmark(String bk_verb) {

		ContentValues values = new ContentValues();

		values.put("bk_verb", bk_verb);

		return databaseW.insert("bookmark", null, values);
	}

	/**
	 * The score and counters are stored as given as strings, while mode is an int; returns the row
	 * id or -1.
	 */
	public long addRecord(String maxcombo, String score, String timestamp,
			String correct, String incorrect, int mode) {

		ContentValues values = new ContentValues();

		values.put("maxcombo", maxcombo);
		values.put("score", score);
		values.put("timestamp", timestamp);
		values.put("correct", correct);
		values.put("incorrect", incorrect);
		values.put("mode", mode);

		return databaseW.insert("record", null, values);
	}

	/**
	 * Links one wrong answer to record rid and question qid, keeping both the chosen and the model
	 * answer.
	 */
	public long addWrongAnswer(int rid, int qid, String ca, String ma) {
		ContentValues values = new ContentValues();
		values.put("rid", rid);
		values.put("qid", qid);
		values.put("chosenAns", ca);
		values.put("modelAns", ma);
		return databaseW.insert("record_wrongAns", null, values);

	}

	/**
	 * Only builds the helper; no database file is opened until open().
	 */
	public WordDatabase(Context ctx, String dbUrl) {
		this.context = ctx;
		helper = new DbOpenHelper(context, dbUrl);
	}

	/**
	 * Distinct match bound through a parameter, so an empty cursor means the verb is not
	 * bookmarked.
	 */
	public Cursor findBookmark(String bk_verb) {
		Cursor cursor = databaseW.query(true, "bookmark",
				new String[] { "bk_verb" }, "bk_verb=?", new String[] { bk_verb },
				null, null, null, null);
		// moveToFirst returns false on an empty cursor, and that result is ignored here.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public void close() {
		helper.close();
	}

	/**
	 * No order is requested, so rows come back in whatever order SQLite yields.
	 */
	public Cursor getAllRecords() {
		Cursor cursor = databaseW.query("record", new String[] { "rid", "score",
				"timestamp", "maxcombo", "correct", "incorrect", "mode" }, null,
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Rows are ordered by bk_verb, then read with LIMIT offset, count: the 20 rows that end at
	 * pageNum, so pageNum 40 gives LIMIT 20, 20.
	 */
	public Cursor getBookmarkPage(int pageNum) {
		Cursor cursor = databaseW.query(true, "bookmark",
				new String[] { "bk_verb" }, null, null, null, null,
				"bk_verb LIMIT " + Integer.toString(pageNum - 20) + ", 20", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	/**
	 * With COUNT(*) and no grouping the result is one row, and the count sits in column 0.
	 */
	public Cursor countBookmarks() {
		Cursor cursor = databaseW.query(true, "bookmark",
				new String[] { "COUNT(*)" }, null, null, null, null,
				"bk_verb", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	/**
	 * Distinct, so each chosen answer for this question appears once across all records.
	 */
	public Cursor getChosenAnswers(int qid) {
		Cursor cursor = databaseW.query(true, "record_wrongAns",
				new String[] { "chosenAns" }, "qid=" + qid, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	// at most three questions answered wrongly more than the given number of times
	public Cursor getFrequentWrongAnswers(int limit) {
		// Groups by qid and keeps groups above the threshold: with limit 2, a question needs 3 or
		// more wrong rows; rid and modelAns come from one row of each group.
		Cursor cursor = databaseW.query(true, "record_wrongAns",
				new String[] { "rid", "qid", "modelAns", "COUNT(*)" }, null,
				null, "qid", "count(*) > " + limit, "count(*) DESC", "3");
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getQuestion(long qid) {
		Cursor cursor = databaseW.query(true, "questions", new String[] { "qid",
				"question", "ansA", "ansB", "ansC", "ansD", "ansE", "ansF",
				"modelans", "score", "difficulty", "ph_verb" }, "qid=" + qid,
				null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * rid is pasted into the WHERE clause, so it must be numeric text.
	 */
	public Cursor getRecord(String rid) {
		Cursor cursor = databaseW.query("record", new String[] { "rid",
				"score", "timestamp", "maxcombo", "correct", "incorrect",
				"mode" }, "rid=" + rid, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor findReadByVerb(String verb) {
		Cursor cursor = databaseW.query(true, "read", new String[] { "re_id",
				"verb", "ph_verb", "meaning", "meaning_ch", "sentence",
				"sentence_ch", "meaning_sch", "sentence_sch" }, "verb=?",
				new String[] { verb }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Same columns as findReadByVerb, matched on ph_verb instead of verb.
	 */
	public Cursor findReadByPhVerb(String phVerb) {
		Cursor cursor = databaseW.query(true, "read", new String[] { "re_id",
				"verb", "ph_verb", "meaning", "meaning_ch", "sentence",
				"sentence_ch", "meaning_sch", "sentence_sch" }, "ph_verb=?",
				new String[] { phVerb }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Window of re_id above reId-50 up to reId: reId 100 covers ids 51 to 100, returned as
	 * distinct verbs sorted by verb.
	 */
	public Cursor getVerbRange(int reId) {
		Cursor cursor = databaseW.query(true, "read", new String[] { "verb" },
				"re_id < " + Integer.toString(reId + 1) + " AND re_id > "
						+ Integer.toString(reId - 50), null, null, null, "verb",
				null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getWrongAnswers(String rid) {
		Cursor cursor = databaseW.query(true, "record_wrongAns", new String[] {
				"rid", "qid", "chosenAns", "modelAns" }, "rid=" + rid, null,
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Inclusive band of 25 either side: difficulty 60 selects 35 to 85; list_of_qid is a
	 * comma-separated id list placed inside NOT IN.
	 */
	public Cursor getQuestionsByDifficulty(long difficulty,
			String list_of_qid) {
		Cursor cursor = databaseW.query(true, "questions", new String[] { "qid",
				"question", "ansA", "ansB", "ansC", "ansD", "ansE", "ansF",
				"modelans", "score", "difficulty", "ph_verb" },
				"difficulty<=" + (difficulty + 25) + " AND difficulty>="
						+ (difficulty - 25) + " AND qid not in (" + list_of_qid
						+ ")", null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Same columns and exclusion as getQuestionsByDifficulty, without the difficulty band.
	 */
	public Cursor getQuestionsExcluding(String list_of_qid) {
		Cursor cursor = databaseW.query(true, "questions", new String[] { "qid",
				"question", "ansA", "ansB", "ansC", "ansD", "ansE", "ansF",
				"modelans", "score", "difficulty", "ph_verb" }, "qid not in ("
				+ list_of_qid + ")", null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Deletes the record's wrong answers before setting its mode to "100"; the delete runs even
	 * when no record row matches, and true means the record row was updated.
	 */
	public boolean resetRecord(String rid) {
		ContentValues values = new ContentValues();
		values.put("mode", "100");
		databaseW.delete("record_wrongAns", "rid=" + rid, null);
		return databaseW.update("record", values, "rid=" + rid, null) > 0;
	}

	/**
	 * ORDER BY rides inside the selection; wildcards on both sides make it a substring match, so
	 * "up" finds "give up".
	 */
	public Cursor searchBookmarks(String name) {
		Cursor cursor = databaseW.query(true, "bookmark",
				new String[] { "bk_verb" }, "bk_verb LIKE ? ORDER BY bk_verb",
				new String[] { "%" + name + "%" }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Substring search over phrases, returning meanings and sentences in every stored variant.
	 */
	public Cursor searchPhrases(String name) {
		Cursor cursor = databaseW.query(true, "read", new String[] { "ph_verb",
				"meaning", "meaning_ch", "sentence", "sentence_ch",
				"meaning_sch", "sentence_sch" },
				"ph_verb LIKE ? ORDER BY ph_verb", new String[] { "%" + name + "%" },
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor searchVerbs(String name) {
		Cursor cursor = databaseW.query(true, "read", new String[] { "verb" },
				"verb LIKE ? ORDER BY verb", new String[] { "%" + name + "%" },
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;

	}

	// remove a bookmark
	public int removeBookmark(String bk_verb) {

		// Returns the count of deleted rows, 0 when the verb was not bookmarked.
		return databaseW.delete("bookmark", "bk_verb=?", new String[] { bk_verb });
	}

	// Open db file for write
	public WordDatabase open() {
		// Returning this allows new WordDatabase(ctx, url).open() in one expression.
		this.databaseW = helper.getWritableDatabase();

		return this;

	}

	/**
	 * Version 1 with empty onCreate and onUpgrade, so the schema must already be in the file named
	 * by dbUrl.
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context ctx, String dbUrl) {
			super(ctx, dbUrl, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

		}
	}
}
