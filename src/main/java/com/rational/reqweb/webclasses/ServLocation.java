/*
 * Gives a requirement's location either as unchanged plain text or as a link to the document at
 * its bookmark; for example, "Vision.doc" and "_Feat1" give the href "Vision.doc#_Feat1".
 */
package com.rational.reqweb.webclasses;

import javax.servlet.jsp.PageContext;

/**
 * The location of a requirement: the document that holds it, at its bookmark.
 */
public class ServLocation extends ServReqWebServlet {
  public String getReqLocationText(String sProjName, String sReqKey, String sLocation) {
    return sLocation;
  }

  public String getHTMLReqLocationLink(PageContext pageContext, String sProjName, String sReqKey, String sBookmark, String sLocation) {
    // An empty location gives no link, which leaves the cell empty.
    if (sLocation.length() == 0)
      return "";
    return "<a href=\"" + BeanHTMLUtils.getHTMLEncode(sLocation + "#" + sBookmark) + "\">" + BeanHTMLUtils.getHTMLEncode(sLocation) + "</a>";
  }
}
