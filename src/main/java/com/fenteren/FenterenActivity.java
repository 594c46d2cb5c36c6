/*
 * Builds a four-tab main screen. onCreate shows a progress dialog, builds the tabs synchronously
 * in loadFenteren, then dismisses the dialog. Each tab pairs an Intent that launches its own
 * activity class with a MyView indicator, which stacks an icon above a white label on a state-list
 * background. Window features are requested before the content view is set, and the custom title
 * layout is installed after it.
 */
package com.fenteren;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

@SuppressLint("NewApi")
public class FenterenActivity extends TabActivity {
	 ProgressDialog myDialog = null;
	 protected TextView title;
	 protected ImageView icon;
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The dialog is shown and dismissed within the same UI-thread call, with all tab building
        // done in between; it is indeterminate=false and cancelable=false, so Back cannot close
        // it.
        myDialog = ProgressDialog.show(this, "", "Loading...", false, false);
        myDialog.show();
        loadFenteren();
        myDialog.dismiss();
    }
	public void loadFenteren(){
        // requestWindowFeature must run before setContentView, or Android rejects the request;
        // setFeatureInt then replaces the title bar with the window_title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

       
        // Tab for Travel Visas
		Intent intent = new Intent().setClass(this, MainTab.class);
		// The same drawable is passed as both the enabled and the selected image, so the icon
		// looks the same whether or not its tab is selected.
		MyView mv=new MyView(this,R.drawable.icon_visa,
				R.drawable.icon_visa,"Travel Visas");
		// setBackground exists only from API 16 (JELLY_BEAN); older devices take the deprecated
		// setBackgroundDrawable branch, and @SuppressLint("NewApi") silences lint for the guarded
		// call.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			mv.setBackground(getResources().getDrawable(R.drawable.selecttabbackground));
			}else{
			mv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecttabbackground));
			}
		
		// The string tag names the tab for the TabHost, setIndicator uses the custom view, and
		// setContent starts the given activity inside the tab.
		TabSpec spec = tabHost.newTabSpec("travel").setIndicator(mv).setContent(intent);
		tabHost.addTab(spec);
		 // Tab for Passport
		intent = new Intent().setClass(this, PassportTab.class);
		mv=new MyView(this,R.drawable.icon_passport,
				R.drawable.icon_passport,"Passport");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			mv.setBackground(getResources().getDrawable(R.drawable.selecttabbackground));
			}else{
			mv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecttabbackground));
			}

		spec = tabHost.newTabSpec("passport").setIndicator(mv).setContent(intent);
		tabHost.addTab(spec);
		 // Tab for Contact Us
		intent = new Intent().setClass(this, ContactTab.class);
		mv=new MyView(this,R.drawable.icon_contact,
				R.drawable.icon_contact,"Contact Us");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			mv.setBackground(getResources().getDrawable(R.drawable.selecttabbackground));
			}else{
			mv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecttabbackground));
			}
		spec = tabHost.newTabSpec("contact").setIndicator(mv).setContent(intent);
		tabHost.addTab(spec);
		 // Tab for Update
		intent = new Intent().setClass(this, UpdateTab.class);
		mv=new MyView(this,R.drawable.icon_update,
				R.drawable.icon_update,"Update");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			mv.setBackground(getResources().getDrawable(R.drawable.selecttabbackground));
			}else{
			mv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecttabbackground));
			}
		spec = tabHost.newTabSpec("update").setIndicator(mv).setContent(intent);
		tabHost.addTab(spec);
		
		//set Travel Visas tab as default (zero based)
		tabHost.setCurrentTab(0);
    }
	/**
	 * Tab indicator view: a vertical LinearLayout holding an icon above a text label.
	 */
	private class MyView extends LinearLayout {
		ImageView iv;
		TextView tv;
		
		public MyView(Context c,int enabledDrawable,int SelectedDrawable,String s) {
			super(c);
			iv=new ImageView(c);
			
			// A StateListDrawable uses the first state set that matches, in the order added, so
			// the selected image is checked before the enabled one.
			StateListDrawable listDrawable=new StateListDrawable();
			listDrawable.addState(SELECTED_STATE_SET, getResources().getDrawable(SelectedDrawable));
			listDrawable.addState(ENABLED_STATE_SET, getResources().getDrawable(enabledDrawable));
			iv.setImageDrawable(listDrawable);
			iv.setBackgroundColor(Color.TRANSPARENT);
			// A fixed 32x32 size in raw pixels with weight 0; the label's weight of 1 gives it the
			// remaining space.
			iv.setLayoutParams(new LinearLayout.LayoutParams(32,32,0));
			setGravity(Gravity.CENTER);
			tv=new TextView(c);
			tv.setText(s);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(11);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
			setOrientation(LinearLayout.VERTICAL);
			addView(iv);
			addView(tv);
			// The view sets its own background here, and loadFenteren sets the same drawable on it
			// again after construction.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			  setBackground(getResources().getDrawable(R.drawable.selecttabbackground));
			}else{
				 setBackgroundDrawable(getResources().getDrawable(R.drawable.selecttabbackground));
			}
			
		}
	}
	
}
