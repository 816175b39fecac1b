/*
 * Awards one-off achievements stored in the "TROPHIES" preferences file and announces each with a
 * custom dialog. A key maps to an int, 0 or absent meaning not yet earned; showTrophy sets it to 1
 * and shows the dialog only on the first call for that key, so later calls for the same key do
 * nothing. The key's first letter, B, S, G or P, picks the group and the bronze, silver, gold or
 * platinum image, and the exact key picks the title and description. getTrophyCount lets other
 * code read the same stored value.
 */
package tc.engsoft.QA2_lite;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One instance holds one Dialog, reused on every showTrophy call.
 */
public class TrophyDialog 
{
	Context context;
	Dialog dialog;
	SharedPreferences prefs;
	
	/**
	 * The same context backs both the preferences file and the Dialog.
	 */
	TrophyDialog(Context context)
	{
		this.context=context;
		prefs=context.getSharedPreferences("TROPHIES", Context.MODE_PRIVATE);
		dialog=new Dialog(context);
	}
	
	/**
	 * Returns the stored value for the key, or 0 when it was never set; showTrophy only ever
	 * writes 1, so within this class the result is 0 or 1.
	 */
	int getTrophyCount(String trophy)
	{
		return prefs.getInt(trophy, 0);
	}
	
	void showTrophy(String trophy)
	{
		// Makes the award happen once: a second call with "B1" finds 1 and returns without
		// touching the dialog.
		if (prefs.getInt(trophy, 0)==0) //if no trophy, then show trophy dialog
		{
			// The layout must be set before the findViewById calls below, which return views from
			// it.
			dialog.setContentView(R.layout.trophy_dialog);
			SharedPreferences.Editor editor=prefs.edit();
			editor.putInt(trophy, 1);
			// The flag is committed before the dialog is filled, so the trophy is recorded as
			// earned before anything is displayed; commit writes synchronously.
			editor.commit();
			// Bronze
			if (trophy.startsWith("B"))
			{
				// Each key has its own if rather than else-if; equals makes the branches
				// exclusive, so at most one fills the dialog. A key with a known prefix but no
				// branch, such as "B12", is still stored as earned and shows the layout without
				// the title, text or image set here.
				if (trophy.equals("B1"))
				{
					// Every branch sets the same three things: the title, a description ending
					// with a pointer to the trophies list, and the group image.
					dialog.setTitle("You got Bronze trophy 1!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 1:\nAdded favourite word\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B2"))
				{
					dialog.setTitle("You got Bronze trophy 2!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 2:\nDeleted favourite word\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B3"))
				{
					dialog.setTitle("You got Bronze trophy 3!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 3:\nRead Info page\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B4"))
				{
					dialog.setTitle("You got Bronze trophy 4!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 4:\nRead answer explanation in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B5"))
				{
					dialog.setTitle("You got Bronze trophy 5!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 5:\nRead quiz record details\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B6"))
				{
					dialog.setTitle("You got Bronze trophy 6!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 6:\nUsed 50:50 tool in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B7"))
				{
					dialog.setTitle("You got Bronze trophy 7!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 7:\nGot 10 combo in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B8"))
				{
					dialog.setTitle("You got Bronze trophy 8!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 8:\nAnswered all correct in 25Q mode\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B9"))
				{
					dialog.setTitle("You got Bronze trophy 9!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 9:\nAnswered all wrong in 25Q mode\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B10"))
				{
					dialog.setTitle("You got Bronze trophy 10!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 10:\nAnswered all wrong in 50Q mode\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
				if (trophy.equals("B11"))
				{
					dialog.setTitle("You got Bronze trophy 11!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Bronze trophy 11:\nDelete quiz record\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.bronze);
				}
			}
			// Silver
			if (trophy.startsWith("S"))
			{
				// Silver keys S1 to S4 use the silver drawable; the "S" prefix test only narrows
				// which equals checks run.
				if (trophy.equals("S1"))
				{
					dialog.setTitle("You got Silver trophy 1!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Silver trophy 1:\nAnswered all correct in 50Q mode\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.silver);
				}
				if (trophy.equals("S2"))
				{
					dialog.setTitle("You got Silver trophy 2!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Silver trophy 2:\nGot 20 combo in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.silver);
				}
				if (trophy.equals("S3"))
				{
					dialog.setTitle("You got Silver trophy 3!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Silver trophy 3:\nGot 30 combo in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.silver);
				}
				if (trophy.equals("S4"))
				{
					dialog.setTitle("You got Silver trophy 4!");
			    	TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
			    	text.setText("Silver trophy 4:\nGot 40 combo in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
			    	ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
			    	image.setImageResource(R.drawable.silver);
				}
			}
			// Gold
			if (trophy.startsWith("G"))
			{
				// Gold keys G1 to G4 use the gold drawable.
				if (trophy.equals("G1"))
				{
					dialog.setTitle("You got Gold trophy 1!");
					TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
					text.setText("Gold trophy 1:\nGot 50 combo in quiz\n\nPlease go to Record -> Trophies list to check your trophies.");
					ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
					image.setImageResource(R.drawable.gold);
				}
				if (trophy.equals("G2"))
				{
					dialog.setTitle("You got Gold trophy 2!");
					TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
					text.setText("Gold trophy 2:\nAnswered all correct in 100Q mode\n\nPlease go to Record -> Trophies list to check your trophies.");
					ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
					image.setImageResource(R.drawable.gold);
				}
				if (trophy.equals("G3"))
				{
					dialog.setTitle("You got Gold trophy 3!");
					TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
					text.setText("Gold trophy 3:\nAnswered 500Q correct in Sudden Death mode\n\nPlease go to Record -> Trophies list to check your trophies.");
					ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
					image.setImageResource(R.drawable.gold);
				}
				if (trophy.equals("G4"))
				{
					dialog.setTitle("You got Gold trophy 4!");
					TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
					text.setText("Gold trophy 4:\nAnswered 1000Q correct in Sudden Death mode\n\nPlease go to Record -> Trophies list to check your trophies.");
					ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
					image.setImageResource(R.drawable.gold);
				}
			}
			// Platinum
			if (trophy.startsWith("P"))
			{
				// P1 is the only platinum key; its text says it stands for getting all trophies,
				// but nothing here checks that, so the caller decides when to award it.
				if (trophy.equals("P1"))
				{
					dialog.setTitle("You got Platinum trophy!");
					TextView text=(TextView)dialog.findViewById(R.id.TrophyTextView);
					text.setText("Platinum trophy:\nGot all trophies\n\nPlease go to Record -> Trophies list to check your trophies.");
					ImageView image=(ImageView)dialog.findViewById(R.id.TrophyImageView);
					image.setImageResource(R.drawable.platinum);
				}
			}
			
			// The button comes from the same layout for every trophy, so one listener setup serves
			// all keys.
			Button dialogButton = (Button)dialog.findViewById(R.id.TrophyButton);
 		 	// if button is clicked, close the custom dialog
 		 	dialogButton.setOnClickListener(new View.OnClickListener() 
 		 	{
 		 		@Override
 		 		public void onClick(View v) 
 		 		{
 		 			// Dismissing keeps the Dialog object usable for the next award.
 		 			dialog.dismiss();
 		 		}
 		 	});
 		 	// Also lets the back key close the dialog besides the button.
 		 	dialog.setCancelable(true);
 		 	// Reached only for a newly earned key; a key with no matching prefix, such as "X1",
 		 	// still shows the bare layout.
 		 	dialog.show();
		}
	}
}
