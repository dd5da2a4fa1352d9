/*
 * Groups three lists of related records, each filled by its own setter, and exposes only the date
 * formatter for reading.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CandidateReg {
	private String Dummy;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private List<CandidateRegDdl> candidateregtoddl;
	private List<CandidateRegDtl> candidateregtodtl;
	private List<Return> candidateregtoret;
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	public CandidateReg() {
		// Assigning null repeats the field default, so each list is null until its setter runs.
		candidateregtoret = null;
		candidateregtoddl = null;
		candidateregtodtl = null;
	}
	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list are
	 * seen here; the other two setters behave the same way.
	 */
	public void setCandidateRegToDdl(List<CandidateRegDdl> candidateregtoddl){
		this.candidateregtoddl=candidateregtoddl;
	}
	public void setCandidateRegToDtl(List<CandidateRegDtl> candidateregtodtl){
		this.candidateregtodtl=candidateregtodtl;
	}
	public void setCandidateRegToRet(List<Return> candidateregtoret){
		this.candidateregtoret=candidateregtoret;
	}
	/**
	 * Returns null.
	 */
	public String getStringPayload() {
		return null;
	}

}
