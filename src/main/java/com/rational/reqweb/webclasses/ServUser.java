/*
 * Gives the remote host of the request, which the container may report as an address.
 */
package com.rational.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

public class ServUser extends ServReqWebServlet {
  /** The host that the request came from. */
  public String userHostID(PageContext pageContext) {
    return pageContext.getRequest().getRemoteHost();
  }
}
