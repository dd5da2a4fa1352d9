/*
 * Holds an id, message, number and type as strings, with a date formatter for each instance and
 * label constants naming all four fields. setMessage discards its argument and no other member
 * assigns Message, so getMessage returns null on any instance built through these methods.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class RoleCheck {
	private String Id;
	private String Message;
	private String Number;
	private String Type;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public String getId() {
		return Id;
	}
	public String getMessage() {
		return Message;
	}
	public String getNumber() {
		return Number;
	}
	public String getType() {
		return Type;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setType(String type) {
		Type = type;
	}
	/**
	 * Returns null.
	 */
	public String getStringPayload() {
		return null;
	}
	// Ignores the value; Message is not assigned through this setter.
	public void setMessage(String message) {
	}
	/**
	 * Each label is the exact field name, one for each of the four string fields.
	 */
	public static class METADATA {
		public static final String Id_label = "Id";
		public static final String Message_label = "Message";
		public static final String Number_label = "Number";
		public static final String Type_label = "Type";

	}

}
