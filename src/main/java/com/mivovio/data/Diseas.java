/*
 * Holds one trial record that moves between the disease table and memory, in seventeen fields. The
 * no-argument constructor is used by DiseasSQLiteReader.readRecords, which then fills every field
 * through the setters by column position. The 13-argument constructor sets every field except id,
 * locationStatus, trialStudyNumber and trialPopulation. DiseasSQLiteReader.insertRecord reads the
 * getters to build a row. toString renders a subset of the fields as labelled lines.
 */
package com.mivovio.data;

public class Diseas 
{
	
	/**
	 * Stays 0 until setId is called. DiseasSQLiteReader stores the cursor's first column here when
	 * reading, and after an insert it stores the row id that insert returns, which is -1 when the
	 * insert fails.
	 */
	private long id;
	private String tumour;
	private String locationStatus;
	private String trailStatus;
	private String shortTitle;
	private String title;
	private String trailRegNumber;
	private String sponsor;
	private String phase;
	private String locations;
	private String leadSite;
	private String hrec;
	private String inclusionCriteria;
	private String exclusionCriteria;
	private String trialStudyNumber;
	private String trialPopulation;
	private String layoutSummary;
	
	/**
	 * Leaves every field at its default (0 for id, null for each String), so a caller must set
	 * each field it needs.
	 */
	public Diseas(){
		
	}
	
	/**
	 * Standard Disease Constructor
	 * 
	 * @param tumour
	 * @param trailStatus
	 * @param shortTitle
	 * @param title
	 * @param trailRegNumber
	 * @param sponsor
	 * @param phase
	 * @param locations
	 * @param leadSite
	 * @param hrec
	 * @param inclusionCriteria
	 * @param exclusionCriteria
	 * @param layoutSummary
	 */
	public Diseas (String tumour, String trailStatus, String shortTitle, String title, String trailRegNumber, String sponsor, String phase, String locations, String leadSite, String hrec, String inclusionCriteria, String exclusionCriteria, String layoutSummary){
		this.tumour=tumour;
		this.trailStatus=trailStatus;
		this.shortTitle=shortTitle;
		this.title=title;
		this.trailRegNumber=trailRegNumber;
		this.sponsor=sponsor;
		this.phase=phase;
		this.locations=locations;
		this.leadSite=leadSite;
		this.hrec=hrec;
		this.inclusionCriteria=inclusionCriteria;
		this.exclusionCriteria=exclusionCriteria;
		this.layoutSummary=layoutSummary;
	}
	
	
	/**
	 * Concatenates nine fields, one per line, with no trailing newline. A null field prints as the
	 * text null, and trialPopulation is null after the 13-argument constructor unless
	 * setTrialPopulation is called. The sponsor field appears under the label Collaborators. For
	 * example, tumour Lung and shortTitle ABC give "Tumour : Lung", a newline, "Short Title :
	 * ABC", then the remaining lines.
	 */
	@Override
	public String toString ()
	{
		String content = "";
		
		content += "Tumour : " + this.tumour;
		content += "\nShort Title : " + this.shortTitle;
		content += "\nTitle : " + this.title;
		content += "\nCollaborators : " + this.sponsor;
		content += "\nLocations : " + this.locations;
		content += "\nLeadSite : " + this.leadSite;
		content += "\nInclution Criteria : " + this.inclusionCriteria;
		content += "\nExclusion Criteria : " + this.exclusionCriteria;
		content += "\nPopulation : " + this.trialPopulation;
		 
		return content;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * getTumor and setTumour read and write the same tumour field despite the differing spelling.
	 */
	public String getTumor() {
		return tumour;
	}

	public void setTumour(String tumour) {
		this.tumour = tumour;
	}
	
	public String getLocationStatus() {
		return locationStatus;
	}

	public void setLocationStatus(String locationStatus) {
		this.locationStatus = locationStatus;
	}

	/**
	 * gettrailStatus and settrialStatus share the trailStatus field, and callers must use these
	 * exact method names.
	 */
	public String gettrailStatus() {
		return trailStatus;
	}

	public void settrialStatus(String trialStatus) {
		this.trailStatus = trialStatus;
	}

	public String getshortTitle() {
		return shortTitle;
	}

	public void setshortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the trailRegNumber field. settrialRegNumber writes it, and DiseasSQLiteReader stores
	 * it in the trailRegNumber column.
	 */
	public String gettrialRegNumber() {
		return trailRegNumber;
	}

	public void settrialRegNumber(String trialRegNumber) {
		this.trailRegNumber = trialRegNumber;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getLocations() {
		return locations;
	}

	public void setLocations(String location) {
		this.locations = location;
	}

	public String getleadSite() {
		return leadSite;
	}

	public void setleadSite(String leadSite) {
		this.leadSite = leadSite;
	}

	public String getHrec() {
		return hrec;
	}

	public void setHrec(String hrec) {
		this.hrec = hrec;
	}

	public String getinclusionCriteria() {
		return inclusionCriteria;
	}

	public void setinclusionCriteria(String inclusionCriteria) {
		this.inclusionCriteria = inclusionCriteria;
	}

	public String getexclusionCriteria() {
		return exclusionCriteria;
	}

	public void setexclusionCriteria(String exclusionCriteria) {
		this.exclusionCriteria = exclusionCriteria;
	}

	public String getTrialStudyNumber() {
		return trialStudyNumber;
	}

	public void setTrialStudyNumber(String trialStudyNumber) {
		this.trialStudyNumber = trialStudyNumber;
	}

	public String getTrialPopulation() {
		return trialPopulation;
	}

	public void setTrialPopulation(String trialPopulation) {
		this.trialPopulation = trialPopulation;
	}

	public String getLayoutSummary() {
		return layoutSummary;
	}

	public void setLayoutSummary(String layoutSummary) {
		this.layoutSummary = layoutSummary;
	}

	
}
