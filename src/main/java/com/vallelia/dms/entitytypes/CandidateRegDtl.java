/*
 * Holds a registration record as string fields plus one java.util.Date, along with a date
 * formatter for each instance. The getters and setters move references straight in and out with no
 * validation or formatting. Null, empty or malformed text is kept as given, and no field is
 * derived from or checked against another.
 */
package com.vallelia.dms.entitytypes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CandidateRegDtl {
	/**
	 * The pattern gives a four-digit year, two-digit month and day, a literal T and a 24-hour time
	 * to the second, with no zone. No time zone is set on the formatter, so formatting and parsing
	 * use the JVM default zone.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private String Aadharnm;
    private String Bcity;
    private String Bcntry;
    private String Bstate;
    private String Contno;
    private String Dist;
    /**
     * Unlike its neighbours this is a mutable Date object rather than text, so its value can
     * change without a setter call.
     */
    private Date Dob;
    private String Email;
    private String Fname;
    private String Gendr;
    private String Hsno;
    private String Lmark;
    private String Lname;  
    private String Localt;
    private String Mname;
    private String Mode;
    private String Mothnm;
    private String Mothtg;
    private String Panno;
    private String Postn;
    private String pin;
    private String Ptimer; 
    private String Regno;
    private String Sdist;
    private String State;
    private String Street;
    private String Uanno;
    private String Uidno;
    private String Villg;
    
    public String getBcity() {
		return Bcity;
	}
	public String getBcntry() {
		return Bcntry;
	}
	public String getBstate() {
		return Bstate;
	}
	public String getContno() {
		return Contno;
	}
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	/**
	 * Returns the stored Date object itself, so a caller that changes it changes this record's
	 * date of birth too.
	 */
	public Date getDob() {
		return Dob;
	}
	public String getEmail() {
		return Email;
	}
	public String getFname() {
		return Fname;
	}
	public String getGendr() {
		return Gendr;
	}
	public String getLname() {
		return Lname;
	}
	public String getMname() {
		return Mname;
	}
	public String getMode() {
		return Mode;
	}
	public String getMothnm() {
		return Mothnm;
	}
	public String getMothtg() {
		return Mothtg;
	}
	public String getPanno() {
		return Panno;
	}
	public String getRegno() {
		return Regno;
	}
	public String getUanno() {
		return Uanno;
	}
	public String getUidno() {
		return Uidno;
	}
	public void setBcity(String bcity) {
		Bcity = bcity;
	}
	public void setBcntry(String bcntry) {
		Bcntry = bcntry;
	}
	public void setBstate(String bstate) {
		Bstate = bstate;
	}
	public void setContno(String contno) {
		Contno = contno;
	}
	/**
	 * Keeps the caller's Date object, not a copy; passing null clears the value.
	 */
	public void setDob(Date dob) {
		Dob = dob;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setFname(String fname) {
		Fname = fname;
	}
	public void setGendr(String gendr) {
		Gendr = gendr;
	}
	public void setLname(String lname) {
		Lname = lname;
	}
	public void setMname(String mname) {
		Mname = mname;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public void setMothnm(String mothnm) {
		Mothnm = mothnm;
	}
	public void setMothtg(String mothtg) {
		Mothtg = mothtg;
	}
	public void setPanno(String panno) {
		Panno = panno;
	}
	public void setRegno(String regno) {
		Regno = regno;
	}
	public void setUanno(String uanno) {
		Uanno = uanno;
	}
	public void setUidno(String uidno) {
		Uidno = uidno;
	}

}
