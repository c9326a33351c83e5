/*
 * A plain holder in which every field is a String with a getter and a setter that store and return
 * the value as given. There are no checks, parsing or formatting, and nothing ties the fields to
 * each other, so any combination of nulls and values can be set.
 */
package com.sytavan.modules.utils;

/**
 * Contact data read by ContactAccessor.loadContact; a field with no data in the contact stays null.
 */
public class ContactInfo {

	/**
	 * The display name is kept apart from givenname and familyname; setting those never changes
	 * it, and it is never built from them.
	 */
	private String displayName;
	private String givenname;
	private String familyname;
	/**
	 * There is room for only one phone number; a second set replaces the first.
	 */
	private String phoneNumber;
	private String email;
	/**
	 * Street name and street number are separate fields, and neither setter splits or joins them.
	 */
	private String streetname;
	private String streetnumber;
	private String city;
	private String postcode;
	private String country;
	/**
	 * The birthday is stored as text in whatever form it was set; nothing here reads it as a date.
	 */
	private String birthday;
	private String organization;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getGivenname() {
		return givenname;
	}

	public void setGivenname(String givenname) {
		this.givenname = givenname;
	}

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStreetname() {
		return streetname;
	}

	public void setStreetname(String streetname) {
		this.streetname = streetname;
	}

	public String getStreetnumber() {
		return streetnumber;
	}

	public void setStreetnumber(String streetnumber) {
		this.streetnumber = streetnumber;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}
}
