/*
 * Shows office contact entries from the app database as HTML in a full-screen WebView, and reports
 * activity start and stop to analytics. onCreate reads the residence code from the "RESINFO"
 * preferences, then setData reads every database row, groups rows into per-region HTML strings and
 * loads the US string into the WebView. onPause records the database version from the "DBINFO"
 * preferences; onResume compares it and the residence code with current values and calls setData
 * again when either has changed.
 */
package com.fenteren;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;

public class ContactTab extends Activity {
	
	public WebView webView;
	/**
	 * Database version seen at the last onPause; it stays 0 until the first pause, so the first
	 * onResume after onCreate never rebuilds on version grounds.
	 */
	private int version = 0;
	/**
	 * Residence code used for the last build, compared in onResume to spot a change.
	 */
	private String res_code;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
       	SharedPreferences settings = getSharedPreferences("RESINFO", MODE_PRIVATE);
    	// Falls back to "US" when no residence code has been stored.
    	res_code = settings.getString("residence_code", "US");
        setData();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}    
	
	/**
	 * Each row becomes one block: column 0 as a bold heading, columns 1 to 4 only when non-empty,
	 * column 5 always, then a blank line. Rows whose region is not OTT, TO or UK go to the US
	 * string.
	 */
	protected void setData() 
	{
		String ottawa="";
		String toronto="";
		String usoffices="";
		String ukoffices="";
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		Cursor mCursor = null;
		
		try {    
	           	myDbHelper.createDataBase();  
	           	
        		mCursor = myDbHelper.readDataBase(); 
        		// An empty cursor skips the loop, so the page shows only the US heading.
        		if (mCursor.moveToFirst()) {
                    do {
                    	// column 6 holds the office's region code
                    	if (mCursor.getString(6).equals("OTT"))
                    	{
    						// For example, a row ("Main", "Suite 1", "", "", "", "X", "OTT")
    						// yields "<big><b>Main</b></big><br/>Suite 1<br/>X<br/><br/>".
    						ottawa += "<big><b>"+mCursor.getString(0)+"</b></big><br/>";
    						if (mCursor.getString(1).length()>0)
    							ottawa += mCursor.getString(1)+"<br/>";
    						if (mCursor.getString(2).length()>0)
    							ottawa += mCursor.getString(2)+"<br/>";
    						if (mCursor.getString(3).length()>0)
    							ottawa += mCursor.getString(3)+"<br/>";
    						if (mCursor.getString(4).length()>0)
    							ottawa += mCursor.getString(4)+"<br/>";
    						ottawa += mCursor.getString(5)+"<br/>";
    						ottawa += "<br/>";
                    	}
                    	else if (mCursor.getString(6).equals("TO"))
                    	{
    						toronto += "<big><b>"+mCursor.getString(0)+"</b></big><br/>";
    						if (mCursor.getString(1).length()>0)
    							toronto += mCursor.getString(1)+"<br/>";
    						if (mCursor.getString(2).length()>0)
    							toronto += mCursor.getString(2)+"<br/>";
    						if (mCursor.getString(3).length()>0)
    							toronto += mCursor.getString(3)+"<br/>";
    						if (mCursor.getString(4).length()>0)
    							toronto += mCursor.getString(4)+"<br/>";
    						toronto += mCursor.getString(5)+"<br/>";
    						toronto += "<br/>";
                    	}
                    	else if (mCursor.getString(6).equals("UK"))
                    	{
    						ukoffices += "<big><b>"+mCursor.getString(0)+"</b></big><br/>";
    						if (mCursor.getString(1).length()>0)
    							ukoffices += mCursor.getString(1)+"<br/>";
    						if (mCursor.getString(2).length()>0)
    							ukoffices += mCursor.getString(2)+"<br/>";
    						if (mCursor.getString(3).length()>0)
    							ukoffices += mCursor.getString(3)+"<br/>";
    						if (mCursor.getString(4).length()>0)
    							ukoffices += mCursor.getString(4)+"<br/>";
    						ukoffices += mCursor.getString(5)+"<br/>";
    						ukoffices += "<br/>";
                    	}                    	
                      	else
                      	{
    						usoffices += "<big><b>"+mCursor.getString(0)+"</b></big><br/>";
    						if (mCursor.getString(1).length()>0)
    							usoffices += mCursor.getString(1)+"<br/>";
    						if (mCursor.getString(2).length()>0)
    							usoffices += mCursor.getString(2)+"<br/>";
    						if (mCursor.getString(3).length()>0)
    							usoffices += mCursor.getString(3)+"<br/>";
    						if (mCursor.getString(4).length()>0)
    							usoffices += mCursor.getString(4)+"<br/>";
    						usoffices += mCursor.getString(5)+"<br/>";
    						usoffices += "<br/>";
                      	}  
                    } while (mCursor.moveToNext());
        		}
	 	}  catch (Exception e) {
	 		// Any exception while creating or reading the database is written into the US text, so
	 		// the message appears on the page.
	 		usoffices += "Exception" + e.getMessage();
	 	} finally {
        		// Runs on success and failure; the null check covers a failure before readDataBase
        		// returned a cursor.
        		if(mCursor!=null&&!mCursor.isClosed()){mCursor.close();}
	 	}
	
    	// only the US listing is shown
    	String data = "<h1><img src=\"file:///android_asset/us2x.png\"> US Locations</h1>";
    	data += usoffices;
    		
		String mimeType = "text/html";
		String encoding = "utf-8";
		webView.loadDataWithBaseURL(null,data,mimeType,encoding,null); 
		
	    // Sets the same WebView as content on every rebuild.
	    setContentView(webView);  
		myDbHelper.close();
	}
	
	@Override
	public void onResume() {
        super.onResume();
        
        // 1250 is used when no version has been stored.
        int temp_version = getSharedPreferences("DBINFO", MODE_PRIVATE).getInt("version", 1250);
    	String tmp_res_code = getSharedPreferences("RESINFO", MODE_PRIVATE).getString("residence_code", "US");
		Log.v("Fenteren", String.format("onResume: " + temp_version + " , " + version));
		// Rebuilds when the stored database version has risen since the last pause, or when the
		// residence code differs from the one last used.
		if ((version > 0 && temp_version > version) || !res_code.equals(tmp_res_code))
		{
			Log.v("Fenteren", "Resuming....");
			res_code = tmp_res_code;
			setData();
		}
	}

	@Override
	public void onPause() {
		
		SharedPreferences settings = getSharedPreferences("DBINFO", MODE_PRIVATE);
		// Taken on pause so that a version change made while this activity is in the background is
		// detected in onResume.
		version = settings.getInt("version", 1250);
		
		super.onPause();
	}    
	

}
