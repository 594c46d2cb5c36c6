/*
 * Shows a passport-service picker for the user's residence country, read from the "RESINFO"
 * preferences. A "CA" residence gets its own fixed layout. "GB" gets UK wheels, and any other code
 * gets US wheels. setWheelData builds both wheels, the background and the flag from the
 * r_countries, r_service_types, p_types and flag_index fields, which must be filled first. Its
 * button opens ReqView with the country id and the code for the chosen service. onPause and
 * onResume compare residence and the "DBINFO" version, and rebuild the screen when either has
 * changed since the last pause.
 */
package com.fenteren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;

public class PassportTab extends Activity {

	/**
	 * Residence code last applied to the screen; onResume compares the stored value against it to
	 * decide whether to rebuild.
	 */
	public String res_code;
	int country_id;
	LinearLayout view;
	String[] r_countries;
	String[] r_service_types;
	/**
	 * Request codes sent to ReqView, matched to r_service_types by position, so entry i of one
	 * pairs with entry i of the other.
	 */
	String[] p_types;
	DataBaseHelper myDbHelper = null;
	/**
	 * Database version recorded in onPause; 0 until the first pause, which stops onResume from
	 * rebuilding right after onCreate.
	 */
	public int version;
	/**
	 * Index into flags chosen per residence: 0 for the US branch, 1 for CA, 2 for GB.
	 */
	int flag_index = 0;
	int flags[] = {R.drawable.us,R.drawable.in,R.drawable.gb};

	
    @Override 
    protected void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
        
        // Reset to 0 so the version check in onResume stays off until onPause has stored a real
        // value.
        version = 0;
	
		final SharedPreferences pref = getSharedPreferences("RESINFO", MODE_PRIVATE);
		
       	res_code = pref.getString("residence_code", "US");
        myDbHelper = new DataBaseHelper(this);
		
		try
		{
			// A failure here is only logged, and the country lookup below still runs against the
			// helper.
			myDbHelper.createDataBase();		
		}
		catch(Exception ex)
		{
			Log.d("Fenteren Exception"," " + ex.getMessage());
		}
   		if(res_code!=null)country_id = myDbHelper.getCountryID(res_code);		
        
 		Log.d("Fenteren","res_code: "+res_code);
    	// CA uses a separate layout and never calls setWheelData, so the wheel arrays stay null in
    	// that case.
    	if(res_code.equals("CA"))
    	{
    		flag_index = 1;
    		this.setContentView(R.layout.ca_passport_layout);
    	}
    	else
    	{
    		if(res_code.equals("GB"))
    		{
    			Log.d("Fenteren","It is uk");
    			flag_index = 2;
    			r_countries  = new String[]{"United Kingdom"};
    	        r_service_types  = new String[]{"Renewal Of UK Passport","Lost UK Passport","Second UK Passport","Passport for Minor"};
    	        p_types = new String[]{"BP","LP","SP","MP"};
    	        setWheelData();
    		}
    		else 
    		{
    			Log.d("Fenteren","It is us");
    			flag_index = 0;
    			r_countries  = new String[]{"United States"};
    	        r_service_types  = new String[]{"New US Passport","Passport Renewal","Lost U.S Passport","Add Passport Pages","Passport Name Change","Second Valid Passport","Extension Of Second Passport"};
    	        p_types = new String[]{"NP","RP","LP","AP","NC","SP","EX","IP","BP"};
    	        setWheelData();
    		}
    	}
    }
    
    public void onStart() {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this); 
    }
    
    protected void setWheelData()
    {
    	this.setContentView(R.layout.passport_layout);
		view = (LinearLayout) findViewById(R.id.passport_layout_id);
        
        // View.setBackground exists only from API 16 (Jelly Bean); older devices need the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
        	if(res_code.equals("GB"))view.setBackground(getResources().getDrawable(R.drawable.ukbg));
        	else view.setBackground(getResources().getDrawable(R.drawable.firework));
        }
        else
        {
	        if(res_code.equals("GB"))view.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ukbg));
	        else view.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.firework));
        }
              
        final WheelView country = (WheelView)findViewById(R.id.citizen_ship);
        CitizenAdapter c_adapter = new CitizenAdapter(this,r_countries);
        country.setViewAdapter(c_adapter);
        
        final WheelView servicetype = (WheelView)findViewById(R.id.servicetype);
        ServiceTypeAdapter st_adapter = new ServiceTypeAdapter(this,r_service_types);
        servicetype.setViewAdapter(st_adapter);
        
        ImageView img = (ImageView) findViewById(R.id.flag);
  	    img.setImageResource(flags[flag_index]);
  	   
        
   		OnClickListener request = new OnClickListener() {
           
   			@Override
            public void onClick(View v) {               
                Intent i = new Intent(PassportTab.this, ReqView.class);
                i.putExtra("country", country_id);
                i.putExtra("type", p_types[servicetype.getCurrentItem()]);
                startActivity(i);
            }
        };
   		final Button button = (Button)findViewById(R.id.viewreq);
   		button.setOnClickListener(request);
 		// Citizenship wheel holds a single country, so it is pinned to its only entry.
 		country.setCurrentItem(0);
    }
    
    @Override
    public void onResume() {
       super.onResume();
       
       final SharedPreferences pref = getSharedPreferences("RESINFO", MODE_PRIVATE);
       String tmp_res_code = pref.getString("residence_code", "US");
       Log.d("Fenteren","res_code: "+res_code);
       // Compared before the change test, so CA reloads its layout on every resume, even when
       // unchanged.
       if(tmp_res_code.equals("CA"))
       {
    	   res_code = tmp_res_code;
    	   flag_index = 1;
    	   this.setContentView(R.layout.ca_passport_layout);
       }
       else if(!tmp_res_code.equals(res_code))
       {
    	   
		    res_code = tmp_res_code;
			// Country id is looked up again only when the residence actually changed.
			if(res_code !=null)	country_id = myDbHelper.getCountryID(res_code);		
			 if(res_code.equals("GB"))
		     {
		    	 flag_index = 2;
		    	 Log.d("Fenteren","It is uk");
		    	 r_countries  = new String[]{"United Kingdom"};
		 	     r_service_types  = new String[]{"Renewal Of UK Passport","Lost UK Passport","Second UK Passport","Passport for Minor"};
		 	     p_types = new String[]{"BP","LP","SP","MP"};
		     }
	    	 else
	    	 {
	    		 Log.d("Fenteren","It is us");
	    		 flag_index = 0;
	    	     r_countries  = new String[]{"United States"};
	    	     r_service_types  = new String[]{"New US Passport","Passport Renewal","Lost U.S Passport","Add Passport Pages","Passport Name Change","Second Valid Passport","Extension Of Second Passport"};
	    	     p_types = new String[]{"NP","RP","LP","AP","NC","SP","EX","IP","BP"};
	    	 }
	       
 			Log.v("Fenteren","Resuming....");
	       	setWheelData();
       }
       else
       {
	       final SharedPreferences pref1 = getSharedPreferences("DBINFO", MODE_PRIVATE);
	       int temp_version = pref1.getInt("version", 1250);
	       
	       Log.v("Fenteren",String.format("onResume: " + temp_version + " , " + version));
	       
	       // Example: paused at 1250 and resumed at 1251 rebuilds the wheels. On the first resume
	       // after onCreate, version is still 0, so nothing happens.
	       if(version>0 && temp_version>version)
	       {
	    	   	Log.v("Fenteren","Resuming....");
		       	setWheelData();
	       }
       }
    }

    @Override
    public void onPause() {
       final SharedPreferences pref = getSharedPreferences("DBINFO", MODE_PRIVATE);
       // Read before the activity leaves the foreground, so onResume can detect a database update
       // made meanwhile.
       version = pref.getInt("version", 1250);
       super.onPause();
    }

    
    // Method for updating cities
    private void updateCities(WheelView citizen_ship,String[][] cities, int index) 
    {
        // Replaces the wheel's adapter with row index of cities and moves the selection back to
        // the first entry.
        ServiceTypeAdapter adapter = new ServiceTypeAdapter(PassportTab.this, cities[index]);
        citizen_ship.setViewAdapter(adapter);
        citizen_ship.setCurrentItem(0);
    }
    
    /**
     * Text adapter that shows one string per wheel row in the country_name TextView of
     * country_layout.
     */
    private class ServiceTypeAdapter extends AbstractWheelTextAdapter {
        
        // Service Type
        private String serviceTypes[] = null;

        /**
         * Constructor
         */
        protected ServiceTypeAdapter(Context context) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }
        
        protected ServiceTypeAdapter(Context context,String serviceTypes[]) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
            this.serviceTypes = serviceTypes;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
 
        @Override
        public int getItemsCount() {
            return serviceTypes.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return serviceTypes[index];
        }
    }
    
    /**
     * Adapter for the citizenship wheel; same row layout as ServiceTypeAdapter, with the text
     * drawn in a monospace font.
     */
    private class CitizenAdapter extends AbstractWheelTextAdapter {
        
        // Countries
        private String countries[] = null;
              
        /**
         * Constructor
         */
        protected CitizenAdapter(Context context,String[] countries) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            this.countries = countries;
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        
        @Override
        protected void configureTextView(TextView view) {
            // Base styling is applied first, then only the typeface is overridden.
            super.configureTextView(view);
        	view.setTypeface(Typeface.MONOSPACE);
        }  
        
        @Override
        public int getItemsCount() {
            return countries.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
}
