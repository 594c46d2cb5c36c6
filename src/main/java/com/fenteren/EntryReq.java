/*
 * Shows the entry requirements for one citizenship, destination, visa type and residence, each
 * given as a numeric ID in the launching intent's extras. onCreate resolves the IDs to display
 * names. It then starts ProgressTask, which calls loadReqs on a worker thread and loads the
 * returned HTML into the layout's WebView. onStart builds the analytics screen name from those
 * names, which Android's lifecycle guarantees were set in onCreate first.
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
import java.util.Locale;
import java.util.Map;

public class EntryReq extends Activity 
{	
	/**
	 * Database IDs for the four selections. onCreate parses them from string extras, and loadReqs
	 * passes them to every DataBaseHelper lookup.
	 */
	int citizen_id, dest_id, visa_id, res_id;
	String residence_code;
	String citizenship, destination, visa_type, residence;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.entry_req);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		
		Bundle extras = getIntent().getExtras();	
		// Integer.parseInt throws NumberFormatException when an extra is missing or not a decimal
		// number, so the launcher must pass every ID as a digit string.
		citizen_id = Integer.parseInt(extras.getString("citizen"));
		dest_id = Integer.parseInt(extras.getString("dest"));
		visa_id = Integer.parseInt(extras.getString("visa"));
		res_id = Integer.parseInt(extras.getString("residence"));
		residence_code = extras.getString("residence_code");
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		
		// Names are resolved here on the UI thread so that onStart's screen name and the HTML page
		// can both use them.
		destination = myDbHelper.getCountryName(dest_id);
		citizenship = myDbHelper.getCountryName(citizen_id);
		residence = myDbHelper.getCountryName(res_id);
		visa_type = myDbHelper.getVisaType(visa_id);
		
		// The helper is closed once the lookups finish; loadReqs opens and closes its own helper
		// on the worker thread.
		myDbHelper.close();
		new ProgressTask().execute();
		
	}

	
	@Override
	public void onStart()
	{
	  super.onStart();
	  // The screen name joins the four names with " - " after a fixed prefix.
	  String cd = "Entry Requirements - " + residence + " - " + citizenship + " - " + destination + " - "
			  + visa_type;
	  
	  // V3 Application Tracker
	  Tracker easyTracker = EasyTracker.getInstance(EntryReq.this);
	  // In Analytics v3, "&cd" is the screen-name parameter. Setting it on the tracker makes the
	  // app-view hit sent next carry it.
	  easyTracker.set("&cd", cd);
	  easyTracker.send(MapBuilder.createAppView().build());
	  
	}

	@Override
	public void onStop()
	{
	  super.onStop();
	  EasyTracker.getInstance(EntryReq.this).activityStop(this);
	}
	 
	 /**
	  * Builds the page by appending in a fixed order: destination and citizenship headers with
	  * flag images, the visa type, an apply link for US or GB residents, the entry-requirements
	  * paragraph, a numbered list of requirement fields, an optional consular fees link, a second
	  * apply link and an optional offices block. Any exception stops the build where it happened
	  * and appends its message. The body and html tags are still closed, so a partial page is
	  * returned.
	  */
	 public String loadReqs()
	 {
		 String WebViewHTML = "<html><body style='font: 14px serif;'>";	
		 DataBaseHelper myDbHelper = new DataBaseHelper(EntryReq.this);
		 try{
				String citizen_code = myDbHelper.getCountrycode(citizen_id);
				String dest_code = myDbHelper.getCountrycode(dest_id);
				String visa_code = myDbHelper.getVisaCode(visa_id);
				String res_code = myDbHelper.getCountrycode(res_id);
				
				WebViewHTML += "<div width='100%' style='font:bold 22px serif;padding-bottom:5px;'>";
				WebViewHTML += "Destination: ";				
				WebViewHTML +=  "<img src=\"file:///android_asset/";
				// Flag images are asset files named by the lowercased country code. Locale.ENGLISH
				// keeps the lowercasing independent of the device locale; a Turkish locale, for
				// example, would change how "I" is lowercased.
				WebViewHTML +=  dest_code.toLowerCase(Locale.ENGLISH) + ".png";
				WebViewHTML +=  "\">";
				WebViewHTML += " " + destination;
				WebViewHTML += "</div>";
				
				WebViewHTML += "Citizenship: ";

				
				WebViewHTML +=  "<img src=\"file:///android_asset/";
				WebViewHTML +=  citizen_code.toLowerCase(Locale.ENGLISH) + ".png";
				WebViewHTML +=  "\">";
				WebViewHTML += " " + citizenship ;
				WebViewHTML += "<br/>";
				
				WebViewHTML += "Visa: " + visa_type + "<hr>";
				
				Log.d("Fenteren","Pulling a List");
				List<Map<String, String>> visa_fields = myDbHelper.GetvisaFields();
				Log.d("Fenteren","descriptions");
				// Descriptions are keyed by lowercased field type, plus the separate keys
				// "entryrequirements" and "consular_fees".
				Map<String, String> descriptions = myDbHelper.getRequiremets(citizen_id, dest_id, visa_id, res_id);	
				
				WebViewHTML += "<br>";
				// For these two residences the apply link appears twice, here and again after the
				// list.
				if( res_code.equals("US") || res_code.equals("GB"))
				{
					WebViewHTML += "<a href='https://www.fenteren.com/VisaInstructions.aspx?PartnerID=TA&CountryID=" + dest_code + "&CitizenshipID=" + 
							citizen_code + "&TravelerTypeID=" + visa_code + "&Referred=Android'>Learn More / Apply for your Visa</a><br/><br/>";
				}
				
				// The entry-requirements text is rendered here as a paragraph, which is why its
				// field type is skipped in the loop below.
				if(descriptions.get("entryrequirements") != null)
				{
					WebViewHTML += "<div width='100%' style='font:14px serif;padding:0px 0px 10px 10px;''> ";
					WebViewHTML += descriptions.get("entryrequirements") + "</div>";	
				}
				
				
				WebViewHTML += "<ol style = 'padding: 20px; padding-top:5px;'>";
				for(Map<String, String> visa_field:visa_fields)
				{
					// The key is the lowercased type; for example, type "VisaRequired" looks up
					// "visarequired".
					String desc = descriptions.get(visa_field.get("Type").toLowerCase());
					// Flag-like fields are not rendered as list items
					if( visa_field.get("Type").equals("VisaRequired") ||
						visa_field.get("Type").equals("BirthCertRequired") ||
						visa_field.get("Type").equals("JurisdictionType")  ||
						visa_field.get("Type").equals("AmexInstructions")  ||
						visa_field.get("Type").equals("HideGSOFLink")  ||
						visa_field.get("Type").equals("EntryRequirements"))
					{
						continue;
					}
					
					// Fields with no description are left out entirely, so the list numbering
					// counts only the items actually rendered.
					if(desc != null)
					{
						WebViewHTML += "<li>";
						
						// Title placeholders are filled with the resolved names; for example,
						// "[CountryName] visa" becomes the destination name followed by " visa".
						String p_heading = visa_field.get("Title").replace("[CitizenshipName]", citizenship).replace("[CountryName]", destination);

						
						WebViewHTML += "<div width='100%' style='font:bold 15px serif;padding:10px 0px 0px 0px;' >" + p_heading + "</div>";
						WebViewHTML += "<div width='100%' style='font:14px serif;padding:10px 0px 10px 10px;'> ";

						// A non-empty Icon value is treated as base64 PNG data and inlined as a
						// data URI, floated left of the text.
						if(visa_field.get("Icon") != null && visa_field.get("Icon").length() > 0)
						{
							WebViewHTML += "<img src=\"data:image/png;base64," 
							+ visa_field.get("Icon")
							+ "\" style='float:left;padding: 0 8px 0 0;' />";
						}
						WebViewHTML += desc+"</div>";
						WebViewHTML += "</li>";
					}
				}
				
				WebViewHTML += "</ol>";
		
				// The link is added only when the value is present and non-empty.
				if( descriptions.get("consular_fees") != null && !descriptions.get("consular_fees").equals("") )
				{
					WebViewHTML += "<a href='"+descriptions.get("consular_fees")+"'>Consular Fees</a><br/><br/>";
				}
				
				WebViewHTML += "<a href='https://www.fenteren.com/VisaInstructions.aspx?PartnerID=TA&CountryID=" + dest_code + "&CitizenshipID=" + 
						citizen_code + "&TravelerTypeID=" + visa_code + "&Referred=Android'>Learn More / Apply for your Visa</a><br/><br/>";

				// The offices block, with its heading, is added only when the returned text is
				// non-empty.
				String offices = myDbHelper.getOffices(dest_id, res_id);
				if(  !offices.equals("") )
				{
					WebViewHTML += "<div width='100%' style='font:bold 15px serif;padding:20px 0px 0px 0px;' >Fenteren Locations</div>";
					WebViewHTML += "<hr/>";	
					WebViewHTML += "<div width='100%' style='font:14px serif;padding:10px 0px 10px 10px;'> ";				
					WebViewHTML += offices + "</div>";					
				}				
			}		
			catch(Exception e)
			{
				e.printStackTrace();
				WebViewHTML += "Exception" + e.getMessage();		
			}

		WebViewHTML += "</body></html>";
		// Reached on both the success and the exception path, because the catch handles every
		// Exception.
		myDbHelper.close();
		return WebViewHTML;
	 }
	 
	 /**
	  * Runs loadReqs off the UI thread. A progress dialog is shown before the work starts and
	  * dismissed after the page is loaded.
	  */
	 public class ProgressTask extends AsyncTask<String, Void, Boolean> {

			/**
			 * Created when the task is constructed, in onCreate on the UI thread, so the dialog
			 * belongs to this activity.
			 */
			private ProgressDialog dialog = new ProgressDialog(EntryReq.this);
			/**
			 * Handoff field: doInBackground writes it on the worker thread, and onPostExecute
			 * reads it after AsyncTask has published the result to the UI thread.
			 */
			public String html;

			@Override
			protected void onPreExecute() {
				this.dialog.setMessage("Loading...");
		        this.dialog.show();
			}

			@Override
			protected void onPostExecute(final Boolean success) {

				String mimeType = "text/html";
				String encoding = "utf-8";
				WebView web = (WebView)findViewById(R.id.webview);
				// The HTML is loaded as UTF-8 text with no base URL; its flag images use absolute
				// asset URLs.
				web.loadDataWithBaseURL(null, html, mimeType, encoding, null);
			    if (dialog.isShowing()) {
			        dialog.dismiss();
			    }
			}

			@Override
			protected Boolean doInBackground(final String... args) {
				html  = loadReqs();
				return true;
			}
		}	 
	 
}
