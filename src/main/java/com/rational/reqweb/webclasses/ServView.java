/*
 * Keeps one session's view state across requests. getSessionView picks the view from the ViewKey
 * parameter; when the view changes, it drops the requirements, header, column count and attribute
 * tables read for the old view. retrieveXMLReqs fills in the requirements for the key cache's
 * page, and the writeHTML methods turn single values into table cells through htmlLink and
 * htmlCell. The export flag tells the page whether the stored requirements must be read again.
 */
package com.rational.reqweb.webclasses;

import com.rational.reqpro.queryengine.QueryDef;
import com.rational.reqpro.rpx.RPXInstance;
import com.rational.reqpro.rpx.View;
import com.rational.reqweb.keycache.ViewKeyCache;

import java.io.StringReader;
import java.util.Hashtable;

import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The session's view: the view, the requirements read for it, and its header, kept until
 * another view is chosen; and the HTML cells of its requirements.
 */
public class ServView extends ServReqWebServlet {
  private View oView;
  private Document xmlReqs;
  /**
   * Starts true and is set true again on every view change; within this class only the setter
   * clears it.
   */
  private boolean bNeedRefreshBeforeExport = true;
  private String sHTMLAttrHeader = "";
  private int nAttrHeaderColCount = 0;
  private Hashtable htCustomAttrs = new Hashtable();
  private Hashtable htCustomAttrLabels = new Hashtable();

  /**
   * The view that the request's ViewKey names becomes the session's view; without it the
   * session's view stays. The view is also the page attribute p_oView.
   */
  public View getSessionView(PageContext pageContext) {
    ServGetParams svGetParams = (ServGetParams)pageContext.getAttribute("s_svGetParams", PageContext.SESSION_SCOPE);
    String sViewKey = svGetParams.getParameter(pageContext, "ViewKey");
    // ViewKey must be a decimal integer, or parseInt throws NumberFormatException. The same key as
    // the current view keeps everything read for it, and a missing key keeps the current view,
    // which may be null.
    if (sViewKey != null && (oView == null || oView.getKey() != Integer.parseInt(sViewKey))) {
      // The pool instance is expected as the page attribute oRPXInstance.
      RPXInstance rpxInstance = (RPXInstance)pageContext.getAttribute("oRPXInstance", PageContext.PAGE_SCOPE);
      oView = rpxInstance.getProject().getView(Integer.parseInt(sViewKey));
      // Everything reset here belongs to the old view; keeping it would show or export the old
      // view's rows and columns under the new one.
      xmlReqs = null;
      bNeedRefreshBeforeExport = true;
      sHTMLAttrHeader = "";
      nAttrHeaderColCount = 0;
      htCustomAttrs = new Hashtable();
      htCustomAttrLabels = new Hashtable();
      trace("ServView: the session view is now " + sViewKey);
    }
    // The attribute is set on every call, and is set to null when no view was ever chosen.
    pageContext.setAttribute("p_oView", oView, PageContext.PAGE_SCOPE);
    return oView;
  }

  public boolean getSessionViewIsForward() {
    // True only when the view's properties hold "Forward=1".
    return ServViewProps.isSet(getSessionViewProps(), "Forward");
  }

  public String getSessionViewProps() {
    return oView == null ? null : oView.getPropertyString();
  }

  public QueryDef getSessionViewQueryDef(View view) {
    return view.getQueryDef();
  }

  /** The keys of the requirements that the session view's query selects now. */
  public ViewKeyCache getSessionKeyCache() {
    // Runs the query on every call, so the keys reflect the project as it is now; with no session
    // view the result is null.
    return oView == null ? null : new ViewKeyCache(oView.getQueryDef().execute());
  }

  /** Reads the requirements of the cache's current page. */
  public void retrieveXMLReqs(PageContext pageContext, View view, ViewKeyCache keyCache) throws Exception {
    // The XML covers only the page's keys; here that means every key selected, because the cache
    // has a single page.
    String sXML = getSessionViewQueryDef(view).getReqsXML(keyCache.getPageKeys());
    // Replaces the stored requirements and leaves the export flag as it is.
    xmlReqs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(sXML)));
    trace("ServView: read the requirements of view " + view.getKey());
  }

  public Document getSessionXMLReqs() {
    return xmlReqs;
  }

  public boolean needRefreshBeforeExport() {
    return bNeedRefreshBeforeExport;
  }

  public void needRefreshBeforeExport(boolean bNeedRefresh) {
    bNeedRefreshBeforeExport = bNeedRefresh;
  }

  public String getHTMLAttrHeader() {
    return sHTMLAttrHeader;
  }

  public void setHTMLAttrHeader(String sHTMLAttrHeader) {
    this.sHTMLAttrHeader = sHTMLAttrHeader;
  }

  public int getAttrHeaderColCount() {
    return nAttrHeaderColCount;
  }

  public void setAttrHeaderColCount(int nAttrHeaderColCount) {
    this.nAttrHeaderColCount = nAttrHeaderColCount;
  }

  public Hashtable getCustomAttrs() {
    return htCustomAttrs;
  }

  public void setCustomAttrs(Hashtable htCustomAttrs) {
    this.htCustomAttrs = htCustomAttrs;
  }

  public Hashtable getCustomAttrLabels() {
    return htCustomAttrLabels;
  }

  public void setCustomAttrLabels(Hashtable htCustomAttrLabels) {
    this.htCustomAttrLabels = htCustomAttrLabels;
  }

  /** The tag cell: indented by level, marked when it has discussions, with name and text as the view shows them. */
  public String writeHTMLReqsCell(PageContext pageContext, String sHasDiscs, String sReqKey, int nLevel, String sTag,
      String sProjPrefix, String sProjGUID, String sName, String sText) {
    // Requires the ServViewProps stored as the page attribute p_svViewProps.
    ServViewProps svViewProps = (ServViewProps)pageContext.getAttribute("p_svViewProps", PageContext.PAGE_SCOPE);
    StringBuffer sb = new StringBuffer();
    // Four non-breaking spaces per level: level 1 starts the cell with four, while level 0 or less
    // adds none.
    for (int i = 0; i < nLevel; i++)
      sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
    // A non-empty prefix names a related project, so "RP" and "NEED1" show as "RP.NEED1".
    sb.append(htmlLink("ReqTabbedProp_Ctl.jsp", sProjPrefix != null && sProjPrefix.length() > 0 ? sProjPrefix + "." + sTag : sTag,
        "ReqKey", sReqKey, "ProjGUID", sProjGUID));
    // Only the text "1" marks discussions; null or any other value adds nothing.
    if ("1".equals(sHasDiscs))
      sb.append("&nbsp;(D)");
    // The name follows the link on the same line and the text goes on the next; each appears only
    // when the view's properties set it to 1.
    if (svViewProps.isShowName(getSessionViewProps()))
      sb.append("&nbsp;").append(BeanHTMLUtils.getHTMLEncode(sName));
    if (svViewProps.isShowText(getSessionViewProps()))
      sb.append("<br>").append(BeanHTMLUtils.getHTMLEncode(sText));
    return htmlCell(sb.toString());
  }

  public String writeHTMLRevisionLink(PageContext pageContext, String sRevision, String sReqKey, String sProjGUID) {
    return htmlCell(htmlLink("ReqTabbedProp_Ctl.jsp", sRevision, "ReqKey", sReqKey, "ProjGUID", sProjGUID));
  }

  public String writeHTMLRevisionReason(PageContext pageContext, String sReason, String sReqKey) {
    return htmlCell(BeanHTMLUtils.getHTMLEncode(sReason));
  }

  public String writeHTMLRevisionDate(PageContext pageContext, String sDate, String sReqKey) {
    return htmlCell(BeanHTMLUtils.getHTMLEncode(sDate));
  }

  public String writeHTMLAuthor(PageContext pageContext, String sAuthorKey, String sAuthor, String sReqKey) {
    return htmlCell(BeanHTMLUtils.getHTMLEncode(sAuthor));
  }

  public String writeHTMLPackage(PageContext pageContext, int nPkgKey, String sPackage, String sProjGUID, String sProjName, String sReqKey) {
    // The package link carries the package key, project GUID and project name, and a null name or
    // GUID is left out of the URL; for example, "Related Project" becomes
    // "ProjName=Related%20Project".
    return htmlCell(htmlLink("PackageExplorer_Page.jsp", sPackage, "PkgKey", String.valueOf(nPkgKey), "ProjGUID", sProjGUID, "ProjName", sProjName));
  }

  public String writeHTMLAttribute(PageContext pageContext, String sAttrKey, String sValue, String sReqKey) {
    return htmlCell(BeanHTMLUtils.getHTMLEncode(sValue));
  }

  /** The integration cell: its value links to the integration's handler for the requirement. */
  public String writeHTMLAttributeForCQIntAtrrs(PageContext pageContext, String sAttrKey, String sValue, String sReqKey) {
    return htmlCell(htmlLink("CQIntHandler_Ctl.jsp", sValue, "ReqKey", sReqKey, "AttrKey", sAttrKey));
  }

  /** The legend under the table: the view's name and the marks that its cells use. */
  public String getHTMLSessionViewLegend(PageContext pageContext) {
    // With no view chosen yet there is no legend.
    if (oView == null)
      return "";
    return "<table border=\"0\" class=\"Legend\"><tr><td>" + BeanHTMLUtils.getHTMLEncode(oView.getName())
        + "</td><td>(D) has discussions</td><td>(s) suspect trace</td></tr></table>";
  }

  /** Drops what belongs to the finished request. */
  public void releasePageData(PageContext pageContext) {
    // After this the pageContext field is null, so setPageContext must run again before anything
    // here that uses the field.
    setPageContext(null);
  }
}
