/*
 * Plain holder for a trial site and its contacts; getEmailBody turns one into a shared mail, and
 * the location table has one column per field.
 */
package com.mivovio.data;

public class Location {

	private long id;
	private String locationName;
	private String contactName;
	private String contactEmail;
	private String contactPhone;
	/**
	 * Shown as the Web URL row of a shared mail, or as N/A when empty.
	 */
	private String contactURL;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getlocationName() {
		return locationName;
	}

	public void setlocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getcontactName() {
		return contactName;
	}

	public void setcontactName(String contactName) {
		this.contactName = contactName;
	}

	public String getcontactEmail() {
		return contactEmail;
	}

	public void setcontactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getcontactPhone() {
		return contactPhone;
	}

	public void setcontactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getcontactURL() {
		return contactURL;
	}

	public void setcontactURL(String contactURL) {
		this.contactURL = contactURL;
	}
}
