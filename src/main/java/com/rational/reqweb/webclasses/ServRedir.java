/*
 * Writes error messages into the page as a small table with a Back link built by htmlLink, and
 * redirects the browser after clearing what the page had buffered.
 */
package com.rational.reqweb.webclasses;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Shows error messages and sends the browser on to other pages.
 */
public class ServRedir extends ServReqWebServlet {
  /** Writes the message, with a link back to the URL, into the page. */
  public void showError(String sMessage, String sReturnURL) throws IOException {
    trace("ServRedir.showError: " + sMessage);
    pageContext.getOut().print("<table border=\"0\"><tr><td class=\"error\">" + BeanHTMLUtils.getHTMLEncode(sMessage)
        + "</td></tr><tr><td>" + htmlLink(sReturnURL, "Back") + "</td></tr></table>");
  }

  public void reqWebReDir(String sURL) throws IOException {
    trace("ServRedir.reqWebReDir: " + sURL);
    // Dropping the buffered output keeps earlier page text out of the redirect response; if the
    // response is already committed, sendRedirect throws IllegalStateException.
    pageContext.getOut().clearBuffer();
    ((HttpServletResponse)pageContext.getResponse()).sendRedirect(sURL);
  }
}
