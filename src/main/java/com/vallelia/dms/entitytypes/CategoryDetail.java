/*
 * Describes one document category as text fields plus three boolean flags, with a date formatter
 * for each instance. The flags start false and change only through their own setters, which store
 * whatever is passed. No flag depends on another or on the text fields.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CategoryDetail {
	private String CatInfo;
	private String CategoryCode;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String Description;
	private String DocNo;
	private String Remarks;
	/**
	 * Both flags start at the boolean default, false. Java allows a field and a method to share a
	 * name, which is why the getters can also be called isServerUploaded and isDocUploaded.
	 */
	private boolean isServerUploaded,isDocUploaded;
	/**
	 * The explicit false matches the default, so all three flags begin false on a new instance.
	 */
	private boolean IsImageSelected = false;
	
	
	public String getCatInfo() {
		return CatInfo;
	}
	public String getCategoryCode() {
		return CategoryCode;
	}
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public String getDescription() {
		return Description;
	}
	public String getDocNo() {
		return DocNo;
	}
	public String getRemarks() {
		return Remarks;
	}
	public boolean isDocUploaded() {
		return isDocUploaded;
	}
	public boolean isImageSelected() {
		return IsImageSelected;
	}
	public boolean isServerUploaded() {
		return isServerUploaded;
	}
	public void setCatInfo(String catInfo) {
		CatInfo = catInfo;
	}
	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setDocNo(String docNo) {
		DocNo = docNo;
	}
	/**
	 * The parameter has the same name as the field, so this. is needed; without it the assignment
	 * would write the parameter to itself and the flag would never change.
	 */
	public void setDocUploaded(boolean isDocUploaded) {
		this.isDocUploaded = isDocUploaded;
	}
	public void setImageSelected(boolean isImageSelected) {
		IsImageSelected = isImageSelected;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public void setServerUploaded(boolean isServerUploaded) {
		this.isServerUploaded = isServerUploaded;
	}
	/**
	 * Always returns null.
	 */
	public String getStringPayload() {
		return null;
	}
	
	
}
