/*
 * Reads request parameters through the page context passed in, not a stored one, so it works
 * without initialize; an absent parameter gives null.
 */
package com.rational.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

/**
 * Reads the request's parameters; it needs no initialization.
 */
public class ServGetParams extends ServReqWebServlet {
  public String getParameter(PageContext pageContext, String sName) {
    return pageContext.getRequest().getParameter(sName);
  }

  public String[] getParameterValues(PageContext pageContext, String sName) {
    return pageContext.getRequest().getParameterValues(sName);
  }
}
