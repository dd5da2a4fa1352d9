/*
 * Bundles two string settings with three lists of candidate, category and document records, plus a
 * date formatter for each instance. Each list setter stores the caller's list reference, so the
 * getter returns that same list and changes on either side are shared. An unset list is null, not
 * empty.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class Input {
	private String DaysChk;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String Mode;
	private List<CandidateDetails> inputcandidate;
	private List<CategoryDetail> inputcategory;
	private List<DocumentDetails> inputdocument;
	
	
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public String getDaysChk() {
		return DaysChk;
	}
	public List<CandidateDetails> getInputCandidate() {
		return inputcandidate;
	}
	public List<CategoryDetail> getInputCategory() {
		return inputcategory;
	}
	public List<DocumentDetails> getInputDocument() {
		return inputdocument;
	}
	public String getMode() {
		return Mode;
	}
	public void setDaysChk(String daysChk) {
		DaysChk = daysChk;
	}
	
	public void setInputCandidate(List<CandidateDetails> inputcandidate) {
		this.inputcandidate = inputcandidate;
	}
	public void setInputCategory(List<CategoryDetail> inputcategory) {
		this.inputcategory = inputcategory;
	}
	public void setInputDocument(List<DocumentDetails> inputdocument) {
		this.inputdocument = inputdocument;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	/**
	 * Returns null.
	 */
	public String getStringPayload() {
		return null;
	}
	
	/**
	 * The constants hold the exact names of the two string fields; the three lists have no label
	 * here.
	 */
	public static class METADATA {
		public static final String DaysChk_label = "DaysChk";
		public static final String Mode_label = "Mode";

	}
}
