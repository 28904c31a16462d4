/*
 * Mutable bean pairing a user name with a password; both start null and the setters accept any
 * value, including null.
 */
package com.example.usermanagement.bo;

public class Credential {

	private String userName;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
