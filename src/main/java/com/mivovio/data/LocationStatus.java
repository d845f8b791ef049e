/*
 * Holder of a location status's id, title and colour; getLocationStatusFromId matches its long id
 * against an int.
 */
package com.mivovio.data;

public class LocationStatus {

	private long id;
	private String title;
	private String color;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
