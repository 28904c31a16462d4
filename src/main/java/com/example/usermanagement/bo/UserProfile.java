/*
 * Mutable bean carrying five string fields that describe a person: first and last name, email,
 * phone number and address. Each getter returns what its setter last stored, and null until then.
 * The bean does no validation or formatting, so empty or malformed values pass through unchanged.
 */
package com.example.usermanagement.bo;

public class UserProfile {

	private String firstName;
	private String lastName;
	private String email;
	private String phoneNumber;
	private String address;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
