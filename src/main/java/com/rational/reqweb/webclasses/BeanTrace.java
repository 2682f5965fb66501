/*
 * Base of every bean and servlet: holds the initialized flag, the servlet context and session
 * handed in by the page, and a trace buffer. Trace lines are kept only while tracing is on, and
 * outputTraces hands them out and clears them.
 */
package com.rational.reqweb.webclasses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The page's trace bean, and the base of the other beans and servlets: collects trace lines
 * while traces are shown, and hands them to the page to print.
 */
public class BeanTrace {
  private boolean bShowTraces = false;
  private final StringBuffer sbTraces = new StringBuffer();
  protected boolean bInitialized = false;
  protected ServletContext servletContext;
  protected HttpSession session;

  public void setShowTraces(boolean bShowTraces) {
    this.bShowTraces = bShowTraces;
  }

  public boolean getShowTraces() {
    return bShowTraces;
  }

  public boolean getInitialized() {
    return bInitialized;
  }

  public void setServletContext(ServletContext servletContext) {
    this.servletContext = servletContext;
  }

  public void setSession(HttpSession session) {
    this.session = session;
  }

  public void trace(String sTrace) {
    // Each line is HTML-encoded and starts with "<br>", so it prints on a line of its own; lines
    // traced while tracing is off are dropped, not kept for later.
    if (bShowTraces)
      sbTraces.append("<br>").append(BeanHTMLUtils.getHTMLEncode(sTrace)).append("\r\n");
  }

  /** The traces collected since the last call, for the page to print. */
  public String outputTraces() {
    String sTraces = sbTraces.toString();
    sbTraces.setLength(0);
    return sTraces;
  }
}
