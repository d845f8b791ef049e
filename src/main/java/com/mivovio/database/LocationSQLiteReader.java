/*
 * Maps rows of the location table to Location objects and back. readRecords appends one Location
 * per row to the shared location list in ApplicationData and records each location name once in a
 * shared name list. The other methods insert, update or delete rows keyed by the numeric id
 * without touching those lists.
 */
package com.mivovio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.Location;

import java.util.ArrayList;

public class LocationSQLiteReader 
{

	public void readRecords (SQLiteDatabase database)
	{
    	// Columns are read by position: 0 is the id, 1 the name, and 2 to 5 the contact name,
    	// email, phone and URL.
    	Cursor dbPointer = database.query("location", null, null, null, null, null, null);
    	
    	if(dbPointer != null && dbPointer.moveToFirst()){
			// The shared list is not cleared first, so each call appends all rows again.
			ArrayList<Location> locations =ApplicationData.getSharedInstance().getLocations();
			
			Location location; 
			do{
				location = new Location();
				location.setId(dbPointer.getInt(0));
				location.setlocationName(dbPointer.getString(1));
				String locationName = location.getlocationName();
				// Keeps the name list free of duplicates; a null name is added once like any other
				// value.
				if(!(ApplicationData.getSharedInstance().getLocationNames().contains(locationName))){
					ApplicationData.getSharedInstance().getLocationNames().add(locationName);
				}
				location.setcontactName(dbPointer.getString(2));
				location.setcontactEmail(dbPointer.getString(3));
				location.setcontactPhone(dbPointer.getString(4));
				location.setcontactURL(dbPointer.getString(5));
				locations.add(location);
			} while(dbPointer.moveToNext());
    	}
    	dbPointer.close();
	}
	
	public boolean insertRecord (SQLiteDatabase database, Location location)
	{
		long rowId = -1;
   
		ContentValues insertValues = new ContentValues();

		String locationName = location.getlocationName();
		
		insertValues.put("locationName", locationName);
		insertValues.put("contactName", location.getcontactName());
		insertValues.put("contactEmail", location.getcontactEmail());
		insertValues.put("contactPhone", location.getcontactPhone());
		insertValues.put("contactURL", location.getcontactURL());

		// No id is supplied, so the id stored on the location is the row id insert returns, or -1
		// when the insert fails.
		rowId = database.insert("location", null, insertValues);
		location.setId(rowId); 
			
		return (rowId >= 0);
	}
	
	public void updateRecord (SQLiteDatabase database, Location location)
	{       
		ContentValues updateValues = new ContentValues();

		updateValues.put("locationName", location.getlocationName());
		updateValues.put("contactName", location.getcontactName());
		updateValues.put("contactEmail", location.getcontactEmail());
		updateValues.put("contactPhone", location.getcontactPhone());
		updateValues.put("contactURL", location.getcontactURL());

		// Every contact column is overwritten from the object, including with nulls. A location
		// whose id matches no row changes nothing, and no result is reported.
		database.update("location", updateValues , "id=" + location.getId(), null);
	}
	
	public boolean deleteRecord (SQLiteDatabase database, Location location)
	{
		if(location != null) 
		{
			long rowId = location.getId();
			
			// Now, let's delete the location
			int rowAffected = database.delete("location", "id="+rowId, null);
			// Zero rows deleted, for example for an id that was never inserted, is reported as
			// false. The delete-all branch returns true even for an empty table.
			if(rowAffected <= 0) 
			{
				// Something went wrong. Let's return false to notify the caller
				return false;
			}
		}
		else 
		{
			// Let's delete all Records
			database.delete("location", null, null);
		}
		
		return true;
	}
}
