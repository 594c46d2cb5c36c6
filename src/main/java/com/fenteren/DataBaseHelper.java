/*
 * Copies a prebuilt SQLite database out of the app's assets on first run, then answers read-only
 * lookups on it for countries, visa types, entry and passport requirements, descriptions and
 * offices. createDataBase compares the version stored in the "DBINFO" preferences with 1250; if
 * the stored version is lower or the file is absent, it joins the split asset parts into the
 * database file and records the version. Most query methods open the file read-only through
 * doQuery, which stores the handle in the shared myDataBase field, then read the cursor and close
 * that handle before returning. Because each open replaces myDataBase, a query started while
 * another is still reading would take over the handle the first one later closes. onCreate and
 * onUpgrade do nothing because the schema comes from the copied file.
 */
package com.fenteren;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The SQLiteOpenHelper base is used only to create the empty database file through
 * getReadableDatabase and for close; every read goes through handles opened separately with
 * SQLiteDatabase.openDatabase.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	//the Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.fenteren/databases/";
	/**
	 * The same name serves as the helper's database name and as the copied file's name, so
	 * changing it makes checkDataBase find no file and forces a fresh copy.
	 */
	private static String DB_NAME = "fenteren_V5.db";
	/**
	 * Holds the handle from the most recent doQuery, readDataBase or openDataBase call; each of
	 * those replaces it, and every later close acts on whichever handle it holds at that moment.
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;
	/**
	 * Used only by unzip, both as the read buffer length and as the buffer size of its input and
	 * output streams.
	 */
	private static final int BUFFER_SIZE = 32;	
	/**
	 * Reflects DB_PATH as set by the constructor, so it gives the real location only once an
	 * instance exists.
	 */
	public String getCurrentDB(){
		return  DB_PATH + DB_NAME;
		
	}

	public DataBaseHelper(Context context) {
		super(context,DB_NAME,null,1);
		this.myContext = context;
		// DB_PATH is static and is replaced here with the directory the context reports, so the
		// hard-coded default applies only before the first instance is built; the trailing slash
		// is needed because every path is built by plain concatenation.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/*
	 * Creates database in device
	 */
	public void createDataBase() throws IOException{
		//By calling this method and empty database will be created into the default system path
		boolean dbExist = checkDataBase();
		if(!dbExist){
		// Makes the helper create an empty database file, and its directory, at the target path;
		// copyDataBase then overwrites that file byte for byte.
		this.getReadableDatabase();
			try {
				Log.d("Fenteren", "Copying DB");
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				// The IOException is rethrown as an Error, so a caller that catches only Exception
				// will not handle a failed copy.
				throw new Error("Error copying database");
			}
		}
	}

	public boolean checkDataBase(){
		boolean dbInstall = false;

		// A missing key reads as 0, so a first install always fails the version check below and
		// triggers a copy.
		int version = myContext.getSharedPreferences("DBINFO", Context.MODE_PRIVATE).getInt("version",0);
		
		int new_version = 1250; // version of current database
		
		// The database counts as installed only when the stored version is at least 1250 and the
		// file exists. For example, a stored 1250 with new_version raised to 1251 returns false
		// and forces a recopy. The constant in copyDataBase must match this one, or the check
		// fails on every launch.
		if (version >= new_version){
			File dbFile = myContext.getDatabasePath(DB_NAME);
			dbInstall = dbFile.exists();
		}
		return dbInstall;
	 }	

	private void copyDataBase() throws IOException{

		// Same path getReadableDatabase just created; FileOutputStream truncates it, so the asset
		// parts replace the empty database.
		String outFileName = DB_PATH + DB_NAME;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		for (int i = 0; i < 37; i++){
			Log.d("Fenteren","x" + String.format("%03d",i));
			// Part names are zero-padded to three digits: i = 0 gives "x000" and i = 36 gives
			// "x036". The parts are appended in loop order into one output stream, so their count
			// and order must match how the file was split.
			InputStream myInput = myContext.getAssets().open("x" + String.format("%03d",i));
			byte[] buffer = new byte[1024];
			int length;
			// The loop ends when read returns -1 at the end of a part and moves on to the next
			// asset.
			while ((length = myInput.read(buffer))>0) {
				myOutput.write(buffer, 0, length);
			}
			//Close the streams
			myInput.close();
		}
		// The output is closed before the preferences are written. If any part fails, the
		// exception leaves the stored version unchanged, so the next check copies again.
		myOutput.flush();
		myOutput.close();
	
		  //Reset preferences
		Date dNow = new Date( );
		// Records the copy date as an English month abbreviation, the day and the year under the
		// "lastupdated" key.
		SimpleDateFormat ft =  new SimpleDateFormat ("MMM dd yyyy", Locale.ENGLISH);
		SharedPreferences settings = myContext.getSharedPreferences("DBINFO", Context.MODE_PRIVATE);
		int new_version = 1250; // version of current database
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("version", new_version);
		editor.putString("lastupdated", ft.format(dNow));

		// commit writes synchronously, so the new version is stored before createDataBase returns.
		editor.commit();
		    
	    
	}

	public Cursor readDataBase() throws SQLException{
		
			// Returns a live cursor over the open handle; the caller must finish with it before
			// calling close, which shuts the handle.
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			Cursor c = myDataBase.rawQuery("SELECT name, address_1, address_2, phone, fax, email, code  from offices order by name;",null);
			return c;
	}
	
	public Cursor doQuery(String query) throws SQLException {
		// Opens a fresh read-only handle on every call and returns a cursor bound to it. The
		// caller must read the cursor before closing myDataBase. NO_LOCALIZED_COLLATORS skips the
		// locale collator setup for this read-only handle.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		Cursor c = myDataBase.rawQuery(query, null);
		return c;
	}
	
	/**
	 * Only assigns myDataBase; none of the query methods use a handle opened here, because each
	 * opens its own.
	 */
	public void openDataBase() throws SQLException{
		//Open the database
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

	}

	/**
	 * Puts the country whose code equals res at row 0 and every other country from row 1 in name
	 * order, with the name at column 0 and the id at column 1. For example, rows A, B (code res)
	 * and C give [0] = B, [1] = A and [2] = C.
	 */
	public String[][] getCitizenShipCountries(String res)throws SQLException {
		String[][] countries;
		Cursor c = doQuery("select c.name, c.id, c.code from countries c order by c.name");

		countries = new String[c.getCount()][c.getCount()];
		if (c.moveToFirst()) {
			int i = 0;
			do {
				if (c.getString(2).equals(res)) {
					countries[0][0] = c.getString(0);
					countries[0][1] = c.getString(1);
				}
				else {
					countries[i+1][0] = c.getString(0);
					countries[i+1][1] = c.getString(1);
					i++;
				}
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		myDataBase.close();
		return countries;
	}
	/*
	 * Returns 2d array with the country names and ids
	 */
	public String[][] getCountries()throws SQLException {
		String[][] countries;
		Cursor c = doQuery("select name, id, code from countries order by name");

		countries = new String[c.getCount() + 4][c.getCount() + 4];

		if (c.moveToFirst()){
			int i = 4;
			do {
				if (c.getString(2).equals("CN")) {
					countries[0][0] = c.getString(0);
					countries[0][1] = c.getString(1);
				}
				else if(c.getString(2).equals("IN")) {
					countries[1][0] = c.getString(0);
					countries[1][1] = c.getString(1);
				}
				else if (c.getString(2).equals("RU")) {
					countries[2][0] = c.getString(0);
					countries[2][1] = c.getString(1);
				}
				else if (c.getString(2).equals("BR")) {
					countries[3][0] = c.getString(0);
					countries[3][1] = c.getString(1);
				}
				countries[i][0] = c.getString(0);
				countries[i][1] = c.getString(1);
				i++;
			} while (c.moveToNext());
		}
		
		if (c != null && !c.isClosed()) {
			c.close();
		}
		myDataBase.close();
		return countries;
	}

	/**
	 * Indexes names by country id instead of by row. With ids 1 to 3 the array has length 4 and
	 * index 0 stays null; the ids must not exceed the row count.
	 */
	public String[] getCountryArray()throws SQLException {
		String[] countries;
		Cursor c = doQuery("select name, id from countries order by name");
		countries = new String[c.getCount()+1];
		if (c.moveToFirst()){
			do {
				countries[ c.getInt(1) ] = c.getString(0);
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
		myDataBase.close();
		return countries;
	}

	/**
	 * citizen_id and destination_id are spliced into the SQL as numbers, while res_id is a country
	 * code compared with countries.code, not an id. Each result row holds the visa name and then
	 * the visa id, ordered by visa id.
	 */
	public String[][] getVisaTypes(String citizen_id, String destination_id, String res_id) throws SQLException {
		String[][] visa_types;
		String query = "select v.name, v.id from visas v, entry_requirements e, countries c where e.visa_id = v.id and e.country_id = " + destination_id +
				" and e.citizenship_id = " + citizen_id  + " and e.residence_id = c.id and c.code = '" + res_id + "' order by visa_id";
		Log.d("Fenteren", query);
		Cursor c = doQuery(query);

		visa_types = new String[c.getCount()][2];

		if (c.moveToFirst()){
			int i = 0;
			do {
				visa_types[i][0] = c.getString(0);
				visa_types[i][1] = c.getString(1);
				i++;
			} while (c.moveToNext());
		}
		
		if (c != null && !c.isClosed()) {
			c.close();
		}
		myDataBase.close();
		return visa_types;
	
	}

	public String[][][] getAllVisaTypes(){
		// Only destination id 0 and citizenship ids 0 to 9 are filled, each with residence 'US';
		// every other cell of the 196 by 196 grid stays null. Each cell lists the visa names found
		// for that pair.
		String[][][] visa_types = new String[196][196][];
		
		for (int i = 0; i < 1; i++)
			for(int j = 0; j < 10; j++) {
				Cursor c = doQuery("select v.name from visas v, entry_requirements e, countries c where e.visa_id = v.id and e.residence_id = c.id and c.code = 'US' and e.country_id = "
						+ i
						+ " and e.citizenship_id = " +j);
				if (c == null)
					continue;
				visa_types[i][j] = new String[c.getCount()];
				
				if (c.moveToFirst()){
					int k = 0;
					do {
						visa_types[i][j][k++] = c.getString(0);
					} while (c.moveToNext());
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		
		
		// Closes only the handle from the last doQuery in the loops, because each iteration
		// replaced myDataBase.
		myDataBase.close();
		return visa_types;
	}
	
	/**
	 * field names the column whose integer value is returned, for residence 'US' and the given
	 * ids; the result stays -1 when no row matches.
	 */
	public int getDescriptionId(String field, int citizen_id, int dest_id, int visa_id) {
		int id = -1;
		Cursor c = doQuery("select " + field + " from entry_requirements, countries c where residence_id = c.id and c.code = 'US' and citizenship_id = " + citizen_id + " and country_id = " + dest_id + " and visa_id = "+ visa_id);
		if (c != null) {
			if (c.moveToFirst()){
				id = c.getInt(0);
				c.close();
				myDataBase.close();
			} 
			else {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				myDataBase.close();
			}
		}
		return id;
	}
	
	public int[] getJurisdictionId(int country_id) {
		// The {0} default survives only if doQuery returns null; otherwise the array has one
		// jurisdiction id per matching row and is empty when there are none.
		int id[] = {0};
		Cursor c = doQuery ("select jurisdiction_id from fenteren_offices where country_id = " + country_id);
		if(c != null) {
			id = new int[c.getCount()];
			if (c.moveToFirst()){
				int i = 0;
				do {
					id[i++] = c.getInt(0);	
				} while (c.moveToNext());
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
			myDataBase.close();
		}
		return id;
	}
	
	/**
	 * Returns the content of the description with this id, or "" when no row matches.
	 */
	public String getDescription(int id) {
		String description = "";
		Cursor c = doQuery ("select content from descriptions where id = " + id);
		if( c == null)
			description = "";
		else {
			if (c.moveToFirst()) {
				description = c.getString(0);
				c.close();
				myDataBase.close();
			}
			else {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				myDataBase.close();
			}
		}
		return description;
	}

	/**
	 * Works in three steps. First it reads requirement_list, grf_link and consular_fees for the
	 * four ids. Then it selects the columns named by requirement_list, each holding a description
	 * id. Last it maps each description's lowercased type to its content. For example,
	 * requirement_list "photo_id, fee_id" returning 12 and 40 leads to "ID in (12,40)". A type
	 * named grf_link or consular_fees would overwrite those entries, and the last of two rows with
	 * the same type wins.
	 */
	@SuppressWarnings("rawtypes")
	public Map getRequiremets(int citizen_id, int dest_id, int visa_id,
			int residence_id) {
		List<Integer> ids= new ArrayList<Integer>();
		Map<String, String> descriptionMap = new HashMap<String, String>();

		Cursor requierment_list_cursor= doQuery("Select requirement_list, grf_link, consular_fees   from entry_requirements where residence_id ="+residence_id+" and citizenship_id = "+citizen_id+" and country_id = "+dest_id+" and visa_id = "+visa_id);
		if(requierment_list_cursor!= null){
			requierment_list_cursor.moveToFirst();
			String requierment_fields=requierment_list_cursor.getString(0);
			String grf_link=requierment_list_cursor.getString(1);
			String consular_fees=requierment_list_cursor.getString(2);
			requierment_list_cursor.close();
			// The first handle is closed before the next doQuery replaces myDataBase with a new
			// one.
			myDataBase.close();
			
			descriptionMap.put("grf_link",grf_link);
			descriptionMap.put("consular_fees",consular_fees);
			Cursor cursor = doQuery("select "+requierment_fields+" from entry_requirements where residence_id ="+residence_id+" and citizenship_id = "+citizen_id+" and country_id = "+dest_id+" and visa_id = "+visa_id);
			Log.d("fenteren","select "+requierment_fields+" from entry_requirements where residence_id ="+residence_id+" and citizenship_id = "+citizen_id+" and country_id = "+dest_id+" and visa_id = "+visa_id);
			if(cursor!= null){	
				int cout=cursor.getColumnCount();
				cursor.moveToFirst();
				for(int i=0;i<cout;i++){
					// Each selected column is read as an integer description id, in column order.
					ids.add(cursor.getInt(i));
				}
				cursor.close();
				myDataBase.close();
				Cursor descriptions_cursor = doQuery("select content,type  from  descriptions where ID in ("+TextUtils.join(",", ids)+")");
				Log.d("fenteren","select content,type  from  descriptions where ID in ("+TextUtils.join(",", ids)+")");

				if(descriptions_cursor!= null){
					while(descriptions_cursor.moveToNext()){
						String content = descriptions_cursor.getString(0);
						// Types are lowercased so map keys do not depend on the case stored in the
						// table; getPassPortRequiremets keeps them as stored.
						String type = descriptions_cursor.getString(1).toLowerCase();
						descriptionMap.put(type,content);
					}
					if (descriptions_cursor != null && !descriptions_cursor.isClosed()) {
						descriptions_cursor.close();
					}
					myDataBase.close();
				}
			}
		}		
		return descriptionMap;
	}


	/**
	 * Follows the same three steps as getRequiremets, keyed on country and passport type. The row
	 * id is stored under "id" as a string, the form getPassportOfficeIds takes.
	 */
	public Map getPassPortRequiremets(int country_id, String ptype) {
		List<Integer> ids= new ArrayList<Integer>();
		Map<String, String> descriptionMap = new HashMap<String, String>();

		Cursor requierment_list_cursor= doQuery("Select requirement_list, id from passport_requirements where country_id="+country_id+" and type = '"+ptype+"'");
		if(requierment_list_cursor!= null){
			requierment_list_cursor.moveToFirst();
			String requierment_fields=requierment_list_cursor.getString(0);
			String requierment_id=requierment_list_cursor.getString(1);
			descriptionMap.put("id",requierment_id);
			requierment_list_cursor.close();
			myDataBase.close();
			
			Cursor cursor = doQuery("select "+requierment_fields+" from passport_requirements where country_id='"+country_id+"' and type = '"+ptype+"'");
			if(cursor!= null){	
				int cout=cursor.getColumnCount();
				cursor.moveToFirst();
				for(int i=0;i<cout;i++){
					ids.add(cursor.getInt(i));
				}
				cursor.close();
				myDataBase.close();
				Cursor descriptions_cursor = doQuery("select content,type  from  descriptions where ID in ("+TextUtils.join(",", ids)+")");
				if(descriptions_cursor!= null){
					while(descriptions_cursor.moveToNext()){
						
						String content = descriptions_cursor.getString(0);
						String type = descriptions_cursor.getString(1);
						descriptionMap.put(type,content);
						
					}
					if (descriptions_cursor != null && !descriptions_cursor.isClosed()) {
						descriptions_cursor.close();
					}
					myDataBase.close();
				}
			}
		}
		return descriptionMap;
	}

	public List GetvisaFields() {
        // Builds one map per visa_fields row with the keys Type, Title and Icon, ordered by
        // SortOrder and limited to rows where isaccountholder is 0. The list is empty when no row
        // matches.
        List<Map<String, String>> visa_fields = new ArrayList<Map<String, String>>();

        Cursor cursor= doQuery("select Field_Name, caption, Icon   from  visa_fields where isaccountholder = 0 order by SortOrder");

        if(cursor!= null){
			while(cursor.moveToNext()){
				String Field_Name=cursor.getString(0);
				String caption=cursor.getString(1);
				String Icon=cursor.getString(2);
				Map<String, String> visa_field = new HashMap<>();
                visa_field.put("Type",Field_Name);
                visa_field.put("Title",caption);
                visa_field.put("Icon",Icon);
                visa_fields.add(visa_field);
			}
            cursor.close();
            myDataBase.close();
		}
		return visa_fields;
	}

    public List GetPassPortFields() {
        // Same map layout as GetvisaFields, but over passport_fields with no filter.
        List<Map<String, String>> passport_fields = new ArrayList<>();

        Cursor cursor = doQuery("select Field_Name, caption, Icon   from  passport_fields order by SortOrder");

        if(cursor!= null){
            while(cursor.moveToNext()){
                String Field_Name=cursor.getString(0);
                String caption=cursor.getString(1);
                String Icon=cursor.getString(2);
                Map<String, String> passport_field = new HashMap<>();
                passport_field.put("Type",Field_Name);
                passport_field.put("Title",caption);
                passport_field.put("Icon",Icon);
                passport_fields.add(passport_field);
            }
            cursor.close();
            myDataBase.close();
        }
        return passport_fields;
    }

	/**
	 * Builds HTML for the offices serving a country, filtered by the residence id. Residence US
	 * excludes codes OTT, TO and UK, CA keeps only OTT and TO, GB keeps only UK, and any other
	 * residence is not filtered.
	 */
	public String getOffices(int country_id, int res_id) {
		String offices = "";
		String ott_query = "";


		// Each getCountryID call opens and closes its own handle, so the filter is settled before
		// doQuery below opens the handle the loop reuses.
		if (res_id == getCountryID("US")) {
			Log.d("Fenteren", "US office");
			ott_query = " and ( o.code != 'OTT' and o.code != 'TO' and o.code != 'UK')";
		}
		else if (res_id == getCountryID("CA")) {
			ott_query = " and ( o.code = 'OTT' or o.code = 'TO') ";
		} else if (res_id == getCountryID("GB")){
			ott_query = " and o.code = 'UK' ";
		}
		Log.d("Fenteren", "ott_query: " + ott_query);
		Cursor c= doQuery("select name, address_1, address_2, phone, fax, email, t.jurisdiction_id, o.code from offices o, fenteren_offices t where t.office_id = o.id and t.country_id = "+country_id+ ott_query);

		if (c == null) 
			offices = "";
		else {
			if (c.moveToFirst()){
				do {
					offices += c.getString(0) + "<br>";
					// Blank fields are skipped and each present one ends with "<br>". For example,
					// an office with a name N and only a phone P yields "N<br>Phone: P<br>"
					// followed by "<br><br>".
					if (!c.getString(1).equals(""))
						offices += c.getString(1) + "<br>";
					if (!c.getString(2).equals(""))
						offices +=  c.getString(2)+ "<br>";
					if (!c.getString(3).equals("")) {
						offices += "Phone: ";
						offices += c.getString(3)+ "<br>";
					}
					if (!c.getString(4).equals("")) {
						offices += "Fax: ";
						offices +=  c.getString(4)+ "<br>";
					}
					if (!c.getString(5).equals("")) {
						offices += "Email: ";
						offices +=  c.getString(5)+ "<br>";
					}
					if ( c.getString(6) != null){
						// Runs on myDataBase, the same handle that backs c, so it must happen
						// before c and the handle are closed below.
						Cursor j = myDataBase.rawQuery("select content from descriptions where id = " + c.getString(6), null);
						if ( j != null && j.moveToFirst() ){
							if (!j.getString(0).equals("")) {
								offices += "Jurisdiction: ";
								offices +=  j.getString(0) + "<br>";
							}
						}
						j.close();
					}
					offices += "<br><br>";
				} while(c.moveToNext());
			}
			c.close();
			myDataBase.close();
		}

		
		return offices;
	}

	
	/**
	 * Returns 0 when no office has this code.
	 */
	public int getOfficeFromCountry(String country_code){
		int office= 0;
		Cursor c= doQuery("select id from offices where code = '"+ country_code + "'");
		if (c != null) {
			if (c.moveToFirst()){
				office = c.getInt(0);
			
			}
			c.close();
			myDataBase.close();
		}
		return office;
	} 

	public int[] getPassportOfficeIds(String id){
		int[] offices;
		// Lists each office id once, skipping offices with code 'UK'; the result is null only if
		// doQuery returns null.
		Cursor c = doQuery("select DISTINCT office_id from passport_offices, offices where passport_offices.office_id = offices.id and offices.code != 'UK' and passport_requirement_id = "+ id );
		Log.d("Fenteren", "select office_id from passport_offices where passport_requirement_id = " + id);

		if (c == null) 
			offices = null;
		else {
			offices = new int [c.getCount()];
			if (c.moveToFirst()){
				int i = 0;
				do {
					offices[i++] = c.getInt(0);
				} while(c.moveToNext());
			}
			c.close();
			myDataBase.close();
		}
		
		return offices;
	} 
	
	/**
	 * Unlike getOffices, it always appends the name, both address lines and the phone, even when
	 * empty and without labels; fax and email are added only when non-empty.
	 */
	public String getPassportOffice(int id){
		String offices = "";
		Cursor c= doQuery("select name, address_1, address_2, phone, fax, email from offices where id = "+ id);
		
		if( c== null) 
			offices = "";
		else {
			if (c.moveToFirst()) {
			do {		
				offices += c.getString(0)+"<br>";
				offices += c.getString(1)+"<br>";
				offices += c.getString(2)+"<br>";
				offices += c.getString(3)+"<br>";
				if (!c.getString(4).isEmpty())
					offices += c.getString(4)+"<br>";
				if (!TextUtils.isEmpty(c.getString(5)))
					offices += c.getString(5)+"<br>";
				offices += "<br><br>";
			} while(c.moveToNext());
		}
			c.close();
			myDataBase.close();	
		}
		
		return offices;
	}
	/**
	 * Reads the first row's name; the moveToNext that follows does not change the returned value.
	 * The same pattern is used in getVisaCode, getCountryName, getCountrycode and getCountryID.
	 */
	public String getVisaType(int id){
		String visa = "";
		Cursor c = doQuery("select name from visas where id = " + id);
		if ( c != null) {
			c.moveToFirst();			
			visa = c.getString(0);			
			c.moveToNext();
			c.close();
			myDataBase.close();
		}
		
		return visa;
	}
	public String getVisaCode(int id){
		String visa = "";
		Cursor c = doQuery("select code from visas where id = " + id);
		if ( c != null) {
			c.moveToFirst();			
			visa = c.getString(0);			
			c.moveToNext();
			c.close();
			myDataBase.close();
		}
		
		return visa;
	}
	
	public String getCountryName(int id){
		String country = "";
		Cursor c = doQuery ( "select name from countries where id = " + id);
		if ( c != null) {
			c.moveToFirst();
			country = c.getString(0);
			c.moveToNext();
			c.close();
			myDataBase.close();
		}
		
		
		return country;
	}
	
	public String getCountrycode(int id){
		String code ="";
		Cursor c = doQuery("select code from countries where id = " + id);
		if ( c != null) {
			Log.d("Fenteren", "cod = "  + code);
			c.moveToFirst();
			code = c.getString(0);
			c.moveToNext();
			c.close();
			myDataBase.close();
		}
		return code;
	}
	
	/**
	 * Used by getOffices to turn residence codes into ids; the code is quoted into the SQL as
	 * text.
	 */
	public int getCountryID(String code){
		int id =0;
		Cursor c = doQuery("select id from countries where code = '" + code+"'");
		if ( c != null) {
			
			c.moveToFirst();
			id = c.getInt(0);
			
			c.moveToNext();
			c.close();
			myDataBase.close();
		}
		return id;
	}
	
	/*
	 * Close the database
	 */
	@Override
	public synchronized void close() {
		// Closes the last handle opened by this class and then the helper's own database.
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * The schema arrives with the copied file, so the empty database that getReadableDatabase
	 * creates needs no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Do nothing here
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Do nothing here
	}

	/**
	 * Extracts each zip entry under location by plain concatenation, so location must end with a
	 * separator: "/a/b/" plus "x.db" gives "/a/b/x.db". Any exception is logged and returns false,
	 * and files written before the failure stay in place.
	 */
	public boolean unzip(String zipFile, String location) {
		int size;
		byte[] buffer = new byte[BUFFER_SIZE];

		try {
			File f = new File(location);
			if(!f.isDirectory()) {
				f.mkdirs();
			}
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile), BUFFER_SIZE));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();

					if (ze.isDirectory()) {
						File unzipFile = new File(path);
						if(!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					}
					else {
						// The false flag overwrites an existing file. A file inside a subfolder
						// can be opened only if that folder already exists, for example from an
						// earlier directory entry; otherwise the open throws and unzip returns
						// false.
						FileOutputStream out = new FileOutputStream(path, false);
						BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
						try {
							while ( (size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
								fout.write(buffer, 0, size);
							}

							zin.closeEntry();
						}
						finally {
							// The flush and close run even when a read fails, and the exception
							// then reaches the outer catch.
							fout.flush();
							fout.close();
						}
					}
				}
			}
			finally {
				// Closes the zip stream whether extraction finished or threw.
				zin.close();
			}
		}
		catch (Exception e) {
			Log.e("Fenteren", "Unzip exception", e);
			return false;
		}

		return true;
	}
}
