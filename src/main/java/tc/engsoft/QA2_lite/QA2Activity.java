/*
 * Sets up a portrait start screen for a tabbed app. On create it copies two bundled database files
 * from assets into the app's database folder, animates the logo button and shows a footer with a
 * clickable link. Pressing START opens a dialog that links to another app. Cancelling that dialog
 * hides the start views, builds five tabs that each host their own activity, and from then on
 * keeps the selected tab highlighted. The asset "mydb" is rewritten on every create, while
 * "recorddb" is copied only when no file exists yet.
 */
package tc.engsoft.QA2_lite;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends TabActivity, so getTabHost and getCurrentActivity refer to the tab host inflated from
 * R.layout.main and to the activity of the selected tab. No tabs exist until the dialog's cancel
 * button is pressed.
 */
public class QA2Activity extends TabActivity {
     /** Copies everything from one stream to the other, then closes both. */
	public void copyStream (InputStream from, OutputStream to) throws IOException {
        // The asset is moved through this 1024-byte buffer; a 2500-byte file could, for example,
        // arrive as reads of 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int count;

        // read returns -1 at end of stream, which ends the loop. Only count bytes are written each
        // pass, so the shorter last chunk does not carry over stale bytes from the previous read.
        while ((count = from.read(buffer)) > 0) {
               to.write(buffer, 0, count);
        }
        // Closing the output flushes it, so the database file is complete before anything opens
        // it. Callers must not use either stream after this call.
        from.close();
        to.close();
}

    @Override
   public void onConfigurationChanged(Configuration newConfig) {
           super.onConfigurationChanged(newConfig);
   }
    
    /**
     * Before cancel builds the tabs no tab activity exists, so getCurrentActivity is null and
     * default handling finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // Back goes to the tab shown, which closes its inner page or asks before exiting.
        if (getCurrentActivity() != null) {getCurrentActivity().onBackPressed();}
        else {super.onBackPressed();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // Portrait is locked before the layout is inflated, and no other orientation is requested
        // anywhere in this class.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main);
        ImageButton qaLiteImage=(ImageButton) findViewById(R.id.qaLiteimage);
        Animation qaLiteAnimation= AnimationUtils.loadAnimation(this, R.anim.combo_anim_3);
        // The animation starts on the logo as soon as the layout is set, independent of the
        // database copies below.
        qaLiteImage.startAnimation(qaLiteAnimation);
        
        // Copy failures are only printed, so onCreate carries on and the start screen still
        // appears even when a database could not be written.
        try{
/**###############    mydb     ##################**/    
     	 	String PATH = this.getDatabasePath("mydb").getPath();
     	    (new File(PATH)).getParentFile().mkdirs(); // make databases folder
       	    // There is no existence check here, so every create overwrites whatever file is at
       	    // this path with the bundled asset. FileOutputStream truncates the file before
       	    // writing.
       	    this.copyStream(this.getBaseContext().getAssets().open("mydb"), 
       	    		new FileOutputStream(PATH));
             
     	 } catch (FileNotFoundException e) {
    		 // FileNotFoundException is a subclass of IOException, so it must be caught first; the
    		 // reverse order would leave this catch unreachable.
    		 e.printStackTrace();
       } catch (IOException e) {
    	   e.printStackTrace();
       }
        
/**###############    recorddb     ##################**/ 
        try{


    	 	String PATH = this.getDatabasePath("recorddb").getPath();
    	    File filerecord= new File(PATH);
    	    // recorddb is copied only when missing, so a file already at this path is kept across
    	    // launches, and only a fresh install receives the asset copy.
    	    if(!filerecord.exists()){
    	    (new File(PATH)).getParentFile().mkdirs(); // make databases folder
      	    this.copyStream(this.getBaseContext().getAssets().open("recorddb"), 
      	    		new FileOutputStream(PATH));
    	    }
            
    	 } catch (FileNotFoundException e) {
   		 e.printStackTrace();
      } catch (IOException e) {
   	   e.printStackTrace();
       }
    	
        // Kept final so the anonymous listeners below can use it. It is the context for the tab
        // intents.
        final Context context=this.getBaseContext();

        final ImageView mainImageView=(ImageView)findViewById(R.id.mainImageView);
        final Button START=(Button)findViewById(R.id.Button_START);
       final LinearLayout mainlinear=(LinearLayout)findViewById(R.id.main_linearlayout);
        // One Dialog is created per onCreate and reused for every START click; its content is set
        // once below, so later lookups find the same views.
        final Dialog dialog= new Dialog(QA2Activity.this);
        // Scales from 1x to 1.3x around the view's centre (0.5 of its own width and height). For
        // example, a 100px-wide image grows to 130px, extending 15px on each side.
        final ScaleAnimation sa = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // finger notification scale up down animation
        
        final TextView bottomtext1=(TextView) findViewById(R.id.main_bottomtextView);
       
        bottomtext1.setText(Html.fromHtml("Copyright 2024 Example Studio<br>Want to improve English? Find us on  <a href=http://blog.example/>BLOG</a> (Update BIWEEKLY! With translation!)."));
        // Without LinkMovementMethod the anchor from Html.fromHtml would display but not respond
        // to taps.
        bottomtext1.setMovementMethod(LinkMovementMethod.getInstance());		    
        
        // The window feature must be requested before setContentView; requesting it after content
        // is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification);
        // The dialog spans the full screen width but only as tall as its content.
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        START.setOnClickListener(new View.OnClickListener() {

			// Each START click looks up the dialog views again and installs fresh listeners,
			// replacing those set by earlier clicks.
			public void onClick(View v) {
				
/***  Dialog box ***/	

        final ImageView OK=(ImageView) dialog.findViewById(R.id.notification_Ok);
        final ImageView notificationCancel= (ImageView) dialog.findViewById(R.id.notification_Cancel);
        
        
        dialog.show();
        
        
        
        // The link text is set on every click; the same movement method makes it open through the
        // browser or store handler.
        TextView d_QA2=(TextView) dialog.findViewById(R.id.notificationtextView6);
        d_QA2.setText(Html.fromHtml("<a href=https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free>English Grammar \u2013 Phrasal Verb  (free)</a>"));
        d_QA2.setMovementMethod(LinkMovementMethod.getInstance());		    
        

	    ImageView finger=(ImageView) dialog.findViewById(R.id.fingerimageView);
		
 /** Finger notification scale*/       
        sa.setDuration(1000); // duration - one second
        // With REVERSE the view grows for one second, then shrinks for one second, and keeps doing
        // so.
        sa.setRepeatCount(Animation.INFINITE); // Repeat indefinitely
        sa.setRepeatMode(Animation.REVERSE);
        // An INFINITE animation never reports ended, so only the first START click starts it.
        // Later clicks leave the running animation as it is.
        if(!sa.hasStarted() || sa.hasEnded()){
    	finger.startAnimation(sa);
        }

        ImageView QA_Icon=(ImageView) dialog.findViewById(R.id.appiconimageView);
        // Tapping the icon and tapping OK both open the other app's store page with ACTION_VIEW,
        // leaving the dialog open behind it.
        QA_Icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent d_QA2intent= new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free"));
				QA2Activity.this.startActivity(d_QA2intent);
			}
		});
		
    	
    	OK.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				Intent d_QA2intent= new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=tc.engsoft.QA2_free"));
			QA2Activity.this.startActivity(d_QA2intent);
				}
			});
    	
    	// Cancel is the only path in this class to the tab screen, so the tabs are built once,
    	// after the first dismissal.
    	notificationCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {			
				dialog.dismiss();
				// The start views are removed from layout (GONE, not INVISIBLE) so the tab host
				// can use the space.
				mainImageView.setVisibility(View.GONE);
				START.setVisibility(View.GONE);
				mainlinear.setVisibility(View.GONE);
				
				
					Resources resource=getResources();
					// The order of the addTab calls sets indices 0 to 4, which the styling code
					// and the switch below depend on: Read, Quiz, Record, Search, More.
					TabHost tabHost=getTabHost();           
			        // Each tab launches its own activity from an explicit class intent.
			        Intent tab1=new Intent().setClass(context,ReadActivity.class);
			        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Read", 
			                resource.getDrawable(R.drawable.ic_tab1)).setContent(tab1));
			        Intent tab2=new Intent().setClass(context, PlayActivity.class);
			        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("Quiz", resource.getDrawable(R.drawable.ic_tab2)).
			                setContent(tab2));
			        Intent tab3=new Intent().setClass(context, RecordActivity.class);
			        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("Record", resource.getDrawable(R.drawable.ic_tab3)).setContent(tab3));
			        Intent tab4=new Intent().setClass(context, SearchActivity.class);
			        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("Search", resource.getDrawable(R.drawable.ic_tab4)).setContent(tab4));
			        Intent tab5=new Intent().setClass(context, MoreActivity.class);
			        tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("More", resource.getDrawable(R.drawable.ic_tab5)).setContent(tab5));
			        // The content frame gets its background and is made visible explicitly,
			        // whatever state the layout gave it.
			        final FrameLayout tabcontent=(FrameLayout) findViewById(android.R.id.tabcontent);
			       tabcontent.setBackgroundDrawable(resource.getDrawable(R.drawable.playframe));
			       tabcontent.setVisibility(View.VISIBLE);
			        // Tab 0 is styled by hand because it becomes current when it is added, so
			        // setCurrentTab(0) makes no change and does not fire the listener set below.
			        getTabHost().getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tabback);;
			        ((TextView) getTabHost().getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#767676"));
			        // Unselected tabs get a black background and white title text; the selected
			        // tab gets tabback and grey text.
			        getTabHost().getTabWidget().getChildAt(1).setBackgroundResource(android.R.color.black);
			        ((TextView) getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
			        getTabHost().getTabWidget().getChildAt(2).setBackgroundResource(android.R.color.black);
			        ((TextView) getTabHost().getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
			       getTabHost().getTabWidget().getChildAt(3).setBackgroundResource(android.R.color.black);
			       ((TextView) getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
			        getTabHost().getTabWidget().getChildAt(4).setBackgroundResource(android.R.color.black);
			        ((TextView) getTabHost().getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));    
			        // Selecting tab 0 here also starts ReadActivity as the first visible page.
			        tabHost.setCurrentTab(0);
			       
			        
			        // Every tab change restyles all five indicators, so exactly one is
			        // highlighted.
			        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					    // tabID is not read; the case is chosen by getCurrentTab, the index fixed
					    // by addTab order.
					    public void onTabChanged(String tabID) {
				        // highlight the selected tab, the others get black with white text
				        switch(QA2Activity.this.getTabHost().getCurrentTab()){
				        // Each case follows the same pattern: the selected index gets tabback with
				        // #767676 text, and the other four get black with #ffffff. Adding a sixth
				        // tab needs a new case and an extra reset line in every case.
				        case 0:
				        	
				        	getTabHost().getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tabback);;
					        ((TextView) getTabHost().getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#767676"));
					        getTabHost().getTabWidget().getChildAt(1).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
					        getTabHost().getTabWidget().getChildAt(2).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
					       getTabHost().getTabWidget().getChildAt(3).setBackgroundResource(android.R.color.black);
					       ((TextView) getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
					        getTabHost().getTabWidget().getChildAt(4).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));			        	
				        	break;
				        // Index 1 is the Quiz tab.
				        case 1:
				        	getTabHost().getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tabback);
				        	 ((TextView) getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#767676"));
						        getTabHost().getTabWidget().getChildAt(0).setBackgroundResource(android.R.color.black);
						      ((TextView) getTabHost().getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						       getTabHost().getTabWidget().getChildAt(2).setBackgroundResource(android.R.color.black);
						       ((TextView) getTabHost().getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						       getTabHost().getTabWidget().getChildAt(3).setBackgroundResource(android.R.color.black);
						        ((TextView) getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						        getTabHost().getTabWidget().getChildAt(4).setBackgroundResource(android.R.color.black);
						        ((TextView) getTabHost().getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						                                   	
				        	break;
				        // Index 2 is the Record tab.
				        case 2:	
				        	getTabHost().getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tabback);
				        	 ((TextView) getTabHost().getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#767676"));
						        getTabHost().getTabWidget().getChildAt(0).setBackgroundResource(android.R.color.black);
						        ((TextView) getTabHost().getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						        getTabHost().getTabWidget().getChildAt(1).setBackgroundResource(android.R.color.black);
						        ((TextView) getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						       getTabHost().getTabWidget().getChildAt(3).setBackgroundResource(android.R.color.black);
						       ((TextView) getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
						        getTabHost().getTabWidget().getChildAt(4).setBackgroundResource(android.R.color.black);
						       ((TextView) getTabHost().getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
				                                
			        	break;
			        // Index 3 is the Search tab.
			        case 3:
			        	getTabHost().getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tabback);
			        	 ((TextView) getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#767676"));
					        
					        getTabHost().getTabWidget().getChildAt(0).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
					        getTabHost().getTabWidget().getChildAt(1).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
					       getTabHost().getTabWidget().getChildAt(2).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
					        getTabHost().getTabWidget().getChildAt(4).setBackgroundResource(android.R.color.black);
					        ((TextView) getTabHost().getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
			           break;
			            
			        // Index 4 is the More tab. Any index outside 0 to 4 matches no case and leaves
			        // the styling unchanged.
			        case 4:
			        	   getTabHost().getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.tabback);
			        	   ((TextView) getTabHost().getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#767676"));
					       getTabHost().getTabWidget().getChildAt(0).setBackgroundResource(android.R.color.black);
        	        	   ((TextView) getTabHost().getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        	        	   getTabHost().getTabWidget().getChildAt(1).setBackgroundResource(android.R.color.black);
        	        	   ((TextView) getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        	        	   getTabHost().getTabWidget().getChildAt(2).setBackgroundResource(android.R.color.black);
        	          	   ((TextView) getTabHost().getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        	          	   getTabHost().getTabWidget().getChildAt(3).setBackgroundResource(android.R.color.black);
        	          	   ((TextView) getTabHost().getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff")); 
			           break;
				        }
					    }
					});
			}
    	});
			
			
			}
		});
        // The logo button links to a different package id than the dialog's icon and OK buttons.
        qaLiteImage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent d_IC=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=tc.engsoft.QA_free"));
	        	
	     	   // startActivity throws if no installed app handles the view intent; nothing here
	     	   // catches that.
	     	   QA2Activity.this.startActivity(d_IC);
	     	   
			}
		});
              
        }
        
        
    
 



}
