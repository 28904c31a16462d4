/*
 * Integration tests that call the deployed user-management service over plain HTTP, covering a
 * SOAP profile lookup, the fault for a missing credential, WSDL generation and a REST-style PUT.
 * The send helper builds every request with the JDK HttpClient, soap wraps a credential fragment
 * in an envelope, and assertProfile checks the shared success shape. One test also reads the
 * server log, so the container must write target/tomcat.log before its assertions run.
 */
package com.example.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Runs against the war that Cargo deploys in Tomcat at context /suite.
 */
public class UserManagementServicesIT {

	private static final String SERVICE = "http://localhost:8080/suite/plugins/servlet/services/UserManagementServices";

	/**
	 * A null body sends no payload, as the WSDL GETs need, and a null content type leaves the
	 * header out. A new client is created for each call, and the response body is decoded as a
	 * string.
	 */
	private static HttpResponse<String> send(String method, String url, String contentType, String body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
				.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
	}

	/**
	 * The fragment goes inside the getUserProfile element as given, so callers must use the u and
	 * b prefixes declared on the envelope.
	 */
	private static HttpResponse<String> soap(String credential) throws Exception {
		return send("POST", SERVICE, "text/xml; charset=UTF-8",
				"<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:u=\"http://usermanagement.example.com\""
						+ " xmlns:b=\"http://bo.usermanagement.example.com/xsd\"><s:Body><u:getUserProfile>" + credential
						+ "</u:getUserProfile></s:Body></s:Envelope>");
	}

	private static void assertProfile(HttpResponse<String> response) {
		// The body is passed as the failure message, so an unexpected status also shows the
		// server's reply.
		assertEquals(response.body(), 200, response.statusCode());
		// String.matches needs the whole body to fit, and . does not cross line breaks, so the
		// response must sit on one line with firstName before lastName.
		assertTrue(response.body().matches(".*firstName>John</.*lastName>Doe</.*"));
	}

	@Test
	public void soapCallReturnsProfileAndLogsMaskedPassword() throws Exception {
		assertProfile(soap("<u:credential><b:userName>jdoe</b:userName><b:password>secret</b:password></u:credential>"));
		// The whole log file is read, so entries from earlier runs in the same file count too.
		String log = new String(Files.readAllBytes(Paths.get("target/tomcat.log")));
		// The password must show as four asterisks, and its plain value must not appear anywhere
		// in the log.
		assertTrue(log.contains("In getUserProfile, Credential: Usernamejdoe Pssswd:****"));
		assertFalse(log.contains("secret"));
	}

	@Test
	public void soapCallWithoutCredentialGetsFault() throws Exception {
		// An empty fragment sends getUserProfile with no credential element, and the server must
		// answer with a SOAP fault and status 500.
		HttpResponse<String> response = soap("");
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("<faultstring>"));
	}

	@Test
	public void wsdlQueryInEitherCaseReturnsPluginEndpoints() throws Exception {
		// The service must accept the query in all lower case and in all upper case, while the
		// mixed-case ?Wsdl checked below must not return a WSDL document.
		for (String query : new String[] { "wsdl", "WSDL" }) {
			String wsdl = send("GET", SERVICE + "?" + query, null, null).body();
			assertTrue(wsdl.contains("<wsdl:definitions"));
			// Endpoint addresses must be built from the public plugin URL: SERVICE followed by
			// .UserManagementServicesHttpSoap11Endpoint/.
			assertTrue(wsdl.contains("location=\"" + SERVICE + ".UserManagementServicesHttpSoap11Endpoint/\""));
		}
		assertFalse(send("GET", SERVICE + "?Wsdl", null, null).body().contains("<wsdl:definitions"));
	}

	@Test
	public void restPutReturnsProfile() throws Exception {
		// The XML root is named after the operation and the credential has no password, yet the
		// same profile is expected.
		assertProfile(send("PUT", SERVICE + "/getUserProfile", "application/xml",
				"<getUserProfile xmlns=\"http://usermanagement.example.com\"><credential>"
						+ "<userName xmlns=\"http://bo.usermanagement.example.com/xsd\">jdoe</userName></credential></getUserProfile>"));
	}

}
