/*
 * Copies rows between the disease table and Diseas objects, and builds shared lookup lists in
 * ApplicationData while reading. readRecords walks every row once and fills a new Diseas from
 * fixed column positions. It appends each Diseas to the shared disease list and adds each new
 * tumour, trial status and non-empty sponsor to its own list. insertRecord and deleteRecord change
 * the table directly and do not touch those in-memory lists.
 */
package com.mivovio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;

import java.util.ArrayList;

public class DiseasSQLiteReader 
{
	public void readRecords (SQLiteDatabase database)
	{
    	// Null columns and selection return every column of every row. The positional reads below
    	// assume column 0 is the id and columns 1 to 16 follow the order used here, with
    	// locationStatus last at 16.
    	Cursor dbPointer = database.query("disease", null, null, null, null, null, null);
    	if(dbPointer != null && dbPointer.moveToFirst()){
    		// Rows are appended to the shared list without clearing it first, so a second call
    		// adds a second copy of each disease.
    		ArrayList<Diseas> diseaseList = ApplicationData.getSharedInstance().getDiseases(); 
    		
    		Diseas disease;
    		do{
    			disease = new Diseas();
    			disease.setId(dbPointer.getInt(0));
    			disease.setTumour(dbPointer.getString(1));
    			String tumour = disease.getTumor();
    			// contains keeps each tumour once in the tumour list; null and empty values are
    			// accepted here.
    			if(!(ApplicationData.getSharedInstance().getTumours().contains(tumour))){
    				ApplicationData.getSharedInstance().getTumours().add(tumour);
    			}
    			disease.settrialStatus(dbPointer.getString(2));
    			String trialStatus = disease.gettrailStatus();
    			// Adds each distinct trial status text once. TrialStatusSQLiteReader.readRecords
    			// clears the list returned by getTrialStatus when its own table has rows. If that
    			// reader runs after this method and the getter returns the same list, the titles
    			// added here are replaced.
    			if(!(ApplicationData.getSharedInstance().getTrialStatus().contains(trialStatus))){
    				ApplicationData.getSharedInstance().getTrialStatus().add(trialStatus);
    			}
    			disease.setshortTitle(dbPointer.getString(3));
    			disease.setTitle(dbPointer.getString(4));
    			disease.settrialRegNumber(dbPointer.getString(5));
    			disease.setSponsor(dbPointer.getString(6));
    			disease.setPhase(dbPointer.getString(7));
    			disease.setLocations(dbPointer.getString(8));
    			disease.setleadSite(dbPointer.getString(9));
    			disease.setHrec(dbPointer.getString(10));
    			disease.setinclusionCriteria(dbPointer.getString(11));
    			disease.setexclusionCriteria(dbPointer.getString(12));
    			disease.setTrialStudyNumber(dbPointer.getString(13));
    			disease.setTrialPopulation(dbPointer.getString(14));
    			disease.setLayoutSummary(dbPointer.getString(15));
    			disease.setLocationStatus(dbPointer.getString(16));
    			
    			String sponsor = disease.getSponsor();
    			// A sponsor is added only when it is non-null, non-empty and not already present.
    			// For example, two rows with sponsor X and one row with an empty sponsor add only
    			// X.
    			if(!(ApplicationData.getSharedInstance().getSponsors().contains(sponsor)) && (sponsor!=null && sponsor.length()>0)){
    				ApplicationData.getSharedInstance().getSponsors().add(sponsor);
    			}
    			
    			diseaseList.add(disease);
    		}while(dbPointer.moveToNext());
    	}
    	dbPointer.close();
	}
	
	/**
	 * Writes every field except id, and the layout summary goes to the summary column. The row id
	 * from insert is copied into the disease's id, so on failure the object holds -1 and the
	 * method returns false.
	 */
	public boolean insertRecord (SQLiteDatabase database, Diseas disease)
	{
		long rowId = -1;
		
		ContentValues insertValues = new ContentValues();
		
		insertValues.put("tumour", disease.getTumor());
		insertValues.put("trailStatus", disease.gettrailStatus());
		insertValues.put("shortTitle", disease.getshortTitle());
		insertValues.put("title", disease.getTitle());
		insertValues.put("trailRegNumber", disease.gettrialRegNumber());
		insertValues.put("sponsor", disease.getSponsor());
		insertValues.put("phase", disease.getPhase());
		insertValues.put("locations", disease.getLocations());
		insertValues.put("leadSite", disease.getleadSite());
		insertValues.put("hrec", disease.getHrec());
		insertValues.put("inclusionCriteria", disease.getinclusionCriteria());
		insertValues.put("exclusionCriteria", disease.getexclusionCriteria());
		insertValues.put("trialStudyNumber", disease.getTrialStudyNumber());
		insertValues.put("trialPopulation", disease.getTrialPopulation());
		insertValues.put("locationStatus", disease.getLocationStatus());
		insertValues.put("summary", disease.getLayoutSummary());
				
		rowId = database.insert("disease", null, insertValues);
		disease.setId(rowId); 
			
		return (rowId >= 0);
	}
	
	//TODO : Write method to record updation.
	public void updateRecord (SQLiteDatabase database, Diseas disease)
	{
        ContentValues updateValues = new ContentValues();

		// Let's perform the update query
		database.update("contact_details", updateValues , "id=" + disease.getId(), null);
	}
	
	/**
	 * A null disease deletes every row in the table; otherwise only the row whose id matches is
	 * deleted. The result is true in both cases, whether or not any row was removed.
	 */
	public boolean deleteRecord (SQLiteDatabase database, Diseas disease)
	{
		if(disease != null) 
		{
			long rowId = disease.getId();
			
			// Now, let's delete the record
			database.delete("disease", "id="+rowId, null);
		}
		else 
		{
			// Let's delete all Records
			database.delete("disease", null, null);
		}
		
		return true;
	}
}
