/*
 * Carries one person's eKYC record between the code that fills it and the code that reads it, as
 * plain text fields with a getter and setter each. Nothing is checked, trimmed or converted on the
 * way in or out, so a null or malformed value set here comes back unchanged. Any parsing of Dob or
 * decoding of Pht is left to the callers.
 */
package com.vallelia.dms.entitytypes;

/**
 * The eKYC (Aadhaar) data of one person, every field as plain text: Gender is "M" or "F", Dob is
 * "dd-MM-yyyy" or "dd/MM/yyyy", Pht is the photo as base64 image bytes, and the rest is the address.
 */
public class userinfo {
	/**
	 * Uid holds the number exactly as it was set; its length and digits are not checked here.
	 */
	private String Uid;
	private String Pht;
	private String Dob;
	private String Email;
	private String Gender;
	private String Name;
	private String Phone;
	private String Co;
	private String Country;
	private String Dist;
	private String House;
	private String Lm;
	private String Loc;
	private String Pc;
	private String Po;
	private String State;
	private String Street;
	private String Subdist;
	private String Vtc;
	
	public String getUid() {
		return Uid;
	}
	public String getPht() {
		return Pht;
	}
	public String getDob() {
		return Dob;
	}
	public String getEmail() {
		return Email;
	}
	public String getGender() {
		return Gender;
	}
	public String getName() {
		return Name;
	}
	public String getPhone() {
		return Phone;
	}
	public String getDist() {
		return Dist;
	}
	public String getHouse() {
		return House;
	}
	public String getLm() {
		return Lm;
	}
	public String getLoc() {
		return Loc;
	}
	public String getPc() {
		return Pc;
	}
	public String getPo() {
		return Po;
	}
	public String getState() {
		return State;
	}
	public String getStreet() {
		return Street;
	}
	public String getSubdist() {
		return Subdist;
	}
	public String getVtc() {
		return Vtc;
	}
	/**
	 * Each setter stores the reference it receives, null included, and replaces any earlier value,
	 * so only the last call counts.
	 */
	public void setUid(String uid) {
		Uid = uid;
	}
	public void setPht(String pht) {
		Pht = pht;
	}
	public void setDob(String dob) {
		Dob = dob;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public void setCo(String co) {
		Co = co;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public void setDist(String dist) {
		Dist = dist;
	}
	public void setHouse(String house) {
		House = house;
	}
	public void setLm(String lm) {
		Lm = lm;
	}
	public void setLoc(String loc) {
		Loc = loc;
	}
	public void setPc(String pc) {
		Pc = pc;
	}
	public void setPo(String po) {
		Po = po;
	}
	public void setState(String state) {
		State = state;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public void setSubdist(String subdist) {
		Subdist = subdist;
	}
	public void setVtc(String vtc) {
		Vtc = vtc;
	}

}
