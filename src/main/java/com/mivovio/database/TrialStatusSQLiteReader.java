package com.mivovio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.TrialStatus;
import com.nortevia.mivovio.AppDebugLog;

import java.util.ArrayList;

/**
 * Maps rows of the TrialStatus table, each an id, a title, a color and an image URL, to
 * TrialStatus objects and back. readRecords fills two shared ApplicationData lists at once: the
 * full objects, and their titles, which DiseasSQLiteReader also adds to. Insert, update and delete
 * act on the table by id.
 */
public class TrialStatusSQLiteReader 
{
	private String tableName = "TrialStatus";
	
	public void readRecords (SQLiteDatabase database)
	{
    	Cursor dbPointer = database.query(tableName, null, null, null, null, null, null);
    	AppDebugLog.println("Total Records in TrialStatusSQLiteReader :  " + dbPointer.getCount());
    	 ApplicationData appData =  ApplicationData.getSharedInstance();
    	if(dbPointer != null && dbPointer.moveToFirst()){

			ArrayList<TrialStatus> trialStatusList = appData.getTrialStatusList();
			ArrayList<String> trialStatusAllTitles = appData.getTrialStatus();
			
			// The title list is rebuilt from this table, dropping any titles added earlier, such
			// as those from disease rows. This happens only when the table has at least one row.
			// The object list is not cleared, so repeated calls append duplicates.
			trialStatusAllTitles.clear();
			
			TrialStatus trialStatus; 
			do{
				trialStatus = new TrialStatus();
				// Columns are read by position: 0 is the id, 1 the title, 2 the color and 3 the
				// image URL, matching the imgUrl column written below.
				trialStatus.setId(dbPointer.getInt(0));
				trialStatus.setTitle(dbPointer.getString(1));
				trialStatus.setColor(dbPointer.getString(2));
				trialStatus.setImageURL(dbPointer.getString(3));
				
				trialStatusAllTitles.add(trialStatus.getTitle());
				trialStatusList.add(trialStatus);
			} while(dbPointer.moveToNext());
    	}
    	
    	dbPointer.close();
	}
	
	public boolean insertRecord (SQLiteDatabase database, TrialStatus trialStatus)
	{
		long rowId = -1;
   
		ContentValues insertValues = new ContentValues();

		// The caller's id is written explicitly. If the table rejects the row, insert returns -1
		// and this method returns false.
		insertValues.put("id", trialStatus.getId());
		insertValues.put("title", trialStatus.getTitle());
		insertValues.put("color", trialStatus.getColor());
		insertValues.put("imgUrl", trialStatus.getImageURL());

		rowId = database.insert(tableName, null, insertValues);
		
		return (rowId >= 0);
	}
	
	public void updateRecord (SQLiteDatabase database, TrialStatus trialStatus)
	{
		ContentValues updateValues = new ContentValues();

		updateValues.put("title", trialStatus.getTitle());
		updateValues.put("color", trialStatus.getColor());
		updateValues.put("imgUrl", trialStatus.getImageURL());

		// Overwrites title, color and imgUrl for the row with this id; no count of changed rows is
		// returned.
		database.update(tableName, updateValues , "id=" + trialStatus.getId(), null);
	}
	
	public boolean deleteRecord (SQLiteDatabase database, TrialStatus trialStatus)
	{
		if(trialStatus != null) 
		{
			long rowId = trialStatus.getId();
			
			// Now, let's delete the record
			int rowAffected = database.delete(tableName, "id="+rowId, null);
			// A missing id yields false; a null argument clears the table and returns true.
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
