/*
 * Base of the page servlets: initialize stores the request's page context and marks the object
 * initialized. The static helpers build the links and cells that the subclasses hand back to the
 * page.
 */
package com.rational.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

/**
 * The common type of the page's servlets: each works on the page context of the request
 * that it serves.
 */
public class ServReqWebServlet extends BeanTrace {
  protected PageContext pageContext;

  public void initialize(PageContext pageContext) {
    setPageContext(pageContext);
    bInitialized = true;
  }

  public void setPageContext(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  /** A link to a page of the program, with its parameters as name and value pairs; null values are left out. */
  protected static String htmlLink(String sPage, String sText, String... params) {
    StringBuffer sbURL = new StringBuffer(sPage);
    // Parameters come as name and value pairs, so their count must be even. The first pair kept
    // gets "?" and the rest get "&": page "P.jsp", ReqKey "1" and ProjGUID "" give
    // "P.jsp?ReqKey=1&ProjGUID=", which prints as "&amp;".
    for (int i = 0; i < params.length; i += 2) {
      if (params[i + 1] != null)
        sbURL.append(sbURL.indexOf("?") < 0 ? "?" : "&").append(params[i]).append('=').append(BeanHTMLUtils.getURLEncode(params[i + 1]));
    }
    return "<a href=\"" + BeanHTMLUtils.getHTMLEncode(sbURL.toString()) + "\">" + BeanHTMLUtils.getHTMLEncode(sText) + "</a>";
  }

  /** One table cell, which "&nbsp;" keeps selectable when it is empty. */
  protected static String htmlCell(String sHtml) {
    // sHtml is inserted as it is, so callers must encode any text first.
    return "<td align=\"left\">" + sHtml + "&nbsp;</td>";
  }
}
