/*
 * Holds a height and a width as strings, with a getter and setter for each, plus a date formatter
 * for each instance. Neither value is parsed as a number, so "0", "" or non-numeric text is kept
 * as given.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class GetPhotoResolution {
	private String Hight;
	/**
	 * Returns dateFormat even though it is declared further down: a method body may use any field,
	 * and field initializers have run before any method can be called.
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public String getHight() {
		return Hight;
	}
	public String getWidth() {
		return Width;
	}
	public void setHight(String hight) {
		Hight = hight;
	}
	public void setWidth(String width) {
		Width = width;
	}
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String Width;
	
	public String getStringPayload() {
		return null;
	}

}
