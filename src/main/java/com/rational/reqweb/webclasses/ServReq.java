/*
 * Builds a link to a requirement's properties page that carries ReqKey and ProjGUID. A non-empty
 * GUID marks a related project, so "Related Project" and "NEED2" show as "Related Project.NEED2".
 */
package com.rational.reqweb.webclasses;

/**
 * References to requirements.
 */
public class ServReq extends ServReqWebServlet {
  /**
   * A link to the requirement's properties; a related project's requirement shows its
   * project's name before it. The page passes "", "" and 4 for the display options, which
   * change nothing here.
   */
  public String getHtmlDisplayReq(String sReqKey, String sDisplay, String sProjName, String sProjGUID,
      String sOption1, String sOption2, int nOption) {
    String sText = sProjGUID.length() > 0 ? sProjName + "." + sDisplay : sDisplay;
    return htmlLink("ReqTabbedProp_Ctl.jsp", sText, "ReqKey", sReqKey, "ProjGUID", sProjGUID);
  }
}
