/*
 * Serves Axis2 web services with two changes. First, each GET, POST, PUT and DELETE request is
 * wrapped so a query string of exactly "WSDL" reads as "wsdl" before AxisServlet handles it.
 * Second, the configuration context is built from the servlet context's /axis/ resources through
 * the configurator that fixes servicePath and contextRoot.
 */
package com.example.webservices.api.axis2;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.engine.AxisConfigurator;
import org.apache.axis2.transport.http.AxisServlet;

/**
 * A special servlet that allows the use of plug-in specific servicePath and contextRoot
 */
public class AppianPluginAxisServlet extends AxisServlet {
	private static final long serialVersionUID = -8597195217485141697L;
	
	
    /**
     * Adds nothing; setup, including the call to initConfigContext, happens in AxisServlet.
     */
    @Override
    public void init() throws ServletException {
      super.init();
    }
    
	/**
	 * Changes only the query string; every other request property comes from the wrapped request.
	 */
	public static class RequestWrapper extends HttpServletRequestWrapper {

	    public RequestWrapper(HttpServletRequest req) {
	      super(req);
	    }


	    @Override
	    public String getServletPath() {
	      return super.getServletPath();
	    }

	    @Override
	    public String getQueryString() {
	      String s = super.getQueryString();
	      // Only an exact, case-sensitive match is rewritten: "?WSDL" becomes "wsdl", while
	      // "?WSDL&x" or "?Wsdl" pass unchanged, and null stays null.
	      if ("WSDL".equals(s)) {
	        return "wsdl";
	      }
	      return s;
	    }
	  }


	  public HttpServletRequest wrap(HttpServletRequest req) {
	    return new RequestWrapper(req);
	  }


	  @Override
	  protected void doPost(HttpServletRequest request, HttpServletResponse response)
	      throws ServletException, IOException {
	    // Each verb handler wraps first so the superclass sees the normalized query string.
	    request = wrap(request);
	    super.doPost(request, response);
	  }


	  @Override
	  protected void doGet(HttpServletRequest request, HttpServletResponse response)
	      throws ServletException, IOException {
	    request = wrap(request);
	    super.doGet(request, response);
	  }

	  @Override
	  protected void doDelete(HttpServletRequest request, HttpServletResponse response)
	      throws ServletException, IOException {
	    request = wrap(request);
	    super.doDelete(request, response);
	  }

	  @Override
	  protected void doPut(HttpServletRequest request, HttpServletResponse response)
	      throws ServletException, IOException {
	    request = wrap(request);
	    super.doPut(request, response);
	  }
	  
	  
	    /**
	     * Overrides AxisServlet's setup so axis2.xml and the repository come from the web
	     * application, under /axis/, rather than the default locations.
	     */
	    protected ConfigurationContext initConfigContext(ServletConfig config)
	            throws ServletException{
	        //getting the axis2.xml file
	        try {
	            // getResource returns null when the resource is absent; that null is passed on to
	            // the configurator unchecked.
	            URL axis2xml = config.getServletContext().getResource("/axis/axis2.xml");
	            URL repository = config.getServletContext().getResource("/axis/");
	  
	            AxisConfigurator urlConfig = new AppianPluginAxisConfigurator(config, axis2xml,repository);
	            
	            ConfigurationContext  configContext = ConfigurationContextFactory.createConfigurationContext(urlConfig);
	            configContext.setProperty("ContainerManaged", "true");
	            return configContext;
	        } catch (Exception e) {
	        	e.printStackTrace();
	            // Any failure, including AxisFault from the configurator, is printed and rethrown
	            // wrapped, so the servlet fails to initialize.
	            throw new ServletException(e);
	        } 
	    }
}
