/*
 * Main screen with three wheel pickers for citizenship, destination and visa type, all filled from
 * DataBaseHelper query results. InitializeTask creates the database in the background and then
 * calls setWheelData, which binds the adapters, wires the listeners and computes the initial visa
 * list. Scrolling or changing the citizenship or destination wheel re-queries the visa types
 * through updateVisaTypes. The button starts EntryReq with the ID column of each wheel's selected
 * row. onPause records the database version from the "DBINFO" preferences, and onResume rebuilds
 * the wheels if that version has increased.
 */
package com.fenteren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.OnWheelScrollListener;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import junit.framework.Assert;

public class MainTab extends Activity{

	/**
	 * Preference file name. LoadWheelViewTask saves the chosen residence code under
	 * "residence_code" in this file.
	 */
	public static final String RESINFO = "RESINFO";
	ProgressDialog pDialog;
    WheelView country;
    WheelView destination;
    WheelView visatype;
    /**
     * Database version snapshot taken in onPause. It stays 0 until the first pause, so the first
     * onResume never rebuilds the wheels.
     */
    public int version;
    /**
     * True while a wheel is being dragged. The change listener then skips its re-query, and the
     * scroll-finished handlers run one update instead.
     */
    private boolean scrolling = false;
    DataBaseHelper myDbHelper = null;
    /**
     * Each row is {display name, ID string}. Column 0 feeds the wheel text, and column 1 goes to
     * database queries and EntryReq extras.
     */
    String[][] citizenship_countries = null;
    String[][] countries = null;
    String[][] visa_types = null;
    
    String residence_code = "US";
    /**
     * The residence dialog's chosen index is looked up in this array, so its labels must match it
     * in length and order.
     */
    String[] residence_codes = {"US"};
    
    Button b_entryreq;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        
    	version = 0;

    	getSharedPreferences(RESINFO, Activity.MODE_PRIVATE);
		
		residence_code = "US";
        
        setContentView(R.layout.fenteren_layout);
        
        pDialog = new ProgressDialog(this);
		// Set progressbar message
		pDialog.setMessage("Loading data, please wait...");
		
		MainTab.InitializeTask task = new InitializeTask(this);
		
		// SERIAL_EXECUTOR runs queued AsyncTasks one at a time, in submission order.
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
	}
    

	/**
	 * Posts setWheelData to the UI thread, so callers on a worker thread can use it.
	 */
	public void loadData()
	{
			runOnUiThread(new Runnable() 
	     	{
	         @Override
	         public void run() 
	         {
		         setWheelData();
	         }
	        });
	}
	
	
    private void selectResidenceCountry() 
    {
    	 final CharSequence[] countries = {"United States"};
         
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("Pick your country of residence");
         builder.setCancelable(false);
         
         // The preselected item is the index of the current residence_code in residence_codes;
         // indexOf returns -1 when the code is absent, and then no item is checked.
         builder.setSingleChoiceItems(countries, Arrays.asList(residence_codes).indexOf(residence_code), new DialogInterface.OnClickListener()
         {
			
        	 @Override
        	 public void onClick(DialogInterface dialog, int which) 
        	 {
					residence_code = residence_codes[which];
					dialog.dismiss();

     			    // Instantiate an AsyncTask to define a new wheelview
					LoadWheelViewTask task = new LoadWheelViewTask(MainTab.this);
					
					// get waits for the empty doInBackground to finish. onPostExecute, which saves
					// the code and rebuilds the wheels, is then delivered on the UI thread.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				
					try {
						task.get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					
					Log.d("Fenteren","residence_code: " + residence_code);
				}
        	 }				);
         
         builder.show();
	}
	
	// Define a new AsyncTask for setting the view
	 private class LoadWheelViewTask extends AsyncTask<Void, Void, Void> 
	 {
		Context ctx;
		private ProgressDialog dialog;

		public LoadWheelViewTask(Context _ctx) 
		{
			ctx = _ctx;
			dialog = new ProgressDialog(ctx);
		}

		@Override
		protected void onPreExecute() 
		{
			dialog.setMessage("Loading data, please wait.");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			SharedPreferences settings = getSharedPreferences(RESINFO, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("residence_code", residence_code);
			// commit writes the preference to disk synchronously before the wheels are rebuilt.
			editor.commit();
			
			setWheelData();
			
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			return null;
		}

	 }
	

	/**
	 * Finds the three wheels, sets the residence label and flag, and opens a fresh DataBaseHelper.
	 * It loads the citizenship list filtered by residence and the full country list, then attaches
	 * adapters and listeners. Finally it computes the visa types for the current selection and
	 * closes the helper. If a query throws, the exception is only logged and the array keeps its
	 * previous contents, which are null on the first run.
	 */
	public void setWheelData()
	{
		country = (WheelView)findViewById(R.id.citizenship);	
		destination = (WheelView)findViewById(R.id.destination);
		visatype = (WheelView)findViewById(R.id.visatype);

		LinearLayout changeResidence = (LinearLayout) findViewById(R.id.change_residence);
		changeResidence.setOnClickListener(new View.OnClickListener() 
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	selectResidenceCountry();
	  	    }
	    });
		
		TextView residenceName = (TextView)findViewById(R.id.residenceName);
		// Any code other than US or GB is labelled Canada.
		if( residence_code.equals("US" ))
		{
			residenceName.setText("United States");
		}
		else if(residence_code.equals("GB"))
		{
			residenceName.setText("United Kingdom");
		}
		else
		{
			residenceName.setText("Canada");		
		}
		
		ImageView residenceFlag = (ImageView)findViewById(R.id.residenceflag);
		// The flag drawable is found by the lowercased residence code through getDrawable, which
		// returns 0 if no drawable has that name.
		residenceFlag.setImageResource(getDrawable(getApplicationContext(),residence_code.toLowerCase(Locale.ENGLISH)));
	
		myDbHelper = new DataBaseHelper(this);
		
		try 
	 	{
	 		 myDbHelper.createDataBase();
	 		 citizenship_countries = myDbHelper.getCitizenShipCountries(residence_code);
	 		 
	 	} catch (Exception e) 
	 	{
	 		 Log.d("Fenteren Exception"," " + e.getMessage());
	 	}	
	 
		country.setViewAdapter(new CountryAdapter( this, citizenship_countries));
	 	
	 	try 
	 	{
	 		 countries = myDbHelper.getCountries();
	 		 
	 	} catch (Exception e) 
	 	{
	 		 Log.d("Fenteren Exception"," " + e.getMessage());
	 	}	
	 		 
	 	 destination.setViewAdapter(new DestinationAdapter(this, countries ));
	 	 
	 	 // country
		 country.addChangingListener(new OnWheelChangedListener() {
		     public void onChanged(WheelView wheel, int oldValue, int newValue) 
		     {
		            // While a drag is in progress the change events are ignored; the
		            // scroll-finished handler below does the update once the drag ends.
		            if (!scrolling) 
		            {
		            	updateVisaTypes(destination,oldValue,newValue);
		            }
		         }
		     });
		 
		// Button to open the entry requirements activity
			View.OnClickListener onClickListener = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent i = new Intent(MainTab.this, EntryReq.class);
					// Extras carry column-1 ID strings, which EntryReq parses back to int. The
					// residence ID is turned into a string by concatenating it with "".
					i.putExtra("citizen", citizenship_countries[country.getCurrentItem()][1]);
					i.putExtra("dest", countries[destination.getCurrentItem()][1]);
					i.putExtra("visa", visa_types[visatype.getCurrentItem()][1]);
					
					i.putExtra("residence", "" + myDbHelper.getCountryID(residence_code));
					startActivity(i);
				}
			};

			b_entryreq = (Button)findViewById(R.id.entryreq);
			b_entryreq.setOnClickListener(onClickListener);
			
		 
		 country.addScrollingListener(new OnWheelScrollListener() {
		     public void onScrollingStarted(WheelView wheel) 
		     {
		            scrolling = true;
		     }
		     public void onScrollingFinished(WheelView wheel) 
		     {
		            scrolling = false;
		            // After a drag ends, the visa list is recomputed from the current items of
		            // both wheels.
		            updateVisaTypes(destination,0, country.getCurrentItem());
		     }
		 });
		 
		 destination.addScrollingListener(new OnWheelScrollListener() 
		 {
		     public void onScrollingStarted(WheelView wheel) 
		     {
		            scrolling = true;
		     }
		     public void onScrollingFinished(WheelView wheel) 
		     {
		            scrolling = false;
		            updateVisaTypes(destination,0, destination.getCurrentItem());
		     }
		 });
		 
		 updateVisaTypes(destination,0, destination.getCurrentItem());
		 myDbHelper.close();	
	}

	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// The residence is reset to US on every start, whatever code was saved earlier.
		residence_code = "US";
		
		EasyTracker.getInstance(MainTab.this).activityStart(this);
	}

	@Override
	public void onStop() 
	{		
		super.onStop();
		
		EasyTracker.getInstance(MainTab.this).activityStop(this);

	}
	
	@Override	
	public void onResume()
	{
		super.onResume();

		SharedPreferences preference = getSharedPreferences("DBINFO", Activity.MODE_PRIVATE);
		// 1250 is used when no version has been stored.
		int temp_version = preference.getInt("version", 1250);
		
		Log.v("Fenteren", String.format("onResume: " + temp_version + " , " + version));

		// Rebuilds only after a pause has recorded a version and the stored version has since
		// risen. For example, 1250 recorded at pause and 1260 now gives a rebuild, while 0
		// recorded gives none.
		if(version >0  && temp_version > version)
		{
			Log.v("Fenteren", "Resuming....");
			setWheelData();
		}
	}

	@Override	
	public void onPause()
	{
		SharedPreferences preference = getSharedPreferences("DBINFO", Activity.MODE_PRIVATE);
		// The version is recorded before the superclass pause, so the next onResume compares
		// against it.
		version = preference.getInt("version", 1250);
		
		super.onPause();
	}
	
	
	
	// Define a new AsyncTask to DB intialize
	 private class InitializeTask extends AsyncTask<Void, Void, Void> 
	 {
		 private ProgressDialog dialog;
		 public InitializeTask(MainTab activity) 
		 {
		      dialog = new ProgressDialog(activity);
		 }

		 @Override
		 protected void onPreExecute() 
		 {
		      dialog.setMessage("Initializing, please wait.");
		      dialog.show();
		 }

		 @Override
		 protected void onPostExecute(Void result) 
		 {
			 // Runs on the UI thread after doInBackground has created the database, so the queries
			 // in setWheelData see it.
			 residence_code = "US";
				
				if(residence_code == null)
				{
					selectResidenceCountry();
				}
				else
				{
					setWheelData();
				}
			
			 if (dialog.isShowing())
			 {
			     dialog.dismiss();
			 }
		 }

		 @Override
		 protected Void doInBackground(Void... args) 
		 {
			
			 // A separate local helper, used only to create the database on the worker thread.
			 DataBaseHelper myDbHelper = new DataBaseHelper(MainTab.this);
			 try {
			 		 myDbHelper.createDataBase();
			 } catch (Exception e) {
			 		 Log.d("Fenteren Exception"," " + e.getMessage());
			 }
		     return null;
		 }
		 
	 }
	
	/*
	 * Called when the selected citizenship or destination changes
	 */
	private void updateVisaTypes(WheelView destinationWheel,int oldSelIndx, int selIndx) 
	{
		 // The query uses the ID column of both wheels' current rows together with the residence
		 // code.
		 try {
				visa_types = myDbHelper.getVisaTypes(citizenship_countries[country.getCurrentItem()][1], 
						countries[destinationWheel.getCurrentItem()][1],
						residence_code);
					
				// An empty result is replaced by one placeholder row so the wheel has a valid item
				// 0. The button is disabled so that placeholder is never sent to EntryReq.
				if(visa_types.length == 0)
				{
					visa_types = new String[1][2];
					visa_types[0][0] = "NA";
					visa_types[0][1] = "32";
					b_entryreq.setEnabled(false);
				}
				else
				{
					b_entryreq.setEnabled(true);
				}
				VisaTypeAdapter adapter = new VisaTypeAdapter(MainTab.this, visa_types);
				adapter.setTextSize(10);
				visatype.setViewAdapter(adapter);
		
		 } catch (Exception e)
		 {
			 				// The same placeholder row and disabled button are used after any
			 				// failure, for example null arrays or an out-of-range row.
			 				visa_types = new String[1][2];
							visa_types[0][0] = "NA";
							visa_types[0][1] = "32";
							VisaTypeAdapter adapter = new VisaTypeAdapter(MainTab.this, visa_types);
							adapter.setTextSize(10);
							visatype.setViewAdapter(adapter);
							b_entryreq.setEnabled(false);
		
		 }
		
		ImageView img = (ImageView)findViewById(R.id.citizenflag);

	    // The flag lookup parses the row's ID string back to int and uses the lowercased country
	    // code as the drawable name.
	    String code = myDbHelper.getCountrycode(Integer.parseInt(citizenship_countries[country.getCurrentItem()][1]));

	    img.setImageResource(getDrawable(getApplicationContext(),code.toLowerCase(Locale.ENGLISH)));
	    
	    
	    ImageView img2 = (ImageView)findViewById(R.id.destinationflag);

	    code = myDbHelper.getCountrycode(Integer.parseInt(countries[destinationWheel.getCurrentItem()][1]));
	    
	    img2.setImageResource(getDrawable(getApplicationContext(),code.toLowerCase(Locale.ENGLISH)));
	}

	/**
	 * Wheel adapter over {name, ID} rows. It shows column 0 in the country_layout item's text
	 * view, and the item count is the number of rows.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter 
	{
		
		
		private String[][] countries = null;

		// Constructor
		protected CountryAdapter(Context context,String[][] Countries) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			this.countries= Countries;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) 
		{
	
			return super.getItem(index, cachedView, parent);
		}
		
		 public int getItemsCount() 
		 {
			 return countries.length;
		 }

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index][0];
		}

		
	}

	private class DestinationAdapter extends AbstractWheelTextAdapter {
		

		/**
		 * The rows shown in the destination wheel; the adapter reads column 0 of each row as the
		 * item text.
		 */
		private String[][] _destinations = null;

		// Constructor
		protected DestinationAdapter(Context context,String[][] Destinations) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			this._destinations = Destinations;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			
			return super.getItem(index, cachedView, parent);
		}
		
		 public int getItemsCount() 
		 {
			 return _destinations.length;
		 }

		@Override
		protected CharSequence getItemText(int index) 
		{
			return _destinations[index][0];
		}

		
	}
	
	private class VisaTypeAdapter extends AbstractWheelTextAdapter 
	{
		/**
		 * Rows of {name, ID}; it may be the single placeholder row built in updateVisaTypes.
		 */
		private String[][] visaTypes = null;
		
		protected VisaTypeAdapter(Context context,String[][] visaTypes) 
		{
			super(context, R.layout.country_layout, NO_RESOURCE);
			this.visaTypes = visaTypes;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) 
		{
			return super.getItem(index, cachedView, parent);
		}
		
		public int getItemsCount() 
		{
			 return visaTypes.length;
		}

		@Override
		protected CharSequence getItemText(int index) 
		{
			return  visaTypes[index][0];
		}
	}
	
	/**
	 * Resolves a drawable resource ID by name through Resources.getIdentifier and returns 0 when
	 * no such drawable exists. The JUnit asserts throw AssertionFailedError on a null context or
	 * name.
	 */
	public static int getDrawable(Context context, String name) 
	{
	    Assert.assertNotNull(context);
	    Assert.assertNotNull(name);

	    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
