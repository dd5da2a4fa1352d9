/*
 * Carries one candidate-and-document row as strings and ints, plus a date formatter for each
 * instance. It is built either empty or from an id, user id, name and date. Getters and setters
 * are plain field access with no checks, so null strings and zero or negative numbers pass through
 * unchanged.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CandidateDetails {
	private String Candno;
	private String CategoryCode;
	/**
	 * This is an int, so it reads 0 when never set, and a reader can't tell "no incomplete
	 * documents" from "not filled in".
	 */
	private int countIncompleteDocument;
	/**
	 * Stored as plain text; no method here parses it or checks it against the formatter's pattern.
	 */
	private String Date;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String Description;
	private String DocNo;
    private String Empno;
    private String Filename;
    private int ID ;    
    private String Name;
    private String Remarks;
    private String Status;
    private int UserId;
    /**
     * Leaves every String field null and ID, UserId and countIncompleteDocument at 0.
     */
    public CandidateDetails() {
		super();
	}
	
	
	public String getCandno() {
		return Candno;
	}
	public String getCategoryCode() {
		return CategoryCode;
	}
	public int getCountIncompleteDocument() {
		return countIncompleteDocument;
	}
	public String getDate() {
		return Date;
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
	public String getEmpno() {
		return Empno;
	}
	public String getFilename() {
		return Filename;
	}
	public int getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getRemarks() {
		return Remarks;
	}
	public String getStatus() {
		return Status;
	}
	public int getUserId() {
		return UserId;
	}
	public void setCandno(String candno) {
		Candno = candno;
	}
	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}
	public void setCountIncompleteDocument(int countIncompleteDocument) {
		this.countIncompleteDocument = countIncompleteDocument;
	}
	public void setDate(String date) {
		Date = date;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setDocNo(String docNo) {
		DocNo = docNo;
	}
	public void setEmpno(String empno) {
		Empno = empno;
	}
	public void setFilename(String filename) {
		Filename = filename;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	
	
	
	/**
	 * Sets only ID, UserId, Name and Date, so the other strings stay null and
	 * countIncompleteDocument stays 0. For example new CandidateDetails(5, 12, "A", "x") gives
	 * getID() 5, getUserId() 12 and getStatus() null.
	 */
	public CandidateDetails(int iD, int userId, String name, String date) {
		super();
		ID = iD;
		UserId = userId;
		Name = name;
		Date = date;
	}
	/**
	 * Always returns null, regardless of the fields.
	 */
	public String getStringPayload() {
		return null;
	}
}
