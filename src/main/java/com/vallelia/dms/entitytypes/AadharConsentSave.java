/*
 * Holds a flat set of string fields for one consent record, with a date formatter made for each
 * instance. Setters store values and getters return them with no checks or conversion, so null,
 * empty or malformed text is kept as given.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AadharConsentSave {
	private String AadhaarNo;
	private String Authcode;
	private String CandName;
	private String CompCode;
	/**
	 * Each instance gets its own SimpleDateFormat with a four-digit year, month, day, a literal T
	 * and a 24-hour time to the second, with no zone. getDateFormat hands out this same mutable
	 * object, so changing its pattern or time zone affects later callers on this instance.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String Id;
	private String Message;
	private String Msgnum;
	private String RegDate;
	private String RegTime;
	private String Type;
	
	public String getAadhaarNo() {
		return AadhaarNo;
	}
	/**
	 * No setter assigns Authcode, so on an instance filled through these methods this returns
	 * null.
	 */
	public String getAuthcode() {
		return Authcode;
	}
	public String getCandName() {
		return CandName;
	}
	public String getCompCode() {
		return CompCode;
	}
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public String getId() {
		return Id;
	}
	public String getMessage() {
		return Message;
	}
	public String getMsgnum() {
		return Msgnum;
	}
	public String getRegDate() {
		return RegDate;
	}
	public String getRegTime() {
		return RegTime;
	}
	public String getType() {
		return Type;
	}
	public void setAadhaarNo(String aadhaarNo) {
		AadhaarNo = aadhaarNo;
	}
	public void setCandName(String candName) {
		CandName = candName;
	}
	public void setCompCode(String compCode) {
		CompCode = compCode;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setMsgnum(String msgnum) {
		Msgnum = msgnum;
	}
	public void setRegDate(String regDate) {
		RegDate = regDate;
	}
	public void setRegTime(String regTime) {
		RegTime = regTime;
	}
	public void setType(String type) {
		Type = type;
	}
	/**
	 * Returns null for every instance, whatever the fields hold.
	 */
	public String getStringPayload() {
		return null;
	}
	// Ignores the value; Message is not assigned through this setter.
	public void setMessage(String message) {
	}

}
