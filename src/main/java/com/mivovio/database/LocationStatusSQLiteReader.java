/*
 * Maps rows of the LocationStatus table, each an id, a title and a color, to LocationStatus
 * objects and back. readRecords appends every row to the shared location status list in
 * ApplicationData. Insert, update and delete act on the table by id.
 */
package com.mivovio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.LocationStatus;

import java.util.ArrayList;

public class LocationStatusSQLiteReader {
/**
 * Table name used by every query in this class.
 */
private String tableName = "LocationStatus";
	
	public void readRecords (SQLiteDatabase database)
	{
    	// Columns are read by position: 0 is the id, 1 the title and 2 the color. The shared list
    	// is appended to, not cleared.
    	Cursor dbPointer = database.query(tableName, null, null, null, null, null, null);
    	
    	if(dbPointer != null && dbPointer.moveToFirst()){
			ArrayList<LocationStatus> locationStatusList = ApplicationData.getSharedInstance().getlocationStatusList();
			
			LocationStatus locationStatus; 
			do{
				locationStatus = new LocationStatus();
				locationStatus.setId(dbPointer.getInt(0));
				locationStatus.setTitle(dbPointer.getString(1));
				locationStatus.setColor(dbPointer.getString(2));
				
				locationStatusList.add(locationStatus);
			} while(dbPointer.moveToNext());
    	}
    	
    	dbPointer.close();
	}
	
	public boolean insertRecord (SQLiteDatabase database, LocationStatus locationStatus)
	{
		long rowId = -1;
   
		ContentValues insertValues = new ContentValues();

		// Unlike the location and disease readers, this writes the caller's id, so the object must
		// already carry its id. If the table refuses the row, insert returns -1 and this method
		// returns false.
		insertValues.put("id", locationStatus.getId());
		insertValues.put("title", locationStatus.getTitle());
		insertValues.put("color", locationStatus.getColor());

		rowId = database.insert(tableName, null, insertValues);
		
		return (rowId >= 0);
	}
	
	public void updateRecord (SQLiteDatabase database, LocationStatus locationStatus)
	{
		ContentValues updateValues = new ContentValues();

		updateValues.put("title", locationStatus.getTitle());
		updateValues.put("color", locationStatus.getColor());

		// Only title and color change; the id in the where clause picks the row.
		database.update(tableName, updateValues , "id=" + locationStatus.getId(), null);
	}
	
	public boolean deleteRecord (SQLiteDatabase database, LocationStatus locationStatus)
	{
		if(locationStatus != null) 
		{
			long rowId = locationStatus.getId();
			
			// Now, let's delete the record
			int rowAffected = database.delete(tableName, "id="+rowId, null);
			// False means no row had that id; deleting all rows returns true.
			if(rowAffected <= 0) 
			{
				// Something went wrong. Let's return false to notify the caller
				return false;
			}
		}
		else 
		{
			// Let's delete all Records
			database.delete(tableName, null, null);
		}
		
		return true;
	}
}
