/*
 * Gives the fixed home page, MainFrame.jsp, that error messages link back to, and traces the URI
 * that the content frame shows.
 */
package com.rational.reqweb.webclasses;

import javax.servlet.http.HttpServletRequest;

/**
 * The main frame around the pages: its home page is where error messages lead back to.
 */
public class BeanMainFrame extends BeanTrace {
  private static final String HOME_PAGE_URL = "MainFrame.jsp";

  public void initialize() {
    bInitialized = true;
  }

  public void processContentFrame(HttpServletRequest request, BeanHelp bnHelp) {
    trace("BeanMainFrame: content frame shows " + request.getRequestURI());
  }

  public String getHomePageURL() {
    return HOME_PAGE_URL;
  }
}
