/*
 * Unit test that builds an Axis2 configuration through the plugin configurator from a minimal
 * axis2.xml and a temporary repository. It then checks which parameters the configurator forces
 * and which archives it deploys. The repository's services.list names one .aar and one .jar, and
 * the .aar holds the project's own services.xml. A dynamic proxy supplies the servlet config and
 * context, so the test runs without a container.
 */
package com.example.webservices.api.axis2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.AxisServiceGroup;
import org.apache.axis2.engine.AxisConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppianPluginAxisConfiguratorTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, and its root serves as
	 * the Axis2 repository.
	 */
	@Rule
	public TemporaryFolder repository = new TemporaryFolder();

	@Test
	public void forcesPluginPathsAndDeploysOnlyAarEntries() throws Exception {
		File axis2xml = repository.newFile("axis2.xml");
		// servicePath is set to elsewhere so the test can show that the configurator overrides the
		// XML. The phase orders give both inbound flows a Dispatch phase.
		Files.write(axis2xml.toPath(), ("<axisconfig name=\"AxisJava2.0\"><parameter name=\"servicePath\">elsewhere</parameter>"
				+ "<phaseOrder type=\"InFlow\"><phase name=\"Dispatch\"/></phaseOrder>"
				+ "<phaseOrder type=\"InFaultFlow\"><phase name=\"Dispatch\"/></phaseOrder></axisconfig>").getBytes());
		File services = repository.newFolder("services");
		// Both users.aar and users.jar are listed but only users.aar is written, and the
		// assertions expect a single group, so the .jar entry must not be deployed.
		Files.write(new File(services, "services.list").toPath(), "users.aar\nusers.jar\n".getBytes());
		try (ZipOutputStream aar = new ZipOutputStream(new FileOutputStream(new File(services, "users.aar")))) {
			aar.putNextEntry(new ZipEntry("META-INF/services.xml"));
			// The path is relative to the working directory, so the test must run from the project
			// root.
			aar.write(Files.readAllBytes(Paths.get("src/main/aar/META-INF/services.xml")));
		}
		// One proxy serves as both the servlet config and its context, whose path is /suite.
		ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServletConfig.class, ServletContext.class },
				(proxy, method, args) -> "getServletContext".equals(method.getName()) ? proxy : "/suite");

		// The proxy returns /suite for every method except getServletContext, so getContextPath
		// and any other String getter yield /suite. Creating the context runs the configurator,
		// which loads the XML and deploys the listed archives.
		AxisConfiguration axisConfig = ConfigurationContextFactory.createConfigurationContext(new AppianPluginAxisConfigurator(
				config, axis2xml.toURI().toURL(), repository.getRoot().toURI().toURL())).getAxisConfiguration();

		// The elsewhere value from the XML has been replaced, and contextRoot carries the proxy's
		// /suite.
		assertEquals("plugins/servlet/services", axisConfig.getParameterValue("servicePath"));
		assertEquals("/suite", axisConfig.getParameterValue("contextRoot"));
		Iterator<AxisServiceGroup> groups = axisConfig.getServiceGroups();
		// The group takes its name from the archive file minus the .aar extension.
		assertEquals("users", groups.next().getServiceGroupName());
		assertFalse(groups.hasNext());
	}

}
