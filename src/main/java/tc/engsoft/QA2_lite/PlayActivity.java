/*
 * Runs a multiple-choice quiz screen. A start button picks the quiz length, and each round then
 * pulls a random question from the question database at the current difficulty and lays it out on
 * six radio options. A single submit/next button alternates between grading the checked option and
 * loading the next question. Grading updates shared fields: difficulty moves by the question's
 * points within 0 to 100; the streak drives the score multiplier, combo images, trophies and the
 * unlocking of two extra hint tools; and per-question arrays keep ids and answer texts. After the
 * last question, the player either saves a record or discards the game, and both paths reset every
 * counter and load a fresh first question.
 */
package tc.engsoft.QA2_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.db.WordDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Activity that keeps all quiz state in its fields. The listeners built in onCreate read and write
 * those fields, so the order in which buttons are pressed decides which values are current when
 * each handler runs.
 */
public class PlayActivity extends Activity {
	
	//Dialogs
	private AlertDialog buildMessageDialog(String message) {
        // Builds the dialog without showing it; callers call show() on the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
        		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
        			// Empty handler: an AlertDialog button click already dismisses the dialog, so
        			// Ok only closes it.
        			public void onClick(DialogInterface dialog, int which) {
        			}
        		});
        return builder.create();}
	
	/**
	 * Builds a two-button dialog without showing it. The positive button opens a store page for
	 * another app package through an ACTION_VIEW intent, and the negative button only dismisses.
	 * The locked mode buttons use it, and so does the end of a quiz.
	 */
	private AlertDialog buildDownloadDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
        		.setPositiveButton("Download NOW", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				  // ACTION_VIEW with an https URI lets the system choose which installed
        				  // app opens the page.
        				  Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free"));  
        				  startActivity(viewIntent);  
        			}
        		})
        		.setNegativeButton("Download later", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        			}
        		});
        return builder.create();}
	
	//Initialize question and progress indicators
	String selectedAnswer, correctAnswer;
	/**
	 * Holds the current time while a record is saved; only the save handler reads it.
	 */
	Calendar cal;
	/**
	 * Shared cursor, reused for every question query and for the record query. Each handler closes
	 * it after use, so its contents are only valid inside the handler that set it.
	 */
	Cursor cursor;
	/**
	 * Question bank that supplies question rows and, by phrase, explanation rows. It is opened
	 * when a quiz length is chosen and again in showExplanation.
	 */
	WordDatabase quizDb = new WordDatabase(this, "mydb");
	/**
	 * Stores saved game summaries and the wrong answers tied to them; opened by the quiz length
	 * buttons.
	 */
	WordDatabase recordDb = new WordDatabase(this,"recorddb");
	/**
	 * Its children are switched by index: 1 when a quiz starts, 2 for the help page, and 0 after
	 * help is closed or a finished game is saved or discarded.
	 */
	ViewFlipper flipper;
	TrophyDialog achievements;
	/**
	 * Indexed by questionNumber-1, so question 1 lands in slot 0. It is resized to totalQuestions
	 * whenever a game starts or resets.
	 */
	int[] questionIds;
	/**
	 * Option text the player submitted for each question, without its letter prefix. Slots stay
	 * null for questions not yet answered, and the save loop skips them.
	 */
	String[] userAnswers;
	/**
	 * Option text of the correct answer for each question. It is filled at grading time in both
	 * the correct and the wrong branch.
	 */
	String[] correctAnswerTexts;
	/**
	 * One-based number of the current question. It only advances after the next question row has
	 * been read.
	 */
	int questionNumber = 1;
	/**
	 * Difficulty passed to the question query. It starts at 50, moves by the question's points
	 * after every answer and is clamped to 0..100.
	 */
	int difficulty = 50;
	int score = 0;
	/**
	 * Comma-separated ids already asked, seeded with "0" so that each append of "," plus an id
	 * keeps a valid list such as "0,17,42". It is passed to both question queries and set back to
	 * "0" on a new game.
	 */
	String askedIds = "0";
	/**
	 * Question count of the game, set by the 25 and 50 buttons. It also decides the record type on
	 * save and is kept across resets.
	 */
	int totalQuestions = 25;
	/**
	 * Consecutive correct answers, set to 0 by a wrong answer; maxStreak keeps the best value for
	 * the summary.
	 */
	int streak = 0;
	int maxStreak = 0;
	/**
	 * Set to 1 once the second or third hint tool has been used in this game, so reaching its
	 * streak again does not re-enable it. Both are reset to 0 on a new game.
	 */
	int hint2Used=0, hint3Used=0;
	int correctCount=0, incorrectCount=0;
	/**
	 * mode 1 switches to the query without difficulty and ends the game after any wrong answer.
	 * lastWrong is 1 when the last graded answer was wrong. mode is set back to 0 on each new
	 * game.
	 */
	int mode=0, lastWrong=0; 
	SharedPreferences prefs;
	/**
	 * Points of the current question, read from the row by setupQuestion. It serves both as the
	 * difficulty step and as the base score.
	 */
	int pointsPerQuestion=0;
	/**
	 * Choice count of the current question (25, 50 or 75), stored by setupQuestion. The hint tools
	 * pass it on to hideWrongOptions.
	 */
	int choiceCount = 25;
	/**
	 * Phrase of the current question, read from column 11 and used as the lookup key for
	 * explanation rows.
	 */
	String explanation = "";
	
	/**
	 * Shows the combo image for a streak of 2 or more and starts the given animation on it.
	 * Streaks 2 to 50 each have their own drawable, and every streak above 50 shares one.
	 */
	public void showCombo(int streak, ImageView comboImage, Animation anim){
    	int comboImageResource;
    	
    	// Empty branch: a streak of 0 or 1 leaves comboImage exactly as it was.
    	if(streak<2){}
    	else{
    		switch (streak) {
        	case 2: comboImageResource = R.drawable.a2combo;break;
        	case 3: comboImageResource = R.drawable.a3combo;break;
        	case 4: comboImageResource = R.drawable.a4combo;break;
        	case 5: comboImageResource = R.drawable.a5combo;break;
        	case 6: comboImageResource = R.drawable.a6combo;break;
        	case 7: comboImageResource = R.drawable.a7combo;break;
        	case 8: comboImageResource = R.drawable.a8combo;break;
        	case 9: comboImageResource = R.drawable.a9combo;break;
        	case 10: comboImageResource = R.drawable.a10combo;break;
        	case 11: comboImageResource = R.drawable.a11combo;break;
        	case 12: comboImageResource = R.drawable.a12combo;break;
        	case 13: comboImageResource = R.drawable.a13combo;break;
        	case 14: comboImageResource = R.drawable.a14combo;break;
        	case 15: comboImageResource = R.drawable.a15combo;break;
        	case 16: comboImageResource = R.drawable.a16combo;break;
        	case 17: comboImageResource = R.drawable.a17combo;break;
        	case 18: comboImageResource = R.drawable.a18combo;break;
        	case 19: comboImageResource = R.drawable.a19combo;break;
        	case 20: comboImageResource = R.drawable.a20combo;break;
        	case 21: comboImageResource = R.drawable.a21combo;break;
        	case 22: comboImageResource = R.drawable.a22combo;break;
        	case 23: comboImageResource = R.drawable.a23combo;break;
        	case 24: comboImageResource = R.drawable.a24combo;break;
        	case 25: comboImageResource = R.drawable.a25combo;break;
        	case 26: comboImageResource = R.drawable.a26combo;break;
        	case 27: comboImageResource = R.drawable.a27combo;break;
        	case 28: comboImageResource = R.drawable.a28combo;break;
        	case 29: comboImageResource = R.drawable.a29combo;break;
        	case 30: comboImageResource = R.drawable.a30combo;break;
        	case 31: comboImageResource = R.drawable.a31combo;break;
        	case 32: comboImageResource = R.drawable.a32combo;break;
        	case 33: comboImageResource = R.drawable.a33combo;break;
        	case 34: comboImageResource = R.drawable.a34combo;break;
        	case 35: comboImageResource = R.drawable.a35combo;break;
        	case 36: comboImageResource = R.drawable.a36combo;break;
        	case 37: comboImageResource = R.drawable.a37combo;break;
        	case 38: comboImageResource = R.drawable.a38combo;break;
        	case 39: comboImageResource = R.drawable.a39combo;break;
        	case 40: comboImageResource = R.drawable.a40combo;break;
        	case 41: comboImageResource = R.drawable.a41combo;break;
        	case 42: comboImageResource = R.drawable.a42combo;break;
        	case 43: comboImageResource = R.drawable.a43combo;break;
        	case 44: comboImageResource = R.drawable.a44combo;break;
        	case 45: comboImageResource = R.drawable.a45combo;break;
        	case 46: comboImageResource = R.drawable.a46combo;break;
        	case 47: comboImageResource = R.drawable.a47combo;break;
        	case 48: comboImageResource = R.drawable.a48combo;break;
        	case 49: comboImageResource = R.drawable.a49combo;break;
        	case 50: comboImageResource = R.drawable.a50combo;break;
        	default: comboImageResource = R.drawable.a50upcombo;break;
    		}
		// The drawable is set as the view's background, not as its image source.
		comboImage.setBackgroundResource(comboImageResource);
		comboImage.setVisibility(View.VISIBLE);
		comboImage.startAnimation(anim);
		}
	}

    /**
     * Fills the explanation view with the phrase, then one block per matching row of the question
     * bank, numbered from 1, and ends with blank lines and an end marker. Language 0 shows the
     * meaning and example from columns 3 and 5. Language 1 adds the translations in columns 4 and
     * 6, and 2 adds those in columns 7 and 8. Any other value skips every row.
     */
    void showExplanation(TextView explanationTextView, int language, String explanation){
    	quizDb.open();
		Cursor cursor = quizDb.findReadByPhVerb(explanation);
		String currentExplanation="";
		// Clears earlier text first, because everything after this only appends.
		explanationTextView.setText("");
		explanationTextView.append(explanation + "\n");
		// Rows are listed only when the returned cursor already sits on a row; a cursor left
		// before its first row skips the whole block.
		if(cursor!=null && !cursor.isAfterLast() && !cursor.isBeforeFirst()){
			int numberOfRecords = cursor.getCount();
			// moveToFirst restarts at row 0 even if the cursor was returned positioned on a later
			// row.
			if(numberOfRecords>0){cursor.moveToFirst();
			int index=0;
				do{	
					// index counts every row, including rows skipped for an unknown language, so
					// block numbers follow row order.
					index++;
					currentExplanation="";
					String meaning=cursor.getString(3);
					String tradMeaning=cursor.getString(4);
					String example=cursor.getString(5);
					String tradExample=cursor.getString(6);
					String simpMeaning=cursor.getString(7);
					String simpExample=cursor.getString(8);
					if(language!=0){
						switch(language){
							case 1:currentExplanation="Meaning " + Integer.toString(index) + ": \n"+meaning+"\n"+"意思 "+Integer.toString(index) +": \n"+tradMeaning+"\n"+"Example: \n"+example+"\n"+"例句: \n"+tradExample;break;
							case 2:currentExplanation="Meaning " + Integer.toString(index) + ": \n"+meaning+"\n"+"意思 "+Integer.toString(index) +": \n"+simpMeaning+"\n"+"Example: \n"+example+"\n"+"例句: \n"+simpExample;break;
							// Inside a do-while, continue jumps to the moveToNext condition, so
							// the loop still advances to the next row.
							default:continue; //Unknown language: skip this record
						}
						currentExplanation=currentExplanation+"\n\n";
					}
					else{currentExplanation="Meaning " + Integer.toString(index) + ": \n"+meaning+"\n"+"Example: \n"+example+"\n\n";}
					explanationTextView.append(currentExplanation);}
			while(cursor.moveToNext()); }}
		// Closes the explanation cursor; the view keeps the appended text.
		cursor.close();
		explanationTextView.append("\n\n\n\n\n\n\n");explanationTextView.append("[END OF PAGE]");}

	//Functions
    public String setupQuestion(TextView question, int questionNumber, Cursor cursor, RadioButton optionA, RadioButton optionB, RadioButton optionC, RadioButton optionD, RadioButton optionE, RadioButton optionF, int choiceCount, ImageView star1, ImageView star2, ImageView star3){
			// Columns read here: 1 question text, 2 to 7 options A to F, 8 correct letter, 9
			// points, 10 choice count. The returned letter is the correct option as displayed,
			// which can differ from column 8.
			String correctAnswer=cursor.getString(8);
			// trim lets values with surrounding spaces parse as integers.
			pointsPerQuestion=Integer.parseInt(cursor.getString(9).trim());
			// The field is set from the row, while the switch below uses the choiceCount
			// parameter. Every caller passes column 10, so the two agree.
			this.choiceCount=Integer.parseInt(cursor.getString(10).trim());
			// A value other than 25, 50 or 75 matches no case and leaves the stars, options and
			// question text unchanged.
			switch(choiceCount){
				// Level 25 shows one star and only options A and B. A correct answer stored in C
				// to F is moved into view: C or D replaces A's text and becomes A, and E or F
				// replaces B's text and becomes B. Example: a stored D puts column 5 text on A and
				// returns "A".
				case 25:
					star1.setVisibility(View.VISIBLE);
					star2.setVisibility(View.INVISIBLE);
					star3.setVisibility(View.INVISIBLE);
					question.setText("Q"+questionNumber+"/"+totalQuestions+". "+cursor.getString(1));
					// Clearing the end drawables removes the tick, cross or arrow that the
					// previous grading left on the option.
					optionA.setCompoundDrawables(null,null,null,null);
					optionA.setVisibility(View.VISIBLE);
					optionA.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionA.setText("A. "+cursor.getString(2));
					optionB.setVisibility(View.VISIBLE);
					optionB.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionB.setText("B. "+cursor.getString(3));
					optionC.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionC.setVisibility(View.INVISIBLE);
					optionD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionD.setVisibility(View.INVISIBLE);
					optionE.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionE.setVisibility(View.INVISIBLE);
					optionF.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionF.setVisibility(View.INVISIBLE);
					if (correctAnswer.equals("C")){
						optionA.setText("A. "+cursor.getString(4));
						correctAnswer="A";}
					if (correctAnswer.equals("D")){
						optionA.setText("A. "+cursor.getString(5));
						correctAnswer="A";}
					if (correctAnswer.equals("E")){
						optionB.setText("B. "+cursor.getString(6));
						correctAnswer="B";}
					if (correctAnswer.equals("F")){
						optionB.setText("B. "+cursor.getString(7));
						correctAnswer="B";}
					break;
				// Level 50 shows two stars and options A to D. A correct E replaces C's text and
				// becomes C; a correct F replaces D's text and becomes D. Example: a stored F puts
				// column 7 text on D and returns "D".
				case 50:
					star1.setVisibility(View.VISIBLE);
					star2.setVisibility(View.VISIBLE);
					star3.setVisibility(View.INVISIBLE);
							question.setText("Q"+questionNumber+"/"+totalQuestions+". "+cursor.getString(1));
					optionA.setVisibility(View.VISIBLE);
					optionA.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionA.setText("A. "+cursor.getString(2));
					optionB.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionB.setText("B. "+cursor.getString(3));
					optionB.setVisibility(View.VISIBLE);
					optionC.setVisibility(View.VISIBLE);
					optionC.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionC.setText("C. "+cursor.getString(4));
					optionD.setVisibility(View.VISIBLE);
					optionD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionD.setText("D. "+cursor.getString(5));				
					optionE.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionE.setVisibility(View.INVISIBLE);
					optionF.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionF.setVisibility(View.INVISIBLE);
					if (correctAnswer.equals("E")){
						optionC.setText("C. "+cursor.getString(6));
						correctAnswer="C"; 
						}
					if (correctAnswer.equals("F")){
						optionD.setText("D. "+cursor.getString(7));
						correctAnswer="D";}
					break;
				// Level 75 shows three stars and all six options, and the stored letter is
				// returned unchanged.
				case 75:
					star1.setVisibility(View.VISIBLE);
					star2.setVisibility(View.VISIBLE);
					star3.setVisibility(View.VISIBLE);
					question.setText("Q"+questionNumber+"/"+totalQuestions+". "+cursor.getString(1));
					optionA.setVisibility(View.VISIBLE);
					optionA.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionA.setText("A. "+cursor.getString(2));
					optionB.setVisibility(View.VISIBLE);
					optionB.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionB.setText("B. "+cursor.getString(3));
					optionC.setVisibility(View.VISIBLE);
					optionC.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionC.setText("C. "+cursor.getString(4));	
					optionD.setVisibility(View.VISIBLE);
					optionD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionD.setText("D. "+cursor.getString(5));	
					optionE.setVisibility(View.VISIBLE);
					optionE.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionE.setText("E. "+cursor.getString(6));	
					optionF.setVisibility(View.VISIBLE);
					optionF.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					optionF.setText("F. "+cursor.getString(7));		
					break;
				}
			return correctAnswer;


			}
    /**
     * Hides wrong options for the hint tools, then checks the first option still shown. Level 25
     * hides one of A and B, level 50 hides two of A to D, and level 75 hides three of A to F,
     * leaving one, two and three options. Each wrong pick is redrawn until it differs from the
     * correct index and from earlier picks.
     */
    public void hideWrongOptions(RadioGroup group, String correctAnswer, int choiceCount, RadioButton optionA, RadioButton optionB, RadioButton optionC, RadioButton optionD, RadioButton optionE, RadioButton optionF){
    	int r=0, correctOption=0, tempR=0, tempR2=0;
    	// Maps the correct letter to a child index from 0 to 5. A is read from the parameter and B
    	// to F from the field; the hint tools pass the field, so both hold the same letter.
    	if(correctAnswer.equals("A")){correctOption=0;}
		else if(this.correctAnswer.equals("B")){correctOption=1;}
		else if(this.correctAnswer.equals("C")){correctOption=2;}
		else if(this.correctAnswer.equals("D")){correctOption=3;}
		else if(this.correctAnswer.equals("E")){correctOption=4;}
		else if(this.correctAnswer.equals("F")){correctOption=5;}
    	switch(choiceCount){
			// With only two options shown, whichever of A and B is not correct is hidden.
			case 25:if(this.correctAnswer.equals("A")){optionB.setVisibility(View.INVISIBLE);}
			else{optionA.setVisibility(View.INVISIBLE);}	break;							
			case 50:r = new Random().nextInt(4); //Return random int ranging 0-3
					// Redraws until r differs from the correct index, so the correct option is
					// never hidden.
					while(r == correctOption){r = new Random().nextInt(4);}
					tempR=r; //save r value
					switch(r){
						case 0: optionA.setVisibility(View.INVISIBLE); break;
						case 1: optionB.setVisibility(View.INVISIBLE); break;
						case 2: optionC.setVisibility(View.INVISIBLE); break;
						case 3: optionD.setVisibility(View.INVISIBLE); break;
					}
					// The second pick must also differ from the first, so two distinct wrong
					// options disappear.
					r = new Random().nextInt(4); while(r == correctOption || r==tempR){r = new Random().nextInt(4);}
					switch(r){
						case 0: optionA.setVisibility(View.INVISIBLE); break;
						case 1: optionB.setVisibility(View.INVISIBLE); break;
						case 2: optionC.setVisibility(View.INVISIBLE); break;
						case 3: optionD.setVisibility(View.INVISIBLE); break;
					} break;
			
			case 75: 
					r = new Random().nextInt(6); //Return random int ranging 0-5
					while(r == correctOption){r = new Random().nextInt(6);}
					tempR=r; //save r value
					switch(r){
						case 0: optionA.setVisibility(View.INVISIBLE); break;
						case 1: optionB.setVisibility(View.INVISIBLE); break;
						case 2: optionC.setVisibility(View.INVISIBLE); break;
						case 3: optionD.setVisibility(View.INVISIBLE); break;
						case 4: optionE.setVisibility(View.INVISIBLE); break;
						case 5: optionF.setVisibility(View.INVISIBLE); break;
					} 
					r = new Random().nextInt(6); while(r == correctOption || r==tempR){r = new Random().nextInt(6);}
					tempR2=r; //save r value
					switch(r){
						case 0: optionA.setVisibility(View.INVISIBLE); break;
						case 1: optionB.setVisibility(View.INVISIBLE); break;
						case 2: optionC.setVisibility(View.INVISIBLE); break;
						case 3: optionD.setVisibility(View.INVISIBLE); break;
						case 4: optionE.setVisibility(View.INVISIBLE); break;
						case 5: optionF.setVisibility(View.INVISIBLE); break;
					} 
					// The third pick excludes the correct index and both earlier picks.
					r = new Random().nextInt(6); while(r == correctOption || r==tempR || r==tempR2){r = new Random().nextInt(6);}
					switch(r){
						case 0: optionA.setVisibility(View.INVISIBLE); break;
						case 1: optionB.setVisibility(View.INVISIBLE); break;
						case 2: optionC.setVisibility(View.INVISIBLE); break;
						case 3: optionD.setVisibility(View.INVISIBLE); break;
						case 4: optionE.setVisibility(View.INVISIBLE); break;
						case 5: optionF.setVisibility(View.INVISIBLE); break;
					} break;				
		}
		//Select the first option that is still visible
		int selectedId=0;
		// Group child order matches A to F because onCreate assigns ids by child index. isShown is
		// false for the options just hidden, so the first remaining option is found.
		while(!group.getChildAt(selectedId).isShown()){selectedId++;}	//Find the first visible option
			// Checking the shown option moves the selection off any hidden option before the
			// player submits.
			switch(selectedId){
				case 0: optionA.setChecked(true); //Check option A
						optionB.setChecked(false); //Uncheck other options
						optionC.setChecked(false); 
						optionD.setChecked(false); 
						optionE.setChecked(false); 
						optionF.setChecked(false); break;
				case 1: optionB.setChecked(true); //Check option B
						optionA.setChecked(false); //Uncheck other options
						optionC.setChecked(false); 
						optionD.setChecked(false); 
						optionE.setChecked(false); 
						optionF.setChecked(false); break;
				case 2: optionC.setChecked(true); //Check option C
						optionB.setChecked(false); //Uncheck other options
						optionA.setChecked(false); 
						optionD.setChecked(false); 
						optionE.setChecked(false); 
						optionF.setChecked(false); break;
				case 3: optionD.setChecked(true); //Check option D
						optionB.setChecked(false); //Uncheck other options
						optionC.setChecked(false); 
						optionA.setChecked(false); 
						optionE.setChecked(false); 
						optionF.setChecked(false); break;
				case 4: optionE.setChecked(true); //Check option E
						optionB.setChecked(false); //Uncheck other options
						optionC.setChecked(false); 
						optionD.setChecked(false); 
						optionA.setChecked(false); 
						optionF.setChecked(false); break;
				case 5: optionF.setChecked(true); //Check option F
						optionB.setChecked(false); //Uncheck other options
						optionC.setChecked(false); 
						optionD.setChecked(false); 
						optionE.setChecked(false); 
						optionA.setChecked(false); break;
											
			}
    	
    	
    }

	/**
	 * On the help page (child 2), back returns to child 0 with the same slide as the help back
	 * button. On any other screen it asks for confirmation before finishing the activity.
	 */
	public void onBackPressed(){
		if(flipper.getDisplayedChild()==2){
			flipper.setInAnimation(this, R.anim.push_right_in);
			flipper.setOutAnimation(this, R.anim.push_right_out);
			flipper.setDisplayedChild(0);
			}
		else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// setCancelable(false) ignores outside taps and the back key, so only Yes or No
				// closes the dialog.
				builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
						PlayActivity.this.finish();//End activity
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
				    // Cancelling only closes the dialog; the game state is untouched.
				    dialog.cancel();
				   }
				});
				AlertDialog alert = builder.create();
				alert.show();}}

	/**
	 * Only delegates to the superclass; no views or fields are rebuilt here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	     }

	/**
	 * Wires the whole screen. It looks up the views, assigns radio ids, registers listeners for
	 * the options, help, start, hint, result and submit buttons, and sets the starting state of
	 * the hint tools. Quiz state lives in fields, while the view references are locals captured by
	 * the listeners.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playtab);

        achievements = new TrophyDialog(this);
	    //View correspondings of UI elements

    	flipper = ((ViewFlipper) findViewById(R.id.playflipper));
		TextView correctTextView = (TextView) findViewById(R.id.correctTextView); //Initialize TextView objects
		TextView incorrectTextView = (TextView) findViewById(R.id.incorrectTextView); //Initialize TextView objects
	    TextView scoreTextView = (TextView) findViewById(R.id.ScoreTextView); 
		TextView helpTextView = (TextView) findViewById(R.id.helppage);
	    // ScrollingMovementMethod lets the help text scroll inside its own view.
	    helpTextView.setMovementMethod(new ScrollingMovementMethod());
	    TextView questionTextView = (TextView) findViewById(R.id.PlayTextView);
	    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
	    TextView explanationTextView = (TextView) findViewById(R.id.explanationTextView);
	    ScrollView scrollView = (ScrollView) findViewById(R.id.explanationScrollView);
	    Button explanationBackButton = (Button) findViewById(R.id.explainBackButton);

	    Button nextSubmitButton = (Button) findViewById(R.id.button1);//Initialize Buttons and ImageButtons
	    Button resultYESButton = (Button) findViewById(R.id.resultYESbutton);
	    Button resultNOButton = (Button) findViewById(R.id.resultNObutton);
	    Button helpButton = (Button) findViewById(R.id.helpButton);
	    Button helpBackButton = (Button) findViewById(R.id.helpbackButton);
	    Button ans25Button = (Button) findViewById(R.id.ans25Button);
	    Button ans50Button = (Button) findViewById(R.id.ans50Button);
	    Button ans100Button = (Button) findViewById(R.id.ans100Button);
	    Button survivalButton = (Button) findViewById(R.id.survivalButton);
	    ImageButton hint1ImageButton = (ImageButton) findViewById(R.id.imageButton1);
	    ImageButton hint2ImageButton = (ImageButton) findViewById(R.id.imageButton2);
	    ImageButton hint3ImageButton = (ImageButton) findViewById(R.id.imageButton3);

	      /**
	       * RadioGroups and RadioButtons:
	       * RadioGroup will manage the value of RadioButtons
	       * Set ids for RadioButtons:
	       */
	    radioGroup.getChildAt(0).setId(R.id.RadioButton01);
	    // Children 0 to 5 receive RadioButton01 to 06 in order. hideWrongOptions and the submit
	    // handler rely on this order to map child index and id to letters A to F.
	    radioGroup.getChildAt(1).setId(R.id.RadioButton02);
	    radioGroup.getChildAt(2).setId(R.id.RadioButton03);
	    radioGroup.getChildAt(3).setId(R.id.RadioButton04);
	    radioGroup.getChildAt(4).setId(R.id.RadioButton05);
	    radioGroup.getChildAt(5).setId(R.id.RadioButton06);
	    
	    //Check the first radio button in radio group
	    radioGroup.check(R.id.RadioButton01);
	    // The lookups come after the ids are assigned, because they search by the new ids.
	    RadioButton optionA = (RadioButton) findViewById(R.id.RadioButton01);
	    RadioButton optionB = (RadioButton) findViewById(R.id.RadioButton02);
	    RadioButton optionC = (RadioButton) findViewById(R.id.RadioButton03);
	    RadioButton optionD = (RadioButton) findViewById(R.id.RadioButton04);
	    RadioButton optionE = (RadioButton) findViewById(R.id.RadioButton05);
	    RadioButton optionF = (RadioButton) findViewById(R.id.RadioButton06);
	    // Transparent backgrounds are also what undoes the cyan highlight that a correct answer
	    // leaves.
	    optionA.setBackgroundColor(Color.TRANSPARENT);
	    optionB.setBackgroundColor(Color.TRANSPARENT);
	    optionC.setBackgroundColor(Color.TRANSPARENT);
	    optionD.setBackgroundColor(Color.TRANSPARENT);
	    optionE.setBackgroundColor(Color.TRANSPARENT);
	    optionF.setBackgroundColor(Color.TRANSPARENT);

	    // After grading, when the button reads Next, tapping the correct option shows a trophy and
	    // swaps the options for the explanation panel. The language comes from the TRANS
	    // preference and defaults to the lang string resource parsed as an int, so that resource
	    // must hold a number. The listeners for B to F repeat this with their own letter.
	    optionA.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
				if(correctAnswer.equals("A") && nextSubmitButton.getText().equals("Next")){
						achievements.showTrophy("B4");
						prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
						int lang = prefs.getInt("TRANS", Integer.parseInt(getBaseContext().getResources().getString(R.string.lang)));
						showExplanation(explanationTextView, lang, explanation);
						radioGroup.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						explanationBackButton.setVisibility(View.VISIBLE);
					}
				}
			});
	    
	    optionB.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
				if(correctAnswer.equals("B") && nextSubmitButton.getText().equals("Next")){
					achievements.showTrophy("B4");
					prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
					int lang = prefs.getInt("TRANS", Integer.parseInt(getBaseContext().getResources().getString(R.string.lang)));
					showExplanation(explanationTextView, lang, explanation);
					radioGroup.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					explanationBackButton.setVisibility(View.VISIBLE);

				}
				}
			});
	    
	    optionC.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
				if(correctAnswer.equals("C") && nextSubmitButton.getText().equals("Next")){
					achievements.showTrophy("B4");
					prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
					int lang = prefs.getInt("TRANS", Integer.parseInt(getBaseContext().getResources().getString(R.string.lang)));
					showExplanation(explanationTextView, lang, explanation);
					radioGroup.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					explanationBackButton.setVisibility(View.VISIBLE);
	
				}
				}
				});
	    
	    optionD.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
				if(correctAnswer.equals("D") && nextSubmitButton.getText().equals("Next")){
					achievements.showTrophy("B4");
					prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
					int lang = prefs.getInt("TRANS", Integer.parseInt(getBaseContext().getResources().getString(R.string.lang)));
					showExplanation(explanationTextView, lang, explanation);
					radioGroup.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					explanationBackButton.setVisibility(View.VISIBLE);

				}
            }});
	    
	    optionE.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
				if(correctAnswer.equals("E") && nextSubmitButton.getText().equals("Next")){
					achievements.showTrophy("B4");
					prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
					int lang = prefs.getInt("TRANS", Integer.parseInt(getBaseContext().getResources().getString(R.string.lang)));
					showExplanation(explanationTextView, lang, explanation);
					radioGroup.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					explanationBackButton.setVisibility(View.VISIBLE);

				}
            }});
	    
	    optionF.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
				if(correctAnswer.equals("F") && nextSubmitButton.getText().equals("Next")){
					achievements.showTrophy("B4");
					prefs = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
					int lang = prefs.getInt("TRANS", Integer.parseInt(getBaseContext().getResources().getString(R.string.lang)));
					showExplanation(explanationTextView, lang, explanation);
					radioGroup.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					explanationBackButton.setVisibility(View.VISIBLE);

				}
            }});
	      
	    // Returns from the explanation panel to the options; the Next press does the same before
	    // loading a question.
	    explanationBackButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
		        radioGroup.setVisibility(View.VISIBLE);
		        scrollView.setVisibility(View.GONE);
		        explanationBackButton.setVisibility(View.GONE);
            }});

	    // Stays hidden until showCombo makes it visible, and every press of the submit button
	    // hides it again.
	    final ImageView comboImage = (ImageView) findViewById(R.id.imageView1);
    	comboImage.setVisibility(View.GONE);
    	// One animation per streak range: 2 to 5, 6 to 9, and 10 and above, chosen in the submit
    	// handler.
    	Animation comboAnim1 = AnimationUtils.loadAnimation(this, R.anim.combo_anim_1);
    	Animation comboAnim2 = AnimationUtils.loadAnimation(this, R.anim.combo_anim_2);
    	Animation comboAnim3 = AnimationUtils.loadAnimation(this, R.anim.combo_anim_3);
    	final ImageView star1=(ImageView) findViewById(R.id.starimageView1);
    	final ImageView star2=(ImageView) findViewById(R.id.starimageView2);
    	final ImageView star3=(ImageView) findViewById(R.id.starimageView3);
	    scoreTextView.setText(Integer.toString(score));
	    
	    //Attach action listeners to buttons:
	      
	      helpButton.setOnClickListener(new View.OnClickListener(){
	          // Help opens child 2 with the push-left animations; the help back button and
	          // onBackPressed return with the push-right ones.
	          public void onClick(View v){
	        	flipper.setInAnimation(PlayActivity.this, R.anim.push_left_in);
	    		flipper.setOutAnimation(PlayActivity.this, R.anim.push_left_out);
	        	flipper.setDisplayedChild(2);
	          }
	        });
	      
	      helpBackButton.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){
	        	flipper.setInAnimation(PlayActivity.this, R.anim.push_right_in);
	    		flipper.setOutAnimation(PlayActivity.this, R.anim.push_right_out);
	        	flipper.setDisplayedChild(0);
	          }
	        });
	      
	      // Starts a 25-question game: it sizes the per-question arrays, opens both databases and
	      // loads question 1 at the current difficulty.
	      ans25Button.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){
	        	totalQuestions=25;
	        	questionIds = new int[totalQuestions];
	        	userAnswers = new String[totalQuestions];
	        	correctAnswerTexts = new String[totalQuestions];
	  	        quizDb.open();	
	  	        recordDb.open();	
			    cursor = quizDb.getQuestionsByDifficulty(difficulty, askedIds); 
				// The query must return at least one row, because nextInt needs a positive bound.
				int randomPos = new Random().nextInt(cursor.getCount()); 
				cursor.moveToPosition(randomPos); //Move cursor to the random item 
				// The id is appended to askedIds so that later queries receive it.
				askedIds = askedIds + "," + cursor.getString(0);
				questionIds[questionNumber-1]= Integer.parseInt(cursor.getString(0));
				// Column 10 is parsed again and passed in as the choice count; setupQuestion also
				// stores it in the field.
				correctAnswer=setupQuestion(questionTextView, questionNumber, cursor, optionA, optionB, optionC, optionD, optionE, optionF, Integer.parseInt(cursor.getString(10)), star1, star2, star3);
				explanation = cursor.getString(11);
				radioGroup.check(R.id.RadioButton01);
				flipper.setDisplayedChild(1);
				// Closing is fine here because every value needed later has already been copied
				// into fields.
				cursor.close();
	          }
	        });
	      
	      // Same start sequence as the 25 button, with 50 questions.
	      ans50Button.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){
	        	totalQuestions=50;
	        	questionIds = new int[totalQuestions];
	        	userAnswers = new String[totalQuestions];
	        	correctAnswerTexts = new String[totalQuestions];
	  	        quizDb.open();
	  	        recordDb.open();	
			    cursor = quizDb.getQuestionsByDifficulty(difficulty, askedIds); 
				int randomPos = new Random().nextInt(cursor.getCount()); 
				cursor.moveToPosition(randomPos); //Move cursor to the random item 
				askedIds = askedIds + "," + cursor.getString(0);
				questionIds[questionNumber-1]= Integer.parseInt(cursor.getString(0));
				correctAnswer=setupQuestion(questionTextView, questionNumber, cursor, optionA, optionB, optionC, optionD, optionE, optionF, Integer.parseInt(cursor.getString(10)), star1, star2, star3);
				explanation = cursor.getString(11);

				radioGroup.check(R.id.RadioButton01);
				flipper.setDisplayedChild(1);
				cursor.close();
	          }
	        });	 
	      
	      // The 100-question and sudden death buttons only show the download dialog and change no
	      // game state.
	      ans100Button.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){	
	  	        buildDownloadDialog("To play 100 Questions Quiz, please get FULL version for FREE!").show();
	          }
	        });	 
	      
	      survivalButton.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){	
	  	        buildDownloadDialog("To play Sudden Death Mode, please get FULL version for FREE!").show();
	          }
	        });	 
	      
	      
	      //50:50 tool
	      
	      hint1ImageButton.setOnClickListener(new View.OnClickListener(){
	          // Acts only while the button reads Submit, so a hint cannot alter an answer that has
	          // already been graded. Once used, the tool becomes unclickable and shows the used
	          // image until a new game resets it.
	          public void onClick(View v){	
	  	        if(nextSubmitButton.getText().equals("Submit")){
	  		        hint1ImageButton.setClickable(false);
	  		      	hint1ImageButton.setBackgroundResource(R.drawable.tool5050_used);
	  	        	hideWrongOptions(radioGroup, correctAnswer, choiceCount, optionA, optionB, optionC, optionD, optionE, optionF);
	  	        	achievements.showTrophy("B6");
	  		      }
	          }
	        });	
	      
	      // Works like the first tool for the tool unlocked at streak 10.
	      hint2ImageButton.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){	
	  	        if(nextSubmitButton.getText().equals("Submit")){
	  	        	// hint2Used is set by the second tool, the one unlocked at streak 10. It stops
	  	        	// that tool from being re-enabled when the streak reaches 10 again.
	  	        	hint2Used=1;
	  	        	hint2ImageButton.setClickable(false);
	  	        	hint2ImageButton.setBackgroundResource(R.drawable.tool5050_used);
	  	        	hideWrongOptions(radioGroup, correctAnswer, choiceCount, optionA, optionB, optionC, optionD, optionE, optionF);
	  	        	achievements.showTrophy("B6");
	  	        	}
	          }
	        });	
	      
	      hint3ImageButton.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){	
	  	        if(nextSubmitButton.getText().equals("Submit")){
	  	        	// hint3Used is set by the third tool, the one unlocked at streak 20, and
	  	        	// blocks its re-enabling in the same way.
	  	        	hint3Used=1;
	  	        	hint3ImageButton.setClickable(false);
	  	        	hint3ImageButton.setBackgroundResource(R.drawable.tool5050_used);
	  	        	hideWrongOptions(radioGroup, correctAnswer, choiceCount, optionA, optionB, optionC, optionD, optionE, optionF);
	  	        	achievements.showTrophy("B6");

	  	        	}
	          }
	        });	
	      
	      // Starting state: only the first tool can be used, and the other two wait for streaks 10
	      // and 20 in the submit handler.
	      hint1ImageButton.setClickable(true);
	      hint2ImageButton.setClickable(false);
	      hint3ImageButton.setClickable(false);
	      //50:50 tool-end

	      resultYESButton.setOnClickListener(new View.OnClickListener(){
	          // Saves the finished game: the wrong answers first, then the summary row. It then
	          // resets every counter and loads a new first question, as the discard button does.
	          public void onClick(View v){	

				cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				Date rightNow = cal.getTime();
				
				// The timestamp has minute precision, as year-month-day hour:minute.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String timestamp = sdf.format(rightNow);
				
				int recordType = 0; //0: 25 questions, 1: 50 questions, 2: 100 questions, 3: survival mode
				// A length other than 25, 50 or 100 maps to type 3 in mode 1 and to type 0
				// otherwise.
				if(totalQuestions==25){recordType=0;}
				else if(totalQuestions==50){recordType=1;}
				else if(totalQuestions==100){recordType=2;}
				else{
					if(mode==1){recordType=3;}
					else{recordType=0;}}
				
				// The record count read here, plus one, tags each wrong answer. It is read before
				// addRecord below adds the new summary row.
				cursor=recordDb.getAllRecords();

				for(int i=0; i<totalQuestions; i++){
					// Skips questions never answered or graded. Matching texts mean the answer was
					// correct, so only mismatches are stored.
					if(userAnswers[i]!=null && correctAnswerTexts[i]!=null){
							if(!userAnswers[i].equals(correctAnswerTexts[i])){
								recordDb.addWrongAnswer(cursor.getCount()+1, questionIds[i], userAnswers[i], correctAnswerTexts[i]);
								}}}
				
				// Summary values are stored as strings in the order max streak, score, time,
				// correct, incorrect, followed by the numeric record type.
				recordDb.addRecord(Integer.toString(maxStreak), Integer.toString(score), timestamp, Integer.toString(correctCount), Integer.toString(incorrectCount), recordType);
	        	buildMessageDialog("Your record is saved successfully! You can read your saved records in RECORD tab.").show();
	        	
				//Reset data
	        	questionNumber = 1;
	        	// totalQuestions is not reset, so the new arrays and the replay keep the previous
	        	// game's length.
	        	difficulty = 50;
	        	score = 0;
	        	streak = 0;
	        	maxStreak = 0;
	        	askedIds = "0";
	        	questionIds = new int[totalQuestions];
	        	userAnswers = new String[totalQuestions];
	        	correctAnswerTexts = new String[totalQuestions];
	        	hint2Used=0; hint3Used=0;
	        	correctCount=0; incorrectCount=0;
	  	    	mode=0;	  			
	  			//end reset
			    
	        	correctTextView.setText(Integer.toString(correctCount)); 
	        	incorrectTextView.setText(Integer.toString(incorrectCount)); 
	        	scoreTextView.setText(Integer.toString(score)); 
	        	questionTextView.setTextColor(Color.BLACK);
	        	// The record cursor is closed before the field is reused for the question query.
	        	cursor.close();
			    cursor = quizDb.getQuestionsByDifficulty(difficulty, askedIds); 
				int randomPos = new Random().nextInt(cursor.getCount()); 
				cursor.moveToPosition(randomPos); //Move cursor to the random item 
				askedIds = askedIds + "," + cursor.getString(0);
				questionIds[questionNumber-1]= Integer.parseInt(cursor.getString(0));
				correctAnswer=setupQuestion(questionTextView, questionNumber, cursor, optionA, optionB, optionC, optionD, optionE, optionF, Integer.parseInt(cursor.getString(10)), star1, star2, star3);
				explanation = cursor.getString(11);
	        	// The button returns to Submit. The first tool becomes usable again, and the other
	        	// two show their locked images and stay unclickable until streaks 10 and 20.
	        	nextSubmitButton.setText("Submit");
				nextSubmitButton.setVisibility(View.VISIBLE);
				hint1ImageButton.setBackgroundResource(R.drawable.tool5050);
				hint1ImageButton.setClickable(true);
				hint2ImageButton.setBackgroundResource(R.drawable.tool5050_10combo);
				hint2ImageButton.setClickable(false);
				hint3ImageButton.setBackgroundResource(R.drawable.tool5050_20combo);
				hint3ImageButton.setClickable(false);
				// Result buttons are hidden. The options that the end screen set to GONE become
				// visible again through setupQuestion, according to the new choice count.
				resultYESButton.setVisibility(View.GONE);
				resultNOButton.setVisibility(View.GONE);
				optionA.setBackgroundColor(Color.TRANSPARENT);
				optionB.setBackgroundColor(Color.TRANSPARENT);
				optionC.setBackgroundColor(Color.TRANSPARENT);
				optionD.setBackgroundColor(Color.TRANSPARENT);
				optionE.setBackgroundColor(Color.TRANSPARENT);
				optionF.setBackgroundColor(Color.TRANSPARENT);
				flipper.setDisplayedChild(0);	
				cursor.close();
	          }
	        });	
	     
	      // Discards the finished game with the same reset and new first question as saving,
	      // without writing to the record database.
	      resultNOButton.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){	
	        	questionNumber = 1;
	        	difficulty = 50;
	        	score = 0;
	        	streak = 0;
	        	maxStreak = 0;
	        	askedIds = "0";
	        	questionIds = new int[totalQuestions];
	        	userAnswers = new String[totalQuestions];
	        	correctAnswerTexts = new String[totalQuestions];
	        	hint2Used=0; hint3Used=0;
	        	correctCount=0; incorrectCount=0;
	  	    	mode=0;		  			
	  			//end reset
			    
	        	incorrectTextView.setText(Integer.toString(correctCount)); 
	        	correctTextView.setText(Integer.toString(incorrectCount)); 
	        	scoreTextView.setText(Integer.toString(score)); 
	        	questionTextView.setTextColor(Color.BLACK);
	  	        cursor = quizDb.getQuestionsByDifficulty(difficulty, askedIds); 
				int randomPos = new Random().nextInt(cursor.getCount()); 
				cursor.moveToPosition(randomPos); //Move cursor to the random item 
				askedIds = askedIds + "," + cursor.getString(0);
				questionIds[questionNumber-1]= Integer.parseInt(cursor.getString(0));
				correctAnswer=setupQuestion(questionTextView, questionNumber, cursor, optionA, optionB, optionC, optionD, optionE, optionF, Integer.parseInt(cursor.getString(10)), star1, star2, star3);
				explanation = cursor.getString(11);
	        	nextSubmitButton.setText("Submit");
				nextSubmitButton.setVisibility(View.VISIBLE);
				hint1ImageButton.setBackgroundResource(R.drawable.tool5050);
				hint1ImageButton.setClickable(true);
				hint2ImageButton.setBackgroundResource(R.drawable.tool5050_10combo);
				hint2ImageButton.setClickable(false);
				hint3ImageButton.setBackgroundResource(R.drawable.tool5050_20combo);
				hint3ImageButton.setClickable(false);
	        	resultYESButton.setVisibility(View.GONE);
	        	resultNOButton.setVisibility(View.GONE);
	        	optionA.setBackgroundColor(Color.TRANSPARENT);
	        	optionB.setBackgroundColor(Color.TRANSPARENT);
	        	optionC.setBackgroundColor(Color.TRANSPARENT);
	        	optionD.setBackgroundColor(Color.TRANSPARENT);
	        	optionE.setBackgroundColor(Color.TRANSPARENT);
	        	optionF.setBackgroundColor(Color.TRANSPARENT);
	    		flipper.setDisplayedChild(0);
	    		cursor.close();
	          }
	        });	 
	      
		  // One button drives both phases through its label. Submit grades the checked option and
		  // switches the label to Next; Next loads the following question or, after the last one,
		  // shows the results. The option listeners and the hint tools test the same label.
		  nextSubmitButton.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){	
	  	         // Any combo image left from the previous grading is hidden on both kinds of
	  	         // press.
	  	         comboImage.setVisibility(View.GONE); 
	  	         if(nextSubmitButton.getText().equals("Submit")){
					// The checked id gives the letter, and the text after its letter prefix is
					// stored as the player's answer. Both setupQuestion callers and
					// hideWrongOptions leave an option checked.
					switch(radioGroup.getCheckedRadioButtonId()){
					case R.id.RadioButton01:
						selectedAnswer="A"; //Selected answer		
						// Splitting "A. text" on "A. " gives an empty first element and the option
						// text second; an option text that itself contains "A. " would be cut at
						// that point.
						String[] temp1 = optionA.getText().toString().split("A. ");
						userAnswers[questionNumber-1] = temp1[1];
						break;
		
					case R.id.RadioButton02:
						selectedAnswer="B"; //Selected answer
						String[] temp2 = optionB.getText().toString().split("B. ");
						userAnswers[questionNumber-1] = temp2[1];
						break;
						
					case R.id.RadioButton03:
						selectedAnswer="C"; //Selected answer
						String[] temp3 = optionC.getText().toString().split("C. ");
						userAnswers[questionNumber-1] = temp3[1];
						break;
				
					case R.id.RadioButton04:
						selectedAnswer="D"; //Selected answer
						String[] temp4 = optionD.getText().toString().split("D. ");
						userAnswers[questionNumber-1] = temp4[1];
						break;

					case R.id.RadioButton05:
						selectedAnswer="E"; //Selected answer
						String[] temp5 = optionE.getText().toString().split("E. ");
						userAnswers[questionNumber-1] = temp5[1];
						break;
							
					case R.id.RadioButton06:
						selectedAnswer="F"; //Selected answer
						String[] temp6 = optionF.getText().toString().split("F. ");
						userAnswers[questionNumber-1] = temp6[1];
						break;
							
					}
					//Compare selected answer with correct answer
					if(selectedAnswer.equals(correctAnswer)){

						// Correct answer: difficulty rises by the question's points, and the
						// streak grows before scoring, so the first correct answer in a row
						// already counts as streak 1.
						difficulty=difficulty+pointsPerQuestion;
						streak++;
						correctCount++;
						// In mode 1, the 500th correct answer shows a trophy.
						if(mode==1 && correctCount==500){achievements.showTrophy("G3");}
						correctTextView.setText(Integer.toString(correctCount)); 
						if(streak>maxStreak){maxStreak=streak;}
						// Stores the correct text, toasts points times streak, and marks the
						// correct option with a cyan background and a tick.
						if(correctAnswer.equals("A")){
							String[] temp = optionA.getText().toString().split("A. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							Toast.makeText(PlayActivity.this, "CORRECT! +"+Integer.toString(pointsPerQuestion*streak)+" Scores",Toast.LENGTH_SHORT).show();
							optionA.setBackgroundColor(Color.CYAN);
							optionA.setCompoundDrawablesWithIntrinsicBounds(null,null,getBaseContext().getResources().getDrawable(R.drawable.tick_question),null);}
						else if(correctAnswer.equals("B")){
							String[] temp = optionB.getText().toString().split("B. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							Toast.makeText(PlayActivity.this, "CORRECT! +"+Integer.toString(pointsPerQuestion*streak)+" Scores",Toast.LENGTH_SHORT).show();
							optionB.setBackgroundColor(Color.CYAN);
							optionB.setCompoundDrawablesWithIntrinsicBounds(null,null,getBaseContext().getResources().getDrawable(R.drawable.tick_question),null);}
						else if(correctAnswer.equals("C")){
							String[] temp = optionC.getText().toString().split("C. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							Toast.makeText(PlayActivity.this, "CORRECT! +"+Integer.toString(pointsPerQuestion*streak)+" Scores",Toast.LENGTH_SHORT).show();
							optionC.setBackgroundColor(Color.CYAN);
							optionC.setCompoundDrawablesWithIntrinsicBounds(null,null,getBaseContext().getResources().getDrawable(R.drawable.tick_question),null);}
						else if(correctAnswer.equals("D")){
							String[] temp = optionD.getText().toString().split("D. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							Toast.makeText(PlayActivity.this, "CORRECT! +"+Integer.toString(pointsPerQuestion*streak)+" Scores",Toast.LENGTH_SHORT).show();
							optionD.setBackgroundColor(Color.CYAN);
							optionD.setCompoundDrawablesWithIntrinsicBounds(null,null,getBaseContext().getResources().getDrawable(R.drawable.tick_question),null);}
						else if(correctAnswer.equals("E")){
							String[] temp = optionE.getText().toString().split("E. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							Toast.makeText(PlayActivity.this, "CORRECT! +"+Integer.toString(pointsPerQuestion*streak)+" Scores",Toast.LENGTH_SHORT).show();
							optionE.setBackgroundColor(Color.CYAN);
							optionE.setCompoundDrawablesWithIntrinsicBounds(null,null,getBaseContext().getResources().getDrawable(R.drawable.tick_question),null);}
						else if(correctAnswer.equals("F")){
							String[] temp = optionF.getText().toString().split("F. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							Toast.makeText(PlayActivity.this, "CORRECT! +"+Integer.toString(pointsPerQuestion*streak)+" Scores",Toast.LENGTH_SHORT).show();
							optionF.setBackgroundColor(Color.CYAN);
							optionF.setCompoundDrawablesWithIntrinsicBounds(null,null,getBaseContext().getResources().getDrawable(R.drawable.tick_question),null);}
						
						// The score adds points times streak, with the multiplier capped at 50.
						// Example: 10 points at streak 3 adds 30, and at streak 60 it adds 500.
						// After the increment above, the streak is at least 1 here.
						if(streak>0 && streak <51){score=score + pointsPerQuestion*streak;}
						else if(streak>49){score=score + pointsPerQuestion*50;}
						else{score=score + pointsPerQuestion;}
						// Upper clamp: 95 plus 10 gives 105, which is stored as 100.
						if(difficulty>100){difficulty=100;}

						// Combo animation by streak: 2 to 5 uses the first, 6 to 9 the second, 10
						// and above the third. A streak of 1 shows no combo.
						if(streak>1 && streak <6) {showCombo(streak, comboImage, comboAnim1);}
						else if(streak>5 && streak <10) {showCombo(streak, comboImage, comboAnim2);}
						else if(streak>9) {showCombo(streak, comboImage, comboAnim3);
						// Milestones inside the 10-and-above branch: trophies at 10, 20, 30, 40
						// and 50. At 10 and 20 the second and third tools unlock unless they were
						// already used this game.
						if(streak==10){
							achievements.showTrophy("B7");
							if(hint2Used!=1){
								hint2ImageButton.setBackgroundResource(R.drawable.tool5050);
								hint2ImageButton.setClickable(true);
							}}
						if(streak==20){
							achievements.showTrophy("S2");
							if(hint3Used!=1){
								hint3ImageButton.setBackgroundResource(R.drawable.tool5050);
								hint3ImageButton.setClickable(true);
							}}
						if(streak==30){achievements.showTrophy("S3");}
						if(streak==40){achievements.showTrophy("S4");}
						if(streak==50){achievements.showTrophy("G1");}}
						scoreTextView.setText(Integer.toString(score));
						nextSubmitButton.setText("Next");
						// Cleared so that mode 1 does not end the game on the next Next press.
						lastWrong=0;
					}
					else{
						// Wrong answer: difficulty drops by the question's points. The correct
						// option gets the arrow and the chosen option gets the cross, the score
						// stays unchanged, and the streak restarts at 0.
						difficulty=difficulty-pointsPerQuestion;
						incorrectCount++;
						incorrectTextView.setText(Integer.toString(incorrectCount));
						if(correctAnswer.equals("A")){
							String[] temp = optionA.getText().toString().split("A. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							optionA.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.correct_arrow),null);}
						else if(correctAnswer.equals("B")){
							String[] temp = optionB.getText().toString().split("B. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							optionB.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.correct_arrow),null);}
						else if(correctAnswer.equals("C")){
							String[] temp = optionC.getText().toString().split("C. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							optionC.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.correct_arrow),null);}
						else if(correctAnswer.equals("D")){
							String[] temp = optionD.getText().toString().split("D. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							optionD.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.correct_arrow),null);}
						else if(correctAnswer.equals("E")){
							String[] temp = optionE.getText().toString().split("E. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							optionE.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.correct_arrow),null);}
						else if(correctAnswer.equals("F")){
							String[] temp = optionF.getText().toString().split("F. ");
							correctAnswerTexts[questionNumber-1] = temp[1];
							optionF.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.correct_arrow),null);}
						
						if(selectedAnswer.equals("A")){optionA.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.cross),null);}
						else if(selectedAnswer.equals("B")){optionB.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.cross),null);}
						else if(selectedAnswer.equals("C")){optionC.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.cross),null);}
						else if(selectedAnswer.equals("D")){optionD.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.cross),null);}
						else if(selectedAnswer.equals("E")){optionE.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.cross),null);}
						else if(selectedAnswer.equals("F")){optionF.setCompoundDrawablesWithIntrinsicBounds(null,null,PlayActivity.this.getBaseContext().getResources().getDrawable(R.drawable.cross),null);}
						
						// Lower clamp: 5 minus 10 gives -5, which is stored as 0.
						if(difficulty<0){difficulty=0;}
						streak=0;
						scoreTextView.setText(Integer.toString(score));
						nextSubmitButton.setText("Next");
						// Makes mode 1 end the game on the next Next press.
						lastWrong=1;
					}
				}
				else if(nextSubmitButton.getText().equals("Next")){
					// Clears highlights and closes the explanation panel before the next question
					// is shown.
					optionA.setBackgroundColor(Color.TRANSPARENT);
					optionB.setBackgroundColor(Color.TRANSPARENT);
					optionC.setBackgroundColor(Color.TRANSPARENT);
					optionD.setBackgroundColor(Color.TRANSPARENT);
					optionE.setBackgroundColor(Color.TRANSPARENT);
					optionF.setBackgroundColor(Color.TRANSPARENT);
					radioGroup.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					explanationBackButton.setVisibility(View.GONE);
					
					// More questions remain while questionNumber is below the total; at equality
					// the results screen is shown instead.
					if (questionNumber <totalQuestions){
						// Mode 1 picks from every question not yet asked, without regard to
						// difficulty.
						if(mode==1){cursor = quizDb.getQuestionsExcluding(askedIds);}
						else{cursor = quizDb.getQuestionsByDifficulty(difficulty, askedIds); }
						int randomPos = new Random().nextInt(cursor.getCount()); 
						cursor.moveToPosition(randomPos); //Move cursor to the random item 	

						// questionNumber, askedIds and the label only change once a row has been
						// read; otherwise the button stays on Next.
						if (cursor != null && !cursor.isAfterLast() && !cursor.isBeforeFirst() && cursor.getCount()>0) {
							questionNumber++;
							askedIds = askedIds + "," + cursor.getString(0);
							questionIds[questionNumber-1]= Integer.parseInt(cursor.getString(0));
    						// setupQuestion replaces this text with the "Qn/total" form for choice
    						// counts 25, 50 and 75.
    						questionTextView.setText("Q"+questionNumber+". "+cursor.getString(1));
    						correctAnswer=setupQuestion(questionTextView, questionNumber, cursor, optionA, optionB, optionC, optionD, optionE, optionF, Integer.parseInt(cursor.getString(10)), star1, star2, star3);
    						explanation = cursor.getString(11);
    						radioGroup.check(R.id.RadioButton01); //Reset radio options
    						nextSubmitButton.setText("Submit");
							}	
						cursor.close();
					}
		
					else{ //Count to max questions display results
						// End of a regular game: the download dialog appears, summary text
						// replaces the question, the options are hidden, and the save and discard
						// buttons replace Submit.
						buildDownloadDialog("Want a more powerful question bank?\nUpgrade your Lite version(360 questions) to the FULL version (1500 questions) for FREE!").show();
						// Switches the question text to a highlight colour; the save and discard
						// handlers set it back to black.
						questionTextView.setTextColor(0xFFFB6311);
						questionTextView.setText("Test completed! Save record?\nScores: "+Integer.toString(score)+"\nMax. combo: "+Integer.toString(maxStreak)+"\nCorrect: "+Integer.toString(correctCount)+" Incorrect: "+Integer.toString(incorrectCount));
						optionA.setVisibility(View.GONE); optionB.setVisibility(View.GONE); optionD.setVisibility(View.GONE); optionC.setVisibility(View.GONE); optionE.setVisibility(View.GONE); optionF.setVisibility(View.GONE);
						resultYESButton.setVisibility(View.VISIBLE);resultNOButton.setVisibility(View.VISIBLE);nextSubmitButton.setVisibility(View.INVISIBLE);
						// Trophies for all-correct or all-wrong results, checked separately for
						// each quiz length and for mode 1.
						if(totalQuestions==25 && correctCount==25){achievements.showTrophy("B8");}
						if(totalQuestions==25 && correctCount==0){achievements.showTrophy("B9");}
						if(totalQuestions==50 && correctCount==0){achievements.showTrophy("B10");}
						if(totalQuestions==50 && correctCount==50){achievements.showTrophy("S1");}
						if(totalQuestions==100 && correctCount==100){achievements.showTrophy("G2");}
						if(mode==1 && correctCount==1000){achievements.showTrophy("G4");}
					}
					// In mode 1, a wrong answer ends the game with the same results screen,
					// whatever the question count.
					if(mode==1){
						if(lastWrong==1){
							buildDownloadDialog("Want a more powerful question bank?\nUpgrade your Lite version(360 questions) to the FULL version (1500 questions) for FREE!").show();
							questionTextView.setTextColor(0xFFFB6311);
							questionTextView.setText("Test completed! Save record?\nScores: "+Integer.toString(score)+"\nMax. combo: "+Integer.toString(maxStreak)+"\nCorrect: "+Integer.toString(correctCount)+" Incorrect: "+Integer.toString(incorrectCount));
							optionA.setVisibility(View.GONE); optionB.setVisibility(View.GONE); optionD.setVisibility(View.GONE); optionC.setVisibility(View.GONE); optionE.setVisibility(View.GONE); optionF.setVisibility(View.GONE);
							resultYESButton.setVisibility(View.VISIBLE);resultNOButton.setVisibility(View.VISIBLE);nextSubmitButton.setVisibility(View.INVISIBLE);
						}
					}
				}
	          }
	        });	


	}
	
	/**
	 * Only delegates to the superclass; no quiz state is saved on pause.
	 */
	@Override
	public void onPause() {
	     super.onPause();
	     }






}
