/*
 * Holds nine string values, each read and written by a matching getter and setter. There is no
 * validation, conversion or link between fields, and each instance also creates its own date
 * formatter.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CandidateRegDdl {
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private String As4local;
	private String As4vers;
	private String Ddlanguage;
	private String Ddtext;
	private String Domname;
	private String DomvalHd;
	private String DomvalLd;
	private String DomvalueL;
	private String Valpos;
		
	/**
	 * Getters return exactly the last value set, or null if the setter was never called; there is
	 * no default text.
	 */
	public String getAs4local() {
		return As4local;
	}
	public String getAs4vers() {
		return As4vers;
	}
	public String getDdlanguage() {
		return Ddlanguage;
	}
	public String getDdtext() {
		return Ddtext;
	}
	public String getDomname() {
		return Domname;
	}
	public String getDomvalHd() {
		return DomvalHd;
	}
	public String getDomvalLd() {
		return DomvalLd;
	}
	public String getDomvalueL() {
		return DomvalueL;
	}
	public String getValpos() {
		return Valpos;
	}
	/**
	 * Each setter replaces the value outright with no trimming, case change or length check. An
	 * empty string is therefore kept as empty and is not turned into null, and null is kept as
	 * null.
	 */
	public void setAs4local(String as4local) {
		As4local = as4local;
	}
	public void setAs4vers(String as4vers) {
		As4vers = as4vers;
	}
	public void setDdlanguage(String ddlanguage) {
		Ddlanguage = ddlanguage;
	}
	public void setDdtext(String ddtext) {
		Ddtext = ddtext;
	}
	public void setDomname(String domname) {
		Domname = domname;
	}
	public void setDomvalHd(String domvalHd) {
		DomvalHd = domvalHd;
	}
	public void setDomvalLd(String domvalLd) {
		DomvalLd = domvalLd;
	}
	public void setDomvalueL(String domvalueL) {
		DomvalueL = domvalueL;
	}
	public void setValpos(String valpos) {
		Valpos = valpos;
	}

}
