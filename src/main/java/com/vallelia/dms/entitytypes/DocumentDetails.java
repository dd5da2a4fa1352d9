/*
 * Holds one document's candidate number, category code, document number, file name and remarks as
 * strings, plus a date formatter for each instance. A nested class holds string constants naming
 * some of those fields. Accessors store and return values as given, with no checks.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DocumentDetails {
	private String CandidateNo;
	private String CategoryCode;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String DocNo;
    private String Filename;	
    private String Remarks;
    public String getCandidateNo() {
		return CandidateNo;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public String getDocNo() {
		return DocNo;
	}

	public String getFilename() {
		return Filename;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setCandidateNo(String candidateNo) {
		CandidateNo = candidateNo;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}

	public void setDocNo(String docNo) {
		DocNo = docNo;
	}

	public void setFilename(String filename) {
		Filename = filename;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	/**
	 * Always returns null, whatever the fields hold.
	 */
	public String getStringPayload() {
		return null;
	}
	/**
	 * Each constant equals the name of the field it is paired with, letter for letter. Remarks has
	 * no constant, so a new field's label has to be added here by hand.
	 */
	public static class METADATA {
		public static final String CandidateNo_label = "CandidateNo";
		public static final String CategoryCode_label = "CategoryCode";
		public static final String DocNo_label = "DocNo";
		public static final String Filename_label = "Filename";

	}

}
