/*
 * Shows the requirements for one passport type in a WebView. onCreate reads a country id and a
 * type code from the launching intent, looks up the country name, and maps the code to a display
 * title using a table chosen by country. ProgressTask then builds the HTML on a worker thread with
 * loadReqs, which queries the database, and loads the result into the WebView on the UI thread.
 * onStart reports a screen view that uses the fields set in onCreate, which Android always runs
 * first.
 */
package com.fenteren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;
import java.util.Map;

public class ReqView extends Activity {
	
	/**
	 * Rows of {code, display title}; column 0 is compared with the "type" extra.
	 */
	String[] [] types;
	String type;
	int country_id;
	String country;
	String residence;
	String passport_type;
	int res_id;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.entry_req);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		// Reads the extras "country" (int id) and "type" (passport code, e.g. "RP").
		country_id=getIntent().getExtras().getInt("country");
		type=getIntent().getExtras().getString("type");
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		country = myDbHelper.getCountryName(country_id);
		myDbHelper.close();
		if(country_id==myDbHelper.getCountryID("US")){
			types=new String[][]{{"NP","New U.S. Passport"},{"RP","Passport Renewal"},
					{"LP","Lost U.S Passport"},{"AP","Add Passport Pages"},
					{"NC","Passport Name Change"},{"SP","Second Valid Passport"},
					{"EX","Extension Of Second Passport"},{"IP","Renewal Of Indian Passport"},
					{"BP","Renewal Of UK Passport"}};
		}
		else if(country_id==myDbHelper.getCountryID("GB")){
			types=new String[][]{{"BP","Renewal Of UK Passport"},{"LP","Lost UK Passport"},
					{"SP","Second UK Passport"},{"MP","Passport for Minor"}};
		}
		// A linear search that stops at the first match. If no code matches, passport_type stays
		// null, and string concatenation renders it as "null" in the heading and the analytics
		// label.
		for(int i=0;i<types.length;i++){
			if(types[i][0].equals(type)){
				passport_type=types[i][1];
				break;
			}
		}
		
	    // Keeps the database reads in loadReqs off the UI thread.
	    new ProgressTask().execute();
	}
	 
    public void onStart() {
    	super.onStart();
    	// Report this screen view with a custom dimension
        Tracker v3EasyTracker = EasyTracker.getInstance(this);
        // The value set on the tracker applies to later hits, including the app view sent next;
        // for a US "RP" request it reads "Passport Requirements - <country name> - Passport
        // Renewal".
        v3EasyTracker.set("&cd", "Passport Requirements - "+country+" - "+passport_type);
    	v3EasyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
    	super.onStop();
    	// Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    }

    
	public class ProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(ReqView.this);
        /**
         * Written by doInBackground on the worker thread and read in onPostExecute on the UI
         * thread; AsyncTask makes the write visible to the UI thread.
         */
        public String html;

        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
        }

        protected void onPostExecute(final Boolean success) {
            String mime = "text/html";
             String encoding = "utf-8";

            WebView webView = (WebView) findViewById(R.id.webview);
            webView.loadDataWithBaseURL(null, html, mime, encoding, null);
            if (dialog.isShowing()) {
            	dialog.dismiss();
            }  
             
        }

		@Override
		protected Boolean doInBackground(String... arg0) {
			html=loadReqs();
			return true;
		} 
    }
	/**
	 * Builds the page as one string: title, citizenship flag and name, a link, eligibility text, a
	 * numbered list of requirement fields, and mailing text. Office entries gather in a separate
	 * string that is appended after the try block, so any offices read before an exception still
	 * appear.
	 */
	public String  loadReqs(){
		String offices= "<h4>Fenteren Offices</h4><hr>\n";
		String html="<html><body style='font: 14px serif;'>";
	  	 DataBaseHelper myDbHelper = new DataBaseHelper(this);
	  	 try{
		 	html+="<div width='100%' style='font:bold 22px serif;padding-bottom:5px;'>";
		 	html+=passport_type;	 
		 	html+="</div>";
		 	html+="Citizenship: ";
	 		html+="<img src=\"file:///android_asset/";
		 	 // Picks the flag file from the app assets for US, IN or GB by comparing the id with
		 	 // database lookups.
		 	 if(country_id==myDbHelper.getCountryID("US"))
		 		 html+="us.png\">";
		 	 else if(country_id==myDbHelper.getCountryID("IN"))
		 		html+="in.png\">";
		 	else if(country_id==myDbHelper.getCountryID("GB"))
		 		html+="gb.png\">";
		 	html+="  "+country;
		 	html+="<hr/>";
			 if(type.equals("NP")){
				 
			 }
			html+="<a href='https://www.fenteren.com/PassportRequirements.aspx?Referred=Android&passport=1&PartnerID=TA&PassportTypeID="+type+"'>Learn More / Apply for your Passport</a>";
			
			// descriptions maps field Type names to text, plus the keys "id",
			// "EligibilityInstructions" and "MailingInstructions".
			Map<String, String> descriptions=myDbHelper.getPassPortRequiremets(country_id, type);
			List<Map<String, String>> passport_fields=myDbHelper.GetPassPortFields();
			// For GB a single office is looked up through "UK"; other countries use the office ids
			// linked to the requirement row's "id".
			if(country_id==myDbHelper.getCountryID("GB")){
		 		offices+=myDbHelper.getPassportOffice(myDbHelper.getOfficeFromCountry("UK"));	
		 	}else {
		 		int[] p_ids=myDbHelper.getPassportOfficeIds(descriptions.get("id"));
		 		for (int i = 0; i < p_ids.length; i++) {
		 			Log.d("Fenteren",""+p_ids[i]);
		 			offices+=myDbHelper.getPassportOffice(p_ids[i]);	
		 		}
		 	}
			String desc=descriptions.get("EligibilityInstructions");
			if(desc!=null&&desc.length()>0){
				 html+="<div width='100%' style='font:14px serif;padding:10px 0px 10px 10px;'> ";
				 html+=desc+"</div>";
			}
			html+= "<ol style = 'padding: 20px; padding-top:0px;'>";
			
			// Each field row supplies "Type", "Title" and "Icon". Heading rows are skipped, as are
			// eligibility and mailing rows, which are rendered outside the list, and any field
			// with no description for this passport.
			for (Map<String, String> passport_field : passport_fields) {
				String fieldDesc=descriptions.get(passport_field.get("Type"));
				if(!passport_field.get("Type").equals("Heading")&&
						!passport_field.get("Type").equals("EligibilityInstructions")&&
						!passport_field.get("Type").equals("MailingInstructions")&&
						fieldDesc!=null){
					html+="<li>";
					String p_heading=passport_field.get("Title");
					html+="<div width='100%' style='font:bold 15px serif;padding:10px 0px 0px 0px;' >"+p_heading+"</div>";
					html+="<div width='100%' style='font:14px serif;padding:10px 0px 10px 10px;'> ";
					if(passport_field.get("Icon")!=null&&passport_field.get("Icon").length()>0){
						// Icon holds base64 PNG data, embedded as a data URI so no file is read.
						html+="<img src=\"data:image/png;base64,"+passport_field.get("Icon")+"\" style='float:left;padding: 0 8px 0 0;' />";
					}
					html+=fieldDesc+"</div>";
					html+="</li>";
				}
				
			}
			
			 html+="</ol>";
			 String mailingDesc=descriptions.get("MailingInstructions");
			 if(mailingDesc!=null&&mailingDesc.length()>0){
				 html+="<div width='100%' style='font:bold 15px serif;padding:10px 0px 0px 0px;' >Mailing Instructions</div>";
				 html+="<div width='100%' style='font:14px serif;padding:10px 0px 10px 10px;'> ";
				 html+=mailingDesc+"</div><br>";
			}
	  	 }catch (Exception e) {
	  		Log.d("Passpoerts Err",""+e);
	  		html+="Exception"+e.getMessage();
		}
		 html+="<a href='https://www.fenteren.com/PassportRequirements.aspx?Referred=Android&passport=1&PartnerID=TA&PassportTypeID="+type+"'>Learn More / Apply for your Passport</a>";
		 html+=offices;
		 html+="</body></html>";
		 myDbHelper.close();
		return html;
	}
}
