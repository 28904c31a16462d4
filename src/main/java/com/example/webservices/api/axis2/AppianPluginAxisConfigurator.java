/*
 * Builds an Axis2 configuration from a URL-based axis2.xml and repository, then sets its
 * servicePath parameter to a fixed servlet path and its contextRoot to the web application's
 * context path. The constructor captures that configuration once and getAxisConfiguration returns
 * the same instance, so the overrides persist. Services are deployed from a services.list file in
 * the repository's services directory.
 */
package com.example.webservices.api.axis2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletConfig;

import org.apache.axis2.AxisFault;
import org.apache.axis2.deployment.URLBasedAxisConfigurator;
import org.apache.axis2.description.AxisServiceGroup;
import org.apache.axis2.description.Parameter;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.engine.AxisConfigurator;
import org.apache.axis2.i18n.Messages;
import org.apache.log4j.Logger;

/**
 * A special AxisConfigurator that allows the use of plug-in specific servicePath and contextRoot
 */
public class AppianPluginAxisConfigurator extends URLBasedAxisConfigurator implements AxisConfigurator {
	private static final Logger LOG = Logger.getLogger(AppianPluginAxisConfigurator.class);
	/**
	 * The parameter edits below are made on this instance.
	 */
	private AxisConfiguration axisConfig = null;
	
	
	public AppianPluginAxisConfigurator(ServletConfig servletConfig, URL url, URL servicesRepository) throws AxisFault {
		super(url, servicesRepository);
		
		// ensure that we use the plugin servicePath and contextRoot so that this axis configurator can be used on multiple plug-ins
		axisConfig = super.getAxisConfiguration();
		
		// set servicePath
		Parameter servicePath = axisConfig.getParameter("servicePath");

	    // Parameters absent from axis2.xml are created and registered first, so the value set next
	    // always lands on a parameter the configuration holds.
	    if (servicePath == null){
	      servicePath = new Parameter();
	      servicePath.setName("servicePath");
	      axisConfig.addParameter(servicePath);
	    }
	    
	    servicePath.setValue("plugins/servlet/services");
	    
	    // set contextRoot
	    Parameter contextRoot = axisConfig.getParameter("contextRoot");

	    if (contextRoot == null){
	      contextRoot = new Parameter();
	      contextRoot.setName("contextRoot");
	      axisConfig.addParameter(contextRoot);
	    }

	    // Read once at construction, so the value is fixed for this configurator's lifetime.
	    contextRoot.setValue(servletConfig.getServletContext().getContextPath());
	}
	
	
	@Override
  	public void loadServicesFromUrl(URL repoURL) {
	  	try{
            // services directory, relative to the repository
            String path = this.servicesPath==null? "services" : this.servicesPath;
            if (!path.endsWith("/")){
                path = path + "/";
            }

            String repoPath = repoURL.getPath();

            // Without the slash, resolving "services/" against file:/app/axis gives
            // file:/app/services/; with it the result is file:/app/axis/services/. The rebuilt URL
            // keeps only the protocol and path.
            if (!repoPath.endsWith("/")){
                repoPath = repoPath + "/";
                repoURL=new URL(repoURL.getProtocol()+"://"+repoPath);
            }

            URL servicesDir = new URL(repoURL,path);

            URL filelisturl = new URL(servicesDir,"services.list");
            ArrayList files = getFileList(filelisturl);
            for (Iterator fileIterator = files.iterator(); fileIterator.hasNext();) {
                String fileUrl = (String) fileIterator.next();


                // Only .aar entries are deployed. The group name is the text before the first
                // ".aar", so "echo.aar" becomes "echo".
                if(fileUrl.endsWith(".aar")){
                   AxisServiceGroup serviceGroup = new AxisServiceGroup();
                    URL servicesURL = new URL(servicesDir, fileUrl);
                    ArrayList servicelist = populateService(serviceGroup,servicesURL,
                            fileUrl.substring(0,
                                    fileUrl.indexOf(".aar")));

                    addServiceGroup(serviceGroup,servicelist,servicesURL,null,axisConfig);
                    LOG.info(Messages.getMessage("deployingws",
                            serviceGroup.getServiceGroupName(),servicesURL.toString()));
                }

            }
        } catch (MalformedURLException e) {
            // One try wraps the loop, so a failure stops loading the remaining entries; errors are
            // logged, not rethrown, and AxisFault, being an IOException, reaches the second
            // handler.
            LOG.error(e.getMessage(),e);
        } catch (IOException e) {
            LOG.error(e.getMessage(),e);
        }
  	}	
	
	
  	/**
  	 * Returns the configuration carrying the plug-in's servicePath and contextRoot
  	 */
	@Override
	public AxisConfiguration getAxisConfiguration() throws AxisFault {
	    return axisConfig;
	}
}
