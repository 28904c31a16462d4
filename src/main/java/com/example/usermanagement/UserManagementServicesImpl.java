/*
 * Answers that operation with a fixed sample profile: only the user name from the credential is
 * read and logged, and each call returns a new, identical UserProfile.
 */
package com.example.usermanagement;

import com.example.usermanagement.bo.Credential;
import com.example.usermanagement.bo.UserProfile;

import org.apache.log4j.Logger;

public class UserManagementServicesImpl implements UserManagementServices {

	private static final Logger LOG = Logger.getLogger(UserManagementServicesImpl.class);

	@Override
	public UserProfile getUserProfile(Credential credential) {
		// The password is never read; a fixed mask is logged in its place. A null credential
		// throws NullPointerException here.
		LOG.info(new StringBuilder("In getUserProfile, Credential: Username").append(credential.getUserName())
				.append(" Pssswd:").append("****").toString());
		
		UserProfile up = new UserProfile();
		
		up.setFirstName("John");
		up.setLastName("Doe");
		up.setEmail("john.doe@example.com");
		up.setPhoneNumber("5555550100");
		up.setAddress("100 Sample Street Springfield");
		
		return up;
	}

}
