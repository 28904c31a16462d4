/*
 * Declares a SOAP web service with one operation that returns a UserProfile for a given
 * Credential.
 */
package com.example.usermanagement;

import com.example.usermanagement.bo.Credential;
import com.example.usermanagement.bo.UserProfile;

import javax.jws.WebService;

@WebService
public interface UserManagementServices {
	
	public UserProfile getUserProfile(Credential credential);

}
