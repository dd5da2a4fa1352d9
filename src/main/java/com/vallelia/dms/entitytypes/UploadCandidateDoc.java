/*
 * Holds eight string fields for a document upload, each with a getter and setter, plus a date
 * formatter for each instance. No field is checked against another; for example Mimetype is not
 * compared with Flname, and a null or empty File is stored as is.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UploadCandidateDoc {
	private String Candno;
	private String Categorycode;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Kept as a String, so whatever the caller sets is passed through unchanged; this class does
	 * no file reading or byte encoding.
	 */
	private String File;
	private String Flname;
	private String Mimetype;
	private String Mode;
	private String Msg;
	private String Msgtyp;
	public String getCandno() {
		return Candno;
	}
	public String getCategorycode() {
		return Categorycode;
	}
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public String getFile() {
		return File;
	}
	public String getFlname() {
		return Flname;
	}
	public String getMimetype() {
		return Mimetype;
	}
	public String getMode() {
		return Mode;
	}
	public String getMsg() {
		return Msg;
	}
	public String getMsgtyp() {
		return Msgtyp;
	}
	public void setCandno(String candno) {
		Candno = candno;
	}
	public void setCategorycode(String categorycode) {
		Categorycode = categorycode;
	}
	public void setFile(String file) {
		File = file;
	}
	public void setFlname(String flname) {
		Flname = flname;
	}
	public void setMimetype(String mimetype) {
		Mimetype = mimetype;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public void setMsgtyp(String msgtyp) {
		Msgtyp = msgtyp;
	}
	/**
	 * Returns null, whatever the fields hold.
	 */
	public String getStringPayload() {
		return null;
	}
	
}
