/*
 * Serves a requirements view laid out as an attribute table, either as an HTML page or as a CSV
 * download chosen by the isExportToCSV request parameter. _jspService checks the session login and
 * sets up the shared beans in application, session and page scope. It then borrows an RPX instance
 * from a pool, opens the project if needed, and redirects when the view type belongs to another
 * page. It reads the session view's XML document, where getAttrHeader and getHeaderValues build
 * the header row and record custom attribute types in the session view, and writeReqs sends each
 * requirement object through writeRequirement, writeTrace and writeLocation. The static helpers
 * read all per-request state from page-scope attributes, so _jspService must store those first,
 * and each exit path releases the RPX instance.
 */
package cynovik;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.rational.reqpro.queryengine.ProjStructSpecifier;
import com.rational.reqpro.queryengine.QueryDef;
import com.rational.reqpro.rpx.Attr;
import com.rational.reqpro.rpx.CustomType;
import com.rational.reqpro.rpx.Project;
import com.rational.reqpro.rpx.RPXInstance;
import com.rational.reqpro.rpx.RPXPool;
import com.rational.reqpro.rpx.RPXPoolManager;
import com.rational.reqpro.rpx.ReqType;
import com.rational.reqpro.rpx.View;
import com.rational.reqweb.keycache.ViewKeyCache;
import com.rational.reqweb.webclasses.BeanApplication;
import com.rational.reqweb.webclasses.BeanHTMLUtils;
import com.rational.reqweb.webclasses.BeanHelp;
import com.rational.reqweb.webclasses.BeanMainFrame;
import com.rational.reqweb.webclasses.BeanResource;
import com.rational.reqweb.webclasses.BeanTrace;
import com.rational.reqweb.webclasses.BeanUtil;
import com.rational.reqweb.webclasses.ReqWebException;
import com.rational.reqweb.webclasses.ServGetParams;
import com.rational.reqweb.webclasses.ServLocation;
import com.rational.reqweb.webclasses.ServPkgExplorer;
import com.rational.reqweb.webclasses.ServProject;
import com.rational.reqweb.webclasses.ServRedir;
import com.rational.reqweb.webclasses.ServRefresh;
import com.rational.reqweb.webclasses.ServReq;
import com.rational.reqweb.webclasses.ServReqWebServlet;
import com.rational.reqweb.webclasses.ServSession;
import com.rational.reqweb.webclasses.ServTabbedReqProps;
import com.rational.reqweb.webclasses.ServUser;
import com.rational.reqweb.webclasses.ServView;
import com.rational.reqweb.webclasses.ServViewProps;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p> <b>ReqsViewAttr_Page</b> </p>
 * 
 * <p> Shows the requirement list for a view in Attributes layout, or exports it as CSV. </p>
 */
public final class _ReqsViewAttr_5F_Page extends HttpJspBase
    implements JspClassInformation {	
	
	/**
	 * Static File Level Variables
	 */
	private static String[] dependants = new String[8];
	/**
	 * Returned by getVersionInformation; debugClassFile below is likewise only returned by
	 * isDebugClassFile.
	 */
	private static String classVersion = "6.0.2.0";
	private static boolean debugClassFile = false;
	/**
	 * The char arrays below are fixed pieces of page text, written with out.write in the order
	 * _jspService needs them; most consist only of line breaks and tabs between dynamic parts.
	 */
	private static final char[] NEWLINE = "\r\n".toCharArray();
	/**
	 * LOGIN_REDIRECT_HEAD, _SCRIPT and _TAIL are written back to back and form one page whose
	 * onLoad script sends the opener's top window to Login_Page.jsp and closes the popup, or moves
	 * this window's top frame when there is no opener.
	 */
	private static final char[] LOGIN_REDIRECT_HEAD = "\r\n<html>\r\n\t<head>\r\n\t\t<script language=\"JavaScript\">\r\n\t\t".toCharArray();
	private static final char[] LOGIN_REDIRECT_SCRIPT = "<!--\r\n\t\t\tfunction ShowLoginPage() {\r\n\t\t\t\tif (self.opener) {\r\n\t\t\t\t\tself.opener.focus()\r\n\t\t\t\t\tself.opener.top.location.href='Login_Page.jsp'\r\n\t\t\t\t\twindow.close()\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t\twindow.top.location.href='Login_Page.jsp'\r\n\t\t\t}\r\n\t\t// -->".toCharArray();
	private static final char[] LOGIN_REDIRECT_TAIL = "\r\n\t\t</script>\r\n\t<body onLoad=\"ShowLoginPage()\">\r\n\t</body>\r\n</html>\r\n".toCharArray();
	private static final char[] SPACE = " ".toCharArray();
	/**
	 * The nested login page is split around the query string: _jspService prints "?" plus the
	 * escaped query between NESTED_LOGIN_SCRIPT_START and NESTED_LOGIN_SCRIPT_END, so the script's
	 * URL literal is closed by the quote that opens the END piece.
	 */
	private static final char[] NESTED_LOGIN_HEAD = "\r\n\t\t\t<html>\r\n\t\t\t\t<head>\r\n\t\t\t\t\t<script language=\"JavaScript\">\r\n\t\t\t\t\t".toCharArray();
	private static final char[] NESTED_LOGIN_SCRIPT_START = "<!--\r\n\t\t\t\t\t\tfunction ShowLoginPage() {\r\n\t\t\t\t\t\t\twindow.top.location.href='Login_Page.jsp".toCharArray();
	private static final char[] NESTED_LOGIN_SCRIPT_END = "'\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t// -->\r\n\t\t\t\t\t</script>\r\n\t\t\t\t<body onLoad=\"ShowLoginPage()\">\r\n\t\t\t\t</body>\r\n\t\t\t</html>\r\n".toCharArray();
	private static final char[] DOUBLE_NEWLINE = "\r\n\r\n".toCharArray();
	private static final char[] NEWLINE_TABS = "\r\n\t\t\r\n".toCharArray();

	private static final char[] SPACE_NEWLINE = " \r\n".toCharArray();

	/**
	 * Start of the HTML head for the display path, followed by the UTF-8 meta tag and the style
	 * sheet link; the export path never writes these.
	 */
	private static final char[] HTML_HEAD_START = "\r\n<html>\r\n\t\t\t<head>\r\n\t\t\t    ".toCharArray();
	private static final char[] META_COMMENT = "<!-- Meta header which sets the character encoding for browser -->".toCharArray();
	private static final char[] META_CHARSET = "\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">".toCharArray();
	private static final char[] HEAD_INDENT = "\r\n\t\t\t    ".toCharArray();
	private static final char[] STYLESHEET_LINK = "\r\n<LINK \r\n    REL=\"StyleSheet\" \r\n    TYPE=\"text/css\" \r\n    HREF=\"Style_Main.css\">\r\n".toCharArray();
	/**
	 * From here through SCRIPT_END_BODY_START each piece ends just after an opening quote of a
	 * JavaScript string literal, and the next piece starts with the closing quote. _jspService
	 * prints one resource string or number between each pair, so the write order must match this
	 * declaration order.
	 */
	private static final char[] SET_VALUE_SCRIPT_START = "\r\n\t\t\t    <script type=\"text/javascript\">\r\n\t\t\t    \tvar setValueString = '".toCharArray();
	private static final char[] CQ_VIEW_REFRESH_OPTION0_START = "'; //Set Value...\r\n\t\t\t    \t\r\n\t\t\t    \tvar CQIntMenuViewNRefreshOptions = new Array(2);\r\n\t\t\t\t\tCQIntMenuViewNRefreshOptions[0] = '".toCharArray();
	private static final char[] CQ_VIEW_REFRESH_OPTION1_START = "'; //View the CQ Requirement\r\n\t\t\t\t\tCQIntMenuViewNRefreshOptions[1] = '".toCharArray();
	private static final char[] CQ_CREATE_REFRESH_OPTION0_START = "'; //Refresh the CQ Requirement\r\n\t\t\t\t\t\r\n\t\t\t\t\tvar CQIntMenuCreateNRefreshOptions = new Array(2);\r\n\t\t\t\t\tCQIntMenuCreateNRefreshOptions[0] = '".toCharArray();
	private static final char[] CQ_CREATE_REFRESH_OPTION1_START = "'; //Create the CQ Requirement\r\n\t\t\t\t\tCQIntMenuCreateNRefreshOptions[1] = '".toCharArray();
	private static final char[] CQ_CREATE_OPTION0_START = "'; //Refresh the CQ Requirement\r\n\t\t\t\t\t\r\n\t\t\t\t\tvar CQIntMenuCreateOption = new Array(1);\r\n\t\t\t\t\tCQIntMenuCreateOption[0] = '".toCharArray();
	private static final char[] REQ_NAME_VALUE_START = "'; //Create CQ Requirement\r\n\t\t\t\t\t\r\n\t\t\t\t\tvar reqNameAttrValue = '".toCharArray();
	private static final char[] REQ_NAME_MESSAGE_START = "'; //-20\r\n\t\t\t\t\tvar reqNameAttrMessage = '".toCharArray();
	/**
	 * Closes the inline script, loads the page's two script files, ends the head and opens the
	 * body, whose onUnload handler closes the popups this page can open.
	 */
	private static final char[] SCRIPT_END_BODY_START = "'; //Modification of requirement text is not allowed for multiple requirements at the same time.\r\n\t\t\t    </script>\r\n\t\t\t    <script type=\"text/javascript\" src=\"ReqsViewAttr_JS.js\" language=\"JavaScript\"></script>\r\n\t\t\t    <script type=\"text/javascript\" src=\"ReqWeb_ContextMenu.js\" language=\"JavaScript\"></script>\r\n\t\t\t    \r\n\t\t\t</head>\r\n\t\t\t<body onUnload=\"closeEditAttrPopup(); closeTabReqPopup();closeCQIntWindows();\">\r\n\t\t".toCharArray();
	/**
	 * Ends inside the width attribute of the table; _jspService prints the computed width between
	 * this piece and ATTR_TABLE_HEADER_OPEN.
	 */
	private static final char[] ATTR_TABLE_START = "\r\n\t\t\t\t<center>\r\n\t\t\t\t\t<table id=\"attr-matrix-table\" width=\"".toCharArray();
	/**
	 * Opens the header row; the header cells built by getAttrHeader are printed right after it and
	 * ATTR_TABLE_ROW_CLOSE ends that row.
	 */
	private static final char[] ATTR_TABLE_HEADER_OPEN = "\" border=\"1\" rules=\"all\">\r\n\t\t\t\t\t\t<tr>".toCharArray();
	private static final char[] ATTR_TABLE_ROW_CLOSE = "</tr>\r\n\t\t\t\t\t\t".toCharArray();
	/**
	 * Closes the attribute table after the requirement rows and the optional New Requirement row,
	 * then runs a small script that looks up the table element.
	 */
	private static final char[] ATTR_TABLE_END = "\r\n\t\t\t\t\t\t\r\n\t\t\t\t\t</table>\r\n\t\t\t\t\t<script type=\"text/javascript\">\r\n\t\t\t\t\t\tvar updateTable = document.getElementById(attrMatrixID);\r\n\t\t\t\t\t</script>\r\n\t\t\t\t\t".toCharArray();
	/**
	 * NO_REQS_TABLE_START and NO_REQS_TABLE_END wrap a resource message that _jspService prints
	 * only when the view's key cache holds no keys.
	 */
	private static final char[] NO_REQS_TABLE_START = "\r\n\t\t\t\t\t<table border=\"0\" name=\"NoReqs\" id=\"NoReqs\">\r\n\t\t\t\t\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\t\t\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\t\t\t\t<tr><td class=\"error\">".toCharArray();
	private static final char[] NO_REQS_TABLE_END = "</td></tr>\r\n\t\t\t\t\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\t\t\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\t\t\t</table>\r\n\t\t\t\t\t".toCharArray();
	/**
	 * Closes the centered block and opens a paragraph in which the view legend is printed.
	 */
	private static final char[] CENTER_CLOSE_PARA = "\r\n\t\t\t\t</center>\r\n\t\t\t\t<p>\r\n\t\t\t\t".toCharArray();
	private static final char[] INDENT = "\r\n\t\t\t\t".toCharArray();
	/**
	 * Closes body and html after the footer include on the display path.
	 */
	private static final char[] BODY_END = "\r\n\t\t\t</body>\r\n\t\t</html>\r\n\t".toCharArray();
  
  // The request's isExportToCSV, AttrMatrixOutputCSVBuffer, p_bShowName, p_bShowText, sHomePage and
  // bIsExternalView are page attributes: the page serves many requests at once.
  
  static {
    // Each entry is an included page path followed by caret-separated stamps; getDependants
    // returns this array as is.
    dependants[0] = "/SvcCheckLogin.jsp^1222445273000^Fri Sep 26 12:07:53 EDT 2008";
    dependants[1] = "/SvcCommonObjectsThreadSafe.jsp^1222445292000^Fri Sep 26 12:08:12 EDT 2008";
    dependants[2] = "/SvcEnumRequest.jsp^1222445275000^Fri Sep 26 12:07:55 EDT 2008";
    dependants[3] = "/SvcHelp.jsp^1222445275000^Fri Sep 26 12:07:55 EDT 2008";
    dependants[4] = "/SvcRPXObjectsThreadSafe.jsp^1222445345000^Fri Sep 26 12:09:05 EDT 2008";
    dependants[5] = "/SvcHeaderThreadSafe.jsp^1222445378000^Fri Sep 26 12:09:38 EDT 2008";
    dependants[6] = "/SvcHTMLHeader.jsp^1222445325000^Fri Sep 26 12:08:45 EDT 2008";
    dependants[7] = "/SvcStyleMain.jsp^1222445287000^Fri Sep 26 12:08:07 EDT 2008";
  }

  public _ReqsViewAttr_5F_Page() {
  }

  /**
   * Returns the shared static array itself, not a copy.
   */
  public String[] getDependants() {
    return dependants;
  }

	public String getVersionInformation() {
		return classVersion;
	}

	public boolean isDebugClassFile() {
		return debugClassFile;
	}

  /**
   * helper method to check if this is the popup window
   */
  private static boolean isPopup(HttpServletRequest request) {
  	// Matches substrings anywhere in the request URI, so a URI such as
  	// "/app/ReqTabbedProp_Ctl.jsp" counts as a popup and gets the redirect script rather than a
  	// forward to the login page.
  	String sUrl = request.getRequestURI();
		return (sUrl.indexOf("Browser") != -1 || sUrl.indexOf("Popup") != -1 || sUrl.indexOf("ReqCreateFromAM_Ctl") != -1 
				 || sUrl.indexOf("ReqTabbedProp_Ctl") != -1 || sUrl.indexOf("CQIntHandler_Ctl") != -1);
  }
  
   /**
    * helper method to check if we are loading the menu option
    */
   private static boolean isMenu(HttpServletRequest request) {
		// True for any URI containing "_Menu.jsp"; the login check then answers with the redirect
		// script.
		return (request.getRequestURI().indexOf("_Menu.jsp") != -1);
	}
   
   /**
    * helper method to check if this is control frame
    */
   private static boolean isCtl(HttpServletRequest request) {
		// True for a control-frame URI; when no one is logged in, _jspService forwards such a
		// request to Login_Page.jsp instead of writing a script.
		return (request.getRequestURI().indexOf("_Ctl.jsp") != -1);
  	}  
   
	/**
    * helper method to check if this is package explorer page
    */
   private static boolean isPkgExplorerNonDisplay(HttpServletRequest request) {
	// Matches only the package explorer page name; such a request with no login gets the redirect
	// script.
	return (request.getRequestURI().indexOf("PackageExplorer_Page.jsp") != -1);
   }
   
   /**
    * helper method to check for valid request
    */
   private static boolean isNotValid(HttpServletRequest request) {
	   // Also true whenever the query string contains "Export" anywhere, so a logged-out request
	   // like "?isExportToCSV=true" gets the redirect script instead of the remembered-page flow.
	   return	(request.getRequestURI().indexOf("MainFrame.jsp") != -1 || 
               ((request.getQueryString() != null) && (request.getQueryString().indexOf("Export") != -1)));
   }

  /**
   * helper method to look in request to get a parameter
   */
  private static String getParameter(PageContext pageContext, String paramName) 
  {       
    // Depends on the session ServGetParams that _jspService creates and initializes before its
    // first getParameter call; called before that, the attribute is missing and the cast result is
    // null, so the next line throws a NullPointerException.
    ServGetParams svGetParams = (ServGetParams)pageContext.getAttribute("s_svGetParams", PageContext.SESSION_SCOPE);
    return svGetParams.getParameter(pageContext, paramName);
  } // getParameter

  /**
   * helper method to look in request to get a multi-value parameter
   */
  private static String[] getParameterValues(PageContext pageContext, String paramName) 
  {       
    // Same lookup as getParameter but for a multi-valued parameter; the same setup order applies.
    ServGetParams svGetParams = (ServGetParams)pageContext.getAttribute("s_svGetParams", PageContext.SESSION_SCOPE);
    return svGetParams.getParameterValues(pageContext, paramName);
  } // getParameterValues


  /**
   * helper method to loop over the XML doc node and get the header values
   */ 
  private static String getHeaderValues(PageContext pageContext, ServProject svProj, ServView svView, Node node, int []cnt) throws Exception
  {           
    // The method is static, so every bean and flag comes from the page context that _jspService
    // filled for the current request.
    BeanTrace bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE);     
    ServRedir svRedir = (ServRedir)pageContext.getAttribute("p_svRedir", PageContext.PAGE_SCOPE);
    BeanHTMLUtils bnHTMLUtils = (BeanHTMLUtils)pageContext.getAttribute("s_bnHTMLUtils", PageContext.SESSION_SCOPE);
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE);            
    // RPXInstance and pool come from the PageContext
    RPXInstance rpxInstance = (RPXInstance)pageContext.getAttribute("oRPXInstance", PageContext.PAGE_SCOPE);
    RPXPool rpxPool = (RPXPool)pageContext.getAttribute("oRPXPool", PageContext.PAGE_SCOPE);
    BeanUtil bnUtil = (BeanUtil)pageContext.getAttribute("p_bnUtil", PageContext.PAGE_SCOPE);            
    // Boolean.TRUE.equals treats a missing attribute as false, so a flag that was never stored
    // turns its feature off instead of failing.
    boolean isExportToCSV = Boolean.TRUE.equals(pageContext.getAttribute("isExportToCSV", PageContext.PAGE_SCOPE));
    boolean p_bShowName = Boolean.TRUE.equals(pageContext.getAttribute("p_bShowName", PageContext.PAGE_SCOPE));
    boolean p_bShowText = Boolean.TRUE.equals(pageContext.getAttribute("p_bShowText", PageContext.PAGE_SCOPE));
    String sHomePage = (String)pageContext.getAttribute("sHomePage", PageContext.PAGE_SCOPE);
           
    // Collects either CSV header fields or HTML header cells, depending on isExportToCSV; the
    // caller adds the result to the CSV buffer or prints it inside the header row.
    StringBuffer sbHTMLOutput = new StringBuffer(512);          
    View oView = (View)pageContext.getAttribute("p_oView", PageContext.PAGE_SCOPE);
    try
    {      
      // The requirement type for the header lookups comes from the session view's query
      // definition: the query names the project that holds the requirements and its structure key
      // picks the requirement type.
      QueryDef viewQDef = svView.getSessionViewQueryDef(oView);
      Project reqsProj = svProj.GetQDefProjContainingReqs(rpxInstance, viewQDef);
      ProjStructSpecifier projStruct = new ProjStructSpecifier(viewQDef.getProjStructSpec());
      int attrDispOption = 1;

      // The 1 passed here and in getAttr below is a display option handed on to the RPX calls; its
      // meaning lies in those calls.
      ReqType reqType = new ReqType(reqsProj.getReqType(projStruct.getStructKey(), attrDispOption));
      Hashtable htCustomAttr = new Hashtable();
      Hashtable htCustomAttrLabel = new Hashtable();
      boolean bReqsHeaderWritten = false;
      // The outer for never repeats: it gets the child list once and the break at the end leaves
      // after the first pass, so only the header object's direct children are read.
      for (NodeList nlNode = node.getChildNodes(); nlNode!= null;)
      {                                       
        int nodeCnt = nlNode.getLength();
        for (int i = 0; i < nodeCnt; i++)
        {
          // Just deal with ELEMENT nodes.
          Node nodeItem = nlNode.item(i);
          
          if (nodeItem.getNodeType() == Node.ELEMENT_NODE)
          {
            Element el = (Element)nodeItem;
            // Each element child carries the attribute key in "name" and the column caption in
            // "value".
            String sAttrKeyValue = el.getAttribute("name");            
            String sAttr = el.getAttribute("value");  
              
            bnTrace.trace(   "getHeaderValues:Attr name/value: " + nodeItem.getNodeName() + ":" + sAttr);            
            try
            {
              // Only numeric keys name attributes; a key such as "requirements" makes new Integer
              // throw, the catch below skips the custom-type lookup, and the node is still written
              // as a column.
              Attr oAttr = new Attr(reqType.getAttr(new Integer(sAttrKeyValue), 1));
              if (oAttr.IsCustom()) 
              {
                // Custom attributes are recorded twice, key to custom type name and key to label,
                // so that writeRequirement can later pick how to render their cells.
                String sCustomType = new CustomType(oAttr.GetCustomType()).getName();
                htCustomAttr.put(sAttrKeyValue, sCustomType);
                String sAttrLabel = oAttr.getLabel(); 
                htCustomAttrLabel.put(sAttrKeyValue, sAttrLabel);
              }
            }
            catch (Exception e)
            {
              // Not an attribute node.
            }

            /**
             * write out the value for this node
             */            
            if(isExportToCSV)
            {                                          
              // The requirements column is written once, as the requirement prefix plus a resource
              // caption, with optional text and name captions after it; bReqsHeaderWritten makes
              // any later "requirements" element fall through to the ordinary branch.
              if (sAttrKeyValue.trim().equals("requirements") && (!bReqsHeaderWritten)) 
              {
                // The third argument is true only for the element at index nodeCnt - 2, and only
                // when no text or name caption follows on this call.
                sbHTMLOutput.append(bnHTMLUtils.getCSVFieldEncode(reqType.getReqPrefix() + " " + g_bnResource.resStr(110022), true, (i == (nodeCnt - 2)) && !p_bShowText && !p_bShowName));  
                if(p_bShowText) 
                  sbHTMLOutput.append(bnHTMLUtils.getCSVFieldEncode(g_bnResource.resStr(75701), true, (i == (nodeCnt - 2)) && !p_bShowName));
                  
                if(p_bShowName)
                  sbHTMLOutput.append(bnHTMLUtils.getCSVFieldEncode(g_bnResource.resStr(22001), true, (i == (nodeCnt - 2))));
                bReqsHeaderWritten = true; 
              }
              else
                sbHTMLOutput.append(bnHTMLUtils.getCSVFieldEncode(sAttr, true, (i == (nodeCnt - 2))));
            }
            else
            {
              /**
               * write out the value for this node
               */  
              sbHTMLOutput.append("<th align=\"left\">");
              // Captions are HTML-encoded, and the trailing &nbsp; keeps an empty caption from
              // collapsing the cell.
              sbHTMLOutput.append(bnHTMLUtils.getHTMLEncode(sAttr));
              sbHTMLOutput.append("&nbsp;");              
              sbHTMLOutput.append("</th>");
            }
            // Counts every element child, the requirements column included, so cnt[0] ends as the
            // number of header cells; _jspService uses it for the table width and the New
            // Requirement row.
            cnt[0] = cnt[0] + 1;
          }                   
        } // ALL NODES in document         
        break;
      } // FAKE LOOP FOR ROOT NODE
                    
      //Store these values in the Session View Obj
      svView.setCustomAttrs(htCustomAttr);
      svView.setCustomAttrLabels(htCustomAttrLabel);
    }
    catch (Exception e)
    {                       
      // On failure the RPX instance is released and the error shown here, because the callers stop
      // the page as soon as they see null and never release it themselves.
      bnTrace.trace("ReqsViewAttr_Page.getHeaderValues: exception writing header row: " + e);      
      e.printStackTrace();
      bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp");
      svRedir.showError(g_bnResource.resStr(73000), sHomePage);
      svRedir.outputTraces();
      bnTrace.outputTraces();
      return null;
    } // EXCEPTION INSIDE WRITING HEADERS               
  
    //Return the HTML Buffer containing the Attribute Table Header information
    return sbHTMLOutput.toString();
  } // getHeaderValues
  
  /**
   * Helper method to loop over the XML doc node and get the header row
   * - should only need to pull out the attr headers once
   * - after an error, which it shows with the instance released, returns null: the page ends there
   */
  private static String getAttrHeader(PageContext pageContext, ServProject svProj, ServView svView, Node node, int []cnt) throws Exception 
  {
    // Get ref to bean.
    BeanTrace bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE);     
    // Same page-scope lookups as in getHeaderValues; only the error path needs the redirect, pool
    // and instance.
    ServRedir svRedir = (ServRedir)pageContext.getAttribute("p_svRedir", PageContext.PAGE_SCOPE);
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE);            
    // RPXInstance and pool come from the PageContext
    RPXInstance rpxInstance = (RPXInstance)pageContext.getAttribute("oRPXInstance", PageContext.PAGE_SCOPE);
    RPXPool rpxPool = (RPXPool)pageContext.getAttribute("oRPXPool", PageContext.PAGE_SCOPE);
    BeanUtil bnUtil = (BeanUtil)pageContext.getAttribute("p_bnUtil", PageContext.PAGE_SCOPE);
    String sHomePage = (String)pageContext.getAttribute("sHomePage", PageContext.PAGE_SCOPE);
    
    int nodeCnt;
    
    try 
    { 
      // Descend into rqipos_stream if present.
      NodeList nlNode = node.getChildNodes();
      // First pass: if an element child named rqipos_stream exists (any case), the search
      // continues in its children; otherwise the node's own children are searched.
      nodeCnt = nlNode.getLength();
      for (int i = 0; i < nodeCnt; i++) 
      {
        // Just deal with ELEMENT nodes.
        Node nodeItem = nlNode.item(i);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE) 
        {
      
          if (nodeItem.getNodeName().equalsIgnoreCase("rqipos_stream")) 
          {
            bnTrace.trace("getAttrHeader: Found the rqipos_stream");
            nlNode = nodeItem.getChildNodes();
            break;
          }
        }
      }
                   
      // Second pass: the first obj element with type -1 is the header object and goes to
      // getHeaderValues; its result, null included, is returned as is.
      nodeCnt = nlNode.getLength();
      for (int i = 0; i < nodeCnt; i++) 
      {
        // Just deal with ELEMENT nodes.
        Node nodeItem = nlNode.item(i);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE)
        {
        
          // Check node type.
          if (nodeItem.getNodeName().compareTo("obj") == 0) 
          {            
            bnTrace.trace("Found an obj");
            Element el = (Element)nodeItem;
            
            // An obj whose type attribute is missing or not numeric makes parseInt throw, which
            // lands in the catch below and shows the header error.
            if (Integer.parseInt(el.getAttribute("type")) == -1) 
            {
              bnTrace.trace("Found Attr Headers");
              return getHeaderValues(pageContext, svProj, svView, nodeItem, cnt); 
            }
          }
        }
      }
    }
    catch (Exception e) 
    {        
      bnTrace.trace("getAttrHeader: " + e.toString());                       
      // The instance is released before the error is shown because _jspService returns on null
      // without releasing it again.
      bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp");
      svRedir.showError(g_bnResource.resStr(73001), sHomePage);
      svRedir.outputTraces();
      bnTrace.outputTraces();
    } // EXCEPTION FINDING ATTR HEADERS
    return null;
  } // getAttrHeader
  
    /**
   * Writes one requirement row, as HTML cells or as CSV fields
   */
  private static void writeRequirement( PageContext pageContext, Element el, String sProjGUID, String sURLProjName) throws ReqWebException
  {     
    // Output goes straight to the page writer only on the HTML path; on the CSV path all text goes
    // into the AttrMatrixOutputCSVBuffer page attribute.
    JspWriter out = pageContext.getOut();
    
    // Get ref to bean. 
    BeanTrace bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE);
    ServView svView = (ServView)pageContext.getAttribute("s_svView", PageContext.SESSION_SCOPE);
    BeanHTMLUtils bnHTMLUtils = (BeanHTMLUtils)pageContext.getAttribute("s_bnHTMLUtils", PageContext.SESSION_SCOPE);
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE);            
    boolean isExportToCSV = Boolean.TRUE.equals(pageContext.getAttribute("isExportToCSV", PageContext.PAGE_SCOPE));
    StringBuffer AttrMatrixOutputCSVBuffer = (StringBuffer)pageContext.getAttribute("AttrMatrixOutputCSVBuffer", PageContext.PAGE_SCOPE);
    boolean p_bShowName = Boolean.TRUE.equals(pageContext.getAttribute("p_bShowName", PageContext.PAGE_SCOPE));
    boolean p_bShowText = Boolean.TRUE.equals(pageContext.getAttribute("p_bShowText", PageContext.PAGE_SCOPE));
    String sHomePage = (String)pageContext.getAttribute("sHomePage", PageContext.PAGE_SCOPE);
              
    /**
     * Loop over the nodes in order to get the rest of the values.
     */ 
    try
    {
      // The requirement key is passed to every cell writer so each cell can refer back to its
      // requirement.
      String sReqKey = el.getAttribute("key");

      NodeList nlNode = el.getChildNodes(); 
      int nodeCnt = nlNode.getLength();
  
      // Store the name/value pairs in a hashtable for later use.
      Hashtable htValues = new Hashtable(nodeCnt);
      
      /**
       * Loop over the remaining nodes in order to get the attributes values
       */
      StringBuffer appendHtmlCell = new StringBuffer();
      for (int i = 0; i < nodeCnt; i++) 
      {
        // Just deal with ELEMENT nodes.
        Node nodeItem = nlNode.item(i);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE)
        {
          // See what <xxx> element this is
          Element el2 = (Element)nodeItem;
          String sNodeName = el2.getNodeName();
      
          if (sNodeName.equals("nvp")) 
          {
            String sNVPName = el2.getAttribute("name");
            String sNVPValue = el2.getAttribute("value");
                
            
            /**
             * Put the values in the hashtable for later usage.
             */  
            htValues.put(sNVPName, sNVPValue);                     

            if(isExportToCSV) // Export To CSV
            {
              // In CSV only these five nvp names become fields; other pairs such as tglvl,
              // projprefix or text are only stored in htValues.
              if(sNVPName.equals("revision") || sNVPName.equals("reason") || sNVPName.equals("date") || sNVPName.equals("root tag")|| sNVPName.equals("unique id"))
                appendHtmlCell.append(bnHTMLUtils.getCSVFieldEncode(sNVPValue, true, false));
            }
            else //HTML Display in Browser
            {
              if (sNVPName.equals("revision")) 
              {
                // projGUID is taken from the name/value pairs read so far.
                appendHtmlCell.append(svView.writeHTMLRevisionLink(pageContext, sNVPValue, sReqKey, (String)htValues.get("projGUID")));
              }
              else if (sNVPName.equals("reason")) 
              {
              	appendHtmlCell.append(svView.writeHTMLRevisionReason(pageContext, sNVPValue, sReqKey));
              }
              else if (sNVPName.equals("date")) 
              {
                appendHtmlCell.append(svView.writeHTMLRevisionDate(pageContext, sNVPValue, sReqKey));
              }                    
              else if (sNVPName.equals("root tag")) 
              {
                // Root tag and unique id values both get a plain HTML-encoded cell.
                appendHtmlCell.append(writeHTMLRootTag(pageContext, sNVPValue));
              } 
              else if (sNVPName.equals("unique id")) 
              {
                  appendHtmlCell.append(writeHTMLRootTag(pageContext, sNVPValue));
              }
            }
          }
          else if (sNodeName.equals("obj")) 
          {
            // Only deal with some object types.
            int nObjType = Integer.parseInt(el2.getAttribute("type"));
            switch(nObjType)
            {            
              case 39: // author
              {    
                String k = el2.getAttribute("key");
                String objDisp = el2.getAttribute("disp");             
                if(isExportToCSV) // Export To CSV
                  appendHtmlCell.append(bnHTMLUtils.getCSVFieldEncode(objDisp, true, false));
                else // HTML Display in Browser
                {
                  appendHtmlCell.append(svView.writeHTMLAuthor(pageContext, k, objDisp, sReqKey));
                }
                break;
              }               
                            
              case 6: // trace
              {
                // writeTrace builds the same text for both paths, without the table cell in CSV,
                // and the result is then encoded as one CSV field.
                if(isExportToCSV) // Export To CSV
                  appendHtmlCell.append(bnHTMLUtils.getCSVFieldEncode(writeTrace(pageContext, el2), true, false)); 
                else // HTML Display in Browser
                  appendHtmlCell.append(writeTrace(pageContext, el2));
                
                break;
              }       
                                  
              case 11: // location
              {                
                // For CSV the location is plain text from ServLocation; for HTML it is a link
                // cell; sURLProjName is null unless the view reads another project.
                if(isExportToCSV) // Export To CSV
                  appendHtmlCell.append(bnHTMLUtils.getCSVFieldEncode(writeLocation(pageContext, el2, sURLProjName), true, false));
                else // HTML Display in Browser
                  appendHtmlCell.append(writeLocation(pageContext, el2, sURLProjName));
                
                break;
              }
              
              case 90: // package
              {                
               // Unlike the other object types the package key is parsed as an int, so a
               // non-numeric key ends in the generic error.
               int k = Integer.parseInt(el2.getAttribute("key"));
               String objDisp = el2.getAttribute("disp");               
               if(isExportToCSV) {// Export To CSV
                 appendHtmlCell.append(bnHTMLUtils.getCSVFieldEncode(objDisp, true, false));
               } else { // HTML Display in Browser
                 appendHtmlCell.append(svView.writeHTMLPackage(pageContext, k, objDisp, sProjGUID, sURLProjName, sReqKey));
               } 
                
                break;
              }                                
              case 9: // custom attribute
              {                  
                String k = el2.getAttribute("key");
                String objDisp = el2.getAttribute("disp");
                if(isExportToCSV) // Export To CSV
                  appendHtmlCell.append(bnHTMLUtils.getCSVFieldEncode(objDisp, true, false));
                else // HTML Display in Browser
                {                   
                  String sCustomType = null;
                  // A failed or missing lookup in the custom-type map is ignored and leaves
                  // sCustomType null, which sends the cell to writeHTMLAttribute below.
                  try
                  {
                    if(k != null) 
                      sCustomType = (String)svView.getCustomAttrs().get(k);
                  }
                  catch(Exception e)
                  {                    
                  }
                  
                  // The two type names are compared without regard to case; && binds tighter than
                  // ||, so each half needs sCustomType to be non-null.
                  if(sCustomType != null && sCustomType.equalsIgnoreCase("ClearQuest integration") || 
                     sCustomType != null && sCustomType.equalsIgnoreCase("ClearQuest"))                     
                  {       
                    // Only an attribute labelled "CQ <external database>" gets the ClearQuest integration cell.
                    String sAttrLabel = null;
                    try
                    {
                      if(k != null)
                        sAttrLabel = (String)svView.getCustomAttrLabels().get(k);
                    }
                    catch(Exception e)
                    {
                      //Do Nothing
                    }
                                        
                    // An integration-typed attribute whose label does not match gets a plain
                    // encoded cell, not the regular attribute cell.
                    if(sAttrLabel != null && sAttrLabel.equals("CQ " + g_bnResource.resStr(41015)))
                      appendHtmlCell.append(svView.writeHTMLAttributeForCQIntAtrrs(pageContext, k, objDisp, sReqKey));
                    else
                      appendHtmlCell.append(writeHTMLRootTag(pageContext, objDisp));
                  }
                  else                                  
                    appendHtmlCell.append(svView.writeHTMLAttribute(pageContext, k, objDisp, sReqKey));                                  
                }
                break;
              } 
              default:
                bnTrace.trace("ReqsViewAttr_Page.writeRequirement: unknown requirement subelement, type: " + nObjType);
            }
          }
        }
      }
      int nLevel = 0;
      try 
      {       
        // A missing tglvl gives parseInt(null), which throws NumberFormatException like a
        // non-numeric value, so the level stays 0.
        nLevel = Integer.parseInt((String)htValues.get("tglvl"));
      }
      catch (NumberFormatException e) {}
      
      if(isExportToCSV) // Export To CSV
      {        
        // A non-blank prefix is joined with a dot, e.g. projprefix "EXT" and requirements "FEAT1"
        // give "EXT.FEAT1"; a blank or missing prefix gives just "FEAT1".
        String sProjPrefix = (String)htValues.get("projprefix");
        if(sProjPrefix != null && !sProjPrefix.trim().equals(""))
          sProjPrefix = sProjPrefix + ".";
        else
          sProjPrefix = "";
        AttrMatrixOutputCSVBuffer.append(bnHTMLUtils.getCSVFieldEncode(sProjPrefix + htValues.get("requirements"), true, false));
        // Text and name fields are added only when the view shows those columns, matching the
        // optional captions getHeaderValues wrote.
        if(p_bShowText)
          AttrMatrixOutputCSVBuffer.append(bnHTMLUtils.getCSVFieldEncode((String)htValues.get("text"), true, false));
        if(p_bShowName)
          AttrMatrixOutputCSVBuffer.append(bnHTMLUtils.getCSVFieldEncode((String)htValues.get("name"), true, false));
        // The buffered attribute fields follow the requirement fields; writeReqs then trims the
        // last character and ends the line.
        AttrMatrixOutputCSVBuffer.append(appendHtmlCell);        
      }
      else
      {
        // The requirement cell uses the tree level, discussion flag, prefix, project GUID, name
        // and text gathered from the nvp pairs.
        out.println(svView.writeHTMLReqsCell(pageContext, (String)htValues.get("hasdiscs"), sReqKey, nLevel, (String)htValues.get("requirements"), (String)htValues.get("projprefix"),
                                         (String)htValues.get("projGUID"), (String)htValues.get("name"), (String)htValues.get("text")));
        out.println(appendHtmlCell);
      }   
    } // requirement object exists
    catch (ReqWebException rwe) 
    { 
      // A ReqWebException from a helper is passed on unchanged so its own message and return URL
      // reach the page; anything else is wrapped below.
      throw rwe; 
    } 
    catch (Exception e)
    {
      bnTrace.trace("ReqsViewAttr_Page.writeRequirement: throwing exception: " + e);
      throw new ReqWebException(g_bnResource.resStr(73003), sHomePage);
    } // EXCEPTION INSIDE WRITING REQUIREMENTS LINK
  
  }

  /**
   * simple function to write requirement column(s) HTML for root tags 
   */
  private static String writeHTMLRootTag(PageContext pageContext, String sNVPValue) 
  {
    // the trailing "&nbsp;" keeps an empty table cell selectable
    BeanHTMLUtils bnHTMLUtils = (BeanHTMLUtils)pageContext.getAttribute("s_bnHTMLUtils", PageContext.SESSION_SCOPE);
    // Encodes the value for HTML, so markup in a value shows as text.
    return ("<td align=\"left\">" + bnHTMLUtils.getHTMLEncode(sNVPValue) + "&nbsp;</td>");  
  } 
  
  /**
   * Method to write the requirement object to the HTML page.
   */
  private static void writeReqs( PageContext pageContext, Node node ) throws ReqWebException
  {    
    // Like the other helpers, reads the shared objects from the page context; the CSV buffer is
    // null on the HTML path and used only on the CSV path.
    BeanTrace bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE);     
    ServProject svProj = (ServProject)pageContext.getAttribute("s_svProj", PageContext.SESSION_SCOPE);
    RPXInstance rpxInstance = (RPXInstance)pageContext.getAttribute("oRPXInstance", PageContext.PAGE_SCOPE);
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE);            
    ServRedir svRedir = (ServRedir)pageContext.getAttribute("p_svRedir", PageContext.PAGE_SCOPE);
    boolean isExportToCSV = Boolean.TRUE.equals(pageContext.getAttribute("isExportToCSV", PageContext.PAGE_SCOPE));
    StringBuffer AttrMatrixOutputCSVBuffer = (StringBuffer)pageContext.getAttribute("AttrMatrixOutputCSVBuffer", PageContext.PAGE_SCOPE);
    String sHomePage = (String)pageContext.getAttribute("sHomePage", PageContext.PAGE_SCOPE);

    JspWriter out = pageContext.getOut();
    
    // sProjGUID and sURLProjName are worked out once, from the first requirement that has a
    // projGUID pair, and passed to every row.
    String sProjGUID = null; 
    String sURLProjName = null;
    int nodeCnt;
    try 
    {                      
      // Descend into rqipos_stream if present.
      NodeList nlNode = node.getChildNodes();
      // Same rqipos_stream descent as in getAttrHeader, so header and rows are read from the same
      // list.
      nodeCnt = nlNode.getLength();
      for (int i = 0; i < nodeCnt; i++) 
      {
        // Just deal with ELEMENT nodes.
        Node nodeItem = nlNode.item(i);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE) 
        {
      
          if (nodeItem.getNodeName().equalsIgnoreCase("rqipos_stream")) 
          {
            bnTrace.trace("writeReqs: Found the rqipos_stream");
            nlNode = nodeItem.getChildNodes();
            break;
          }
        }
      }
                           
      nodeCnt = nlNode.getLength();
      for (int i = 0; i < nodeCnt; i++) 
      {
        // Just deal with ELEMENT nodes.
        Node nodeItem = nlNode.item(i);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE)
        {
          // Check node type.
          if (nodeItem.getNodeName().compareTo("obj") == 0) 
          {
            Element el = (Element)nodeItem;
            
            // Only obj elements of type 3 are requirements; the type -1 header object and any
            // other objects are skipped here.
            if (Integer.parseInt(el.getAttribute("type")) == 3) 
            {
              bnTrace.trace("Found a Req");
              // Read the project GUID from the first requirement
              if (sProjGUID == null) // We only want this done once
              {            
                // If this requirement has no projGUID pair, sProjGUID stays null and the scan runs
                // again on the next requirement.
                NodeList nlNodeVal = el.getChildNodes(); 
                int nodeCntVal = nlNodeVal.getLength();

                for (int k = 0; k < nodeCntVal; k++)
                {                                               
                  Node nodeItemVal = nlNodeVal.item(k);
                  if (nodeItemVal.getNodeType() == Node.ELEMENT_NODE)
                  {
                    Element elVal = (Element)nodeItemVal;                                               
                    String sNodeName = elVal.getNodeName();                                

                    if(sNodeName.equals("nvp"))
                    {
                      String sNVPName = elVal.getAttribute("name");
                      String sNVPValue = elVal.getAttribute("value");                                                           

                      if(sNVPName.equals("projGUID"))
                      {
                        sProjGUID = sNVPValue;                                                             
                        // A blank GUID or the session project's own GUID means the view reads the
                        // current project: the GUID becomes "" and bIsExternalView is false. Any
                        // other GUID names a related project whose name is used in location and
                        // package links, and bIsExternalView becomes true.
                        if(sProjGUID.trim().equals("") || svProj.isSameGUIDAsSessionProj(sProjGUID)) 
                        {
                          sProjGUID = "";
                          // bIsExternalView decides in _jspService whether the New Requirement row
                          // is written; if no requirement carries a projGUID the attribute is
                          // never set and the row is shown.
                          pageContext.setAttribute("bIsExternalView", Boolean.FALSE, PageContext.PAGE_SCOPE);
                        }
                        else 
                        {
                          sURLProjName = svProj.getBaseRelProjByGUID(rpxInstance, sProjGUID, new int[]{0}).getName();
                          pageContext.setAttribute("bIsExternalView", Boolean.TRUE, PageContext.PAGE_SCOPE);
                        }
                      }                                                                                                                    
                    }
                  }             
                }    
              } 
              if(isExportToCSV) // Export To CSV
              {                
                writeRequirement(pageContext, el, sProjGUID, sURLProjName);                
                // Removes the last character written for this row before ending it with CRLF; a
                // row always has at least the requirement field, so the buffer is not empty here.
                AttrMatrixOutputCSVBuffer.delete(AttrMatrixOutputCSVBuffer.length()-1, AttrMatrixOutputCSVBuffer.length());
                AttrMatrixOutputCSVBuffer.append("\r\n");
              }
              else
              {          
                // Each requirement becomes one table row; writeRequirement prints the cells
                // between these tags.
                out.println("<tr>");
                writeRequirement(pageContext, el, sProjGUID, sURLProjName);
                out.println("</tr>");                           
              }            
            } 
          }
        }
        
      }
    }
    catch (ReqWebException rwe)
    {
      throw rwe;
    } 
    catch (Exception e) 
    {      
      bnTrace.trace("ReqsViewAttr_Page.writeReqs: " + e);                      
      // Printing the traces is best effort; a failure there must not hide the ReqWebException
      // thrown next.
      try
      {
        out.print(svRedir.outputTraces());
      }
      catch (Exception cxn) {}
      throw new ReqWebException(g_bnResource.resStr(73004), sHomePage);
    } // EXCEPTION WRITING ATTR ROWS
  } // writeReqs  
  
  
  
  /**
   * Simple function to write the Trace object
   */
  private static String writeTrace(PageContext pageContext, Node theNode) throws ReqWebException
  {
    // The reference text depends on isExportToCSV: plain text for CSV, encoded or linked markup
    // for HTML.
    BeanTrace bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE);
    ServRedir svRedir = (ServRedir)pageContext.getAttribute("p_svRedir", PageContext.PAGE_SCOPE);
    ServReq svReq = (ServReq)pageContext.getAttribute("s_svReq", PageContext.SESSION_SCOPE);
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE); 
    BeanHTMLUtils bnHTMLUtils = (BeanHTMLUtils)pageContext.getAttribute("s_bnHTMLUtils", PageContext.SESSION_SCOPE);
    boolean isExportToCSV = Boolean.TRUE.equals(pageContext.getAttribute("isExportToCSV", PageContext.PAGE_SCOPE));
    String sHomePage = (String)pageContext.getAttribute("sHomePage", PageContext.PAGE_SCOPE);
        
    // These start empty and are overwritten by each trace object's children; the list built in
    // sHtml is what the method returns.
    String sDisp        = "";
    String sProjName    = "";
    String sProjGUID    = "";
    String sHtml        = "";
    String sNoteConn    = "";
    String sReqKey      = "";
    String sRelReq      = "";
    
    try
    {      
      NodeList nlNode = theNode.getChildNodes(); 
      int nodeCnt = nlNode.getLength();
  
      for (int i = 0; i < nodeCnt; i++) 
      {
        // Just deal with ELEMENT nodes.
        Node nodeItem = nlNode.item(i);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE)
        {
          // Stop at the first element that is not a type 5 <obj>.
          Element el = (Element)nodeItem;
          
          // Trace entries are the leading run of type "5" obj elements; the first element that is
          // not one ends the scan, so later elements are never read.
          if ((nodeItem.getNodeName().compareTo("obj") != 0) ||
              !el.getAttribute("type").equals("5")) 
          {
            break;
          }
          sDisp = el.getAttribute("disp");            
          NodeList nlNodeChild = nodeItem.getChildNodes();
          int nCntNode = 0;            
          int nodeChildCnt = nlNodeChild.getLength();
          for (int j = 0; j < nodeChildCnt; j++)
          {
            Node node2Item = nlNodeChild.item(j);
            if (node2Item.getNodeType() == Node.ELEMENT_NODE)
            {
              Element el2 = (Element)node2Item;
              // The children are read by position, not by name: the first element holds the
              // connection flag, the second the related requirement key, the third the "(s)" flag,
              // the fourth the project name and the fifth the project GUID. Changing their order
              // in the XML changes the result.
              switch(nCntNode)
              {
                case 0:
                  sNoteConn = el2.getAttribute("value");
                  break;
                case 1:
                  sReqKey = el2.getAttribute("value");
                  break;
                case 2:
                  // A value of "1" adds "(s)" to the displayed tag, e.g. "FEAT2" becomes
                  // "FEAT2(s)".
                  if(el2.getAttribute("value").equals("1"))
                    sRelReq = "(s)";
                  else 
                    sRelReq = "";
                  break;
                case 3:
                  sProjName = el2.getAttribute("value");
                  break;
                case 4:
                  sProjGUID = el2.getAttribute("value");
                  break;
              }
              nCntNode++;
            }              
          }            

          String sReqReference = "";

          // A connection flag of "1" gives the normal reference: plain text for CSV, or the
          // display markup from ServReq for HTML.
          if(sNoteConn.equals("1"))
          {
            // Normal Requirement
            if(isExportToCSV) // Export To CSV
              sReqReference = sDisp + sRelReq;
            else { //HTML Display in Browser
              sReqReference = svReq.getHtmlDisplayReq(sReqKey, sDisp + sRelReq, sProjName, sProjGUID, "", "", 4);
            }
          } 
          else // Related requirement not available
          {              
            bnTrace.trace("writeTrace: Didn't get rel req");
            // For an unavailable requirement the display tag and project name are HTML-encoded
            // only on the HTML path, and the separator is a space or &nbsp; to match.
            String sDispOut = isExportToCSV ? sDisp : bnHTMLUtils.getHTMLEncode(sDisp);
            String sSpace = isExportToCSV ? " " : "&nbsp;";
            // A non-blank GUID marks the requirement as one in another project, so its text starts
            // with the project name and a dot; otherwise the internal wording is used.
            if(sProjGUID.trim().length() > 0)
            {
              bnTrace.trace("OK this is an external requirement");
              String sProjNameOut = isExportToCSV ? sProjName : bnHTMLUtils.getHTMLEncode(sProjName);
              String sExternalReq = sProjNameOut + "." + g_bnResource.resStr(43809) + sSpace +
                                  g_bnResource.resStr(43810) + sSpace;
              sReqReference = sExternalReq + sDispOut + g_bnResource.resStr(43812);
            }
            else // Internal Requirement
            {
              bnTrace.trace("This is not an external requirement");
              String sInternalReq = g_bnResource.resStr(43811) + sSpace;
              sReqReference = sInternalReq + sDispOut + g_bnResource.resStr(43812);
            } 
          }

          //NEW NODE VALUE
          if(sHtml.length() > 0)
            sHtml += ", " + sReqReference;
          else
            sHtml = sReqReference;
        }       
      }
      // The CSV text is returned without a cell; the HTML text is wrapped in one table cell with
      // &nbsp; so an empty list still leaves a visible cell.
      if(isExportToCSV) // Export To CSV
        return sHtml;
      else // HTML Display in Browser
        return "<td align=\"left\">" + sHtml + "&nbsp;</td>";      
    }
    catch(Exception e)
    {
      bnTrace.trace("ReqsViewAttr_Page.writeTrace: Error writing the Trace node " + e);
      // Traces are flushed before the ReqWebException so the failure can be diagnosed;
      // writeRequirement passes this exception on unchanged.
      svRedir.outputTraces();
      throw new ReqWebException(g_bnResource.resStr(73005), sHomePage);
    }    
  }
  
  
  /**
   * Builds the location column for one location object: plain text for CSV, or a table cell
   * holding a link for HTML.
   */
  private static String writeLocation(PageContext pageContext, Element el, String projName) throws ReqWebException
  {
    ServLocation svLocation = (ServLocation)pageContext.getAttribute("p_svLocation", PageContext.PAGE_SCOPE);
    BeanTrace bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE);
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE); 
    boolean isExportToCSV = Boolean.TRUE.equals(pageContext.getAttribute("isExportToCSV", PageContext.PAGE_SCOPE));
    String sHomePage = (String)pageContext.getAttribute("sHomePage", PageContext.PAGE_SCOPE);
    
    try
    {  
      String sReq_Key = el.getAttribute("key");
      
      /* Obtain the bookmark (location in the document) of this requirement,
      */
      String sLocation = el.getAttribute("disp");
      // Stays null when the object has no bookmark pair; only the HTML link receives the bookmark.
      String strBookmark = null;
      // Locate nvp with name "bookmark".
      NodeList nlChildren = el.getChildNodes();
      int nNodes = nlChildren.getLength();
      for (int j = 0; j < nNodes; j++) 
      {
        Node nodeItem = nlChildren.item(j);
        if (nodeItem.getNodeType() == Node.ELEMENT_NODE) 
        {
          Element nvp = (Element)nodeItem;
          // The search stops at the first nvp named bookmark, so only the first one counts.
          if (nvp.getNodeName().equals("nvp") && nvp.getAttribute("name").equals("bookmark")) 
          {
            strBookmark = nvp.getAttribute("value"); // The bookmark has the value here in the Location attribute                                        
            break;
          }
        }
      }      
      
      // projName is null unless writeReqs found that the view reads another project.
      if(isExportToCSV) // Export To CSV
        return(svLocation.getReqLocationText(projName, sReq_Key, sLocation));
      else // HTML Display in Browser
      {
        // Setup up the cell for this column, so this table cell can be selected
        String sLocationCell = "<td align=\"left\">" + svLocation.getHTMLReqLocationLink(pageContext, projName, sReq_Key, strBookmark, sLocation) + "&nbsp;</td>";
        return sLocationCell; // Return the HTML Code for the Requriement location
      } 
    } 
    catch(Exception e)
    {
      bnTrace.trace("ReqsViewAttr_Page.writeLocation: Error writing the requirement location column: " + e);
      throw new ReqWebException(g_bnResource.resStr(73007), sHomePage);
    } 
  }
  
  /** 
   * Method to adjust the ViewFrame SRC URL depending on the view type
   */
  private static String getHTMLViewFrameSrc(int vtype, int nViewKey, int row, int col) {

    // The view type is negated by _jspService when the view is not forward, so -3 and 3 both mean
    // tree layout. A non-empty result is a redirect target, e.g. type 2 with key 42 gives
    // "ReqsViewMatrix_Page.jsp?ViewKey=42&ViewPosRow=1&ViewPosCol=1". Type 1 and any type not
    // listed, such as -2 or -1, give "", and the view is then shown on this page.
    String sViewFrameSrc = "";
    
    switch (vtype) 
    {
      // tree layout, either direction
      case -3:
      case 3:
        sViewFrameSrc = "ReqsViewTree_Page.jsp?" + 
            GP_POS_VIEW_KEY + "=" + nViewKey + "&" + GP_POS_VIEW_ROW + "=" + row;
        break;
  
      // attributes layout is shown by this page
      case 1:
        sViewFrameSrc = "";
        break;
  
      // matrix layout
      case 2:
        sViewFrameSrc = "ReqsViewMatrix_Page.jsp?" +
            GP_POS_VIEW_KEY + "=" + nViewKey + "&" + 
            GP_POS_VIEW_ROW + "=" + row + "&" +
            GP_POS_VIEW_COL + "=" + col;
        break;
  
    } // SWITCH VIEW TYPE
  
    return sViewFrameSrc;      
    
  } // getHTMLViewFrameSrc

  /**
   * Writes one extra table row holding the New Requirement button, padded to colCount cells so it
   * lines up with the header row.
   */
  private static void writeHTMLNewReq(PageContext pageContext, int colCount) throws Exception
  {
    JspWriter out = pageContext.getOut();
    BeanResource g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE);
    
    //Start the new row
    out.println("<TR>");
    
    //New Cell for NewReq Button
    out.println("<TD align=\"center\">");
    
    //Start nested table for placement of button    
    out.println("<TABLE border=\"0\">");
    
    //New row for the button
    out.println("<TR>");
    out.println("<TD>");
    //first blank col
    out.println("&nbsp;");
    out.println("</TD>");
    
    //Table Cell for the centered button
    out.println("<TD colspan=\"2\" align=\"center\">");
    out.println("<font class=\"SectionHeading\">");
    //Setup the Button using the Appropriate Resource String    
    out.println("<INPUT type=\"button\" onclick=\"openTabReq()\" name=\"NewReqFromAttr\" value=\"" + g_bnResource.resStr(88406) + "\"/>");
    out.println("</font>");
    out.println("</TD>");
    
    //END of current table row
    out.println("</TR>");
    
    //END of current table and Cell
    out.println("</TABLE>");
    // The button cell counts as the first column, so the loop below adds colCount - 1 blank cells,
    // e.g. 3 for a colCount of 4, and none for a colCount of 0 or 1.
    out.println("</TD>");
    
    //Add the remaining blank cells for the button
    for(int index = 1; index < colCount; index++)
    {
      out.println("<TD>");
      out.println("&nbsp;");
      out.println("</TD>");
    }

    
    //End the row
    out.println("</TR>");
    
  }

  /**
   * Query parameter names used in the redirect URLs built by getHTMLViewFrameSrc.
   */
  private static final String GP_POS_VIEW_KEY = "ViewKey";
  private static final String GP_POS_VIEW_ROW = "ViewPosRow";
  private static final String GP_POS_VIEW_COL = "ViewPosCol";
  private static final char[] PAGE_INDENT = "\r\n\t\t".toCharArray();

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    JspFactory factory = null;
    PageContext pageContext = null;
    JspWriter _jspx_out = null;

    try {
      factory = JspFactory.getDefaultFactory();
      // Plain text/html for now; the export path and the display path each set their own content
      // type later, before writing their body.
      response.setContentType("text/html");

      // The page gets a session, an 8192-character buffer and auto-flush; the export path relies
      // on this buffer when it clears earlier output.
      pageContext = factory.getPageContext(this, request, response, 
              			null, true, 8192, true);
      ServletContext application = pageContext.getServletContext();
      HttpSession session = pageContext.getSession();
      JspWriter out = pageContext.getOut();
      _jspx_out = out;
      
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      // A missing or false s_bLogin means no one is logged in, and the request is answered with a
      // login redirect in one of three forms.
      Boolean bLogin = (Boolean)session.getAttribute("s_bLogin");
      if( bLogin == null || !bLogin.booleanValue() ) {
        // Popups, menus, the package explorer and main frame or export requests get a script that
        // moves the top window, or the opener, to the login page.
        if( isPkgExplorerNonDisplay( request ) || isPopup( request ) || isMenu( request ) || isNotValid( request )) {
			out.write(LOGIN_REDIRECT_HEAD);
			out.write(LOGIN_REDIRECT_SCRIPT);
			out.write(LOGIN_REDIRECT_TAIL);
			return;
        } else if( isCtl( request )) {
			out.write(SPACE);
			// A control frame is forwarded on the server side, so the login page takes its place
			// in that frame.
			pageContext.forward( "Login_Page.jsp" );
			return;
        } else {
			// Any other page is remembered with its query string so it can be reopened after
			// login; "showMainFrame=true" is removed first.
			String requestType = request.getRequestURI();
			if( request.getQueryString() != null ) {
				requestType += "?" + request.getQueryString();
			}
			// Remember the requested page for after login
			session.setAttribute( "s_sRequestPage", requestType.replaceFirst("showMainFrame=true", ""));
			out.write(NESTED_LOGIN_HEAD);
			out.write(NESTED_LOGIN_SCRIPT_START);
			// escape for the single-quoted JavaScript string
			String sQueryJs = String.valueOf(request.getQueryString()).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
			// Backslashes are escaped before quotes, so the added backslashes are not doubled
			// again: a query ending in a quote, such as "a=x'", is printed as "?a=x\'".
			out.print( "?" + sQueryJs);
			out.write(NESTED_LOGIN_SCRIPT_END);
			return;
        }
      }
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);

	// Each shared bean is fetched from its scope and created only when absent. The synchronized
	// block on the application or session keeps two parallel requests from each creating and
	// storing their own copy; the page-scope ones lock the page context instead.
	BeanApplication g_bnApplication = null;
	synchronized( application ) {
		g_bnApplication = (BeanApplication)pageContext.getAttribute("g_bnApplication", PageContext.APPLICATION_SCOPE );
		if ( g_bnApplication == null ){
			g_bnApplication = new BeanApplication();
			pageContext.setAttribute( "g_bnApplication", g_bnApplication, PageContext.APPLICATION_SCOPE );
    }
  }

      out.write(NEWLINE);

	BeanResource g_bnResource = null;
	synchronized( application ) {
		g_bnResource = (BeanResource)pageContext.getAttribute("g_bnResource", PageContext.APPLICATION_SCOPE );
		if ( g_bnResource == null ){
			g_bnResource = new BeanResource();
			pageContext.setAttribute( "g_bnResource", g_bnResource, PageContext.APPLICATION_SCOPE );
    }
  }

      out.write(NEWLINE);

	BeanTrace p_bnTrace = null;
	synchronized( pageContext ) {
		p_bnTrace = (BeanTrace)pageContext.getAttribute("p_bnTrace", PageContext.PAGE_SCOPE );
		if ( p_bnTrace == null ){
			p_bnTrace = new BeanTrace();
			pageContext.setAttribute( "p_bnTrace", p_bnTrace, PageContext.PAGE_SCOPE );
    }
  }

      out.write(NEWLINE);

	BeanHTMLUtils s_bnHTMLUtils = null;
	synchronized( session ) {
		s_bnHTMLUtils = (BeanHTMLUtils)pageContext.getAttribute("s_bnHTMLUtils", PageContext.SESSION_SCOPE );
		if ( s_bnHTMLUtils == null ){
			s_bnHTMLUtils = new BeanHTMLUtils();
			pageContext.setAttribute( "s_bnHTMLUtils", s_bnHTMLUtils, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServRedir p_svRedir = null;
	synchronized( pageContext ) {
		p_svRedir = (ServRedir)pageContext.getAttribute("p_svRedir", PageContext.PAGE_SCOPE );
		if ( p_svRedir == null ){
			p_svRedir = new ServRedir();
			pageContext.setAttribute( "p_svRedir", p_svRedir, PageContext.PAGE_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServRefresh s_svRefresh = null;
	synchronized( session ) {
		s_svRefresh = (ServRefresh)pageContext.getAttribute("s_svRefresh", PageContext.SESSION_SCOPE );
		if ( s_svRefresh == null ){
			s_svRefresh = new ServRefresh();
			pageContext.setAttribute( "s_svRefresh", s_svRefresh, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServSession s_svSession = null;
	synchronized( session ) {
		s_svSession = (ServSession)pageContext.getAttribute("s_svSession", PageContext.SESSION_SCOPE );
		if ( s_svSession == null ){
			s_svSession = new ServSession();
			pageContext.setAttribute( "s_svSession", s_svSession, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServGetParams s_svGetParams = null;
	synchronized( session ) {
		s_svGetParams = (ServGetParams)pageContext.getAttribute("s_svGetParams", PageContext.SESSION_SCOPE );
		if ( s_svGetParams == null ){
			s_svGetParams = new ServGetParams();
			pageContext.setAttribute( "s_svGetParams", s_svGetParams, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

  ServTabbedReqProps s_svTabbedReqProps = null;
  synchronized( pageContext ) {
    s_svTabbedReqProps = (ServTabbedReqProps)pageContext.getAttribute("s_svTabbedReqProps", PageContext.PAGE_SCOPE );
    if ( s_svTabbedReqProps == null ) {
      s_svTabbedReqProps = new ServTabbedReqProps();
      pageContext.setAttribute( "s_svTabbedReqProps", s_svTabbedReqProps, PageContext.PAGE_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServLocation p_svLocation = null;
	synchronized( pageContext ) {
		p_svLocation = (ServLocation)pageContext.getAttribute("p_svLocation", PageContext.PAGE_SCOPE );
		if ( p_svLocation == null ){
			p_svLocation = new ServLocation();
			pageContext.setAttribute( "p_svLocation", p_svLocation, PageContext.PAGE_SCOPE );
    }
  }

      out.write(NEWLINE);

	BeanMainFrame s_bnMainFrame = null;
	synchronized( session ) {
		s_bnMainFrame = (BeanMainFrame)pageContext.getAttribute("s_bnMainFrame", PageContext.SESSION_SCOPE );
		if ( s_bnMainFrame == null ){
			s_bnMainFrame = new BeanMainFrame();
			pageContext.setAttribute( "s_bnMainFrame", s_bnMainFrame, PageContext.SESSION_SCOPE );
    }
  }

      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE_TABS);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(SPACE_NEWLINE);
      out.write(NEWLINE);
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);

	BeanHelp g_bnHelp = null;
	synchronized( application ) {
		g_bnHelp = (BeanHelp)pageContext.getAttribute("g_bnHelp", PageContext.APPLICATION_SCOPE );
		if ( g_bnHelp == null ){
			g_bnHelp = new BeanHelp();
			pageContext.setAttribute( "g_bnHelp", g_bnHelp, PageContext.APPLICATION_SCOPE );
    }
  }

      out.write(NEWLINE);
 // BeanHelp needs an initialized BeanResource; if resources are not ready yet, it is traced and
 // tried again on a later request.
 if( g_bnHelp.getInitialized() == false ) {
	 g_bnHelp.initialize( g_bnResource );
 }
 if( g_bnHelp.getInitialized() == false ) {
   p_bnTrace.trace( "SvcHelp: BeanHelp is not initialized since BeanResource is not initialized yet." );
 }
 g_bnHelp.setServletContext( application );
 g_bnHelp.setShowTraces( p_bnTrace.getShowTraces() );
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);
 // Session and page beans are given the current servlet context and session on each request, since
 // those objects can outlive the request that made them.
 s_bnHTMLUtils.setServletContext( application );
 s_bnHTMLUtils.setSession( session );
 p_bnTrace.setServletContext( application );
 p_bnTrace.setSession( session );
 s_bnMainFrame.setServletContext( application );
 s_bnMainFrame.setSession( session );
 // The log level is kept in the session after the first lookup; when neither session nor request
 // has it, the session attribute is set to null, which removes it, so the next request reads the
 // parameter again.
 String sDebugLevel = (String)session.getAttribute("log");
 if( sDebugLevel == null ) {
	 sDebugLevel = getParameter( pageContext, "log" );
	 session.setAttribute( "log", sDebugLevel );
 }
 if( sDebugLevel != null ) {
	 try {
		 // A positive number turns traces on, e.g. "log=2"; "0" or a negative number turns them
		 // off; a non-numeric value is ignored and leaves the current setting.
		 boolean h_bShowTraces = ( 0 < Integer.parseInt( sDebugLevel )); 
		 p_bnTrace.setShowTraces( h_bShowTraces );
	 } catch ( Exception e ) {
	 }
 }
 // All beans share the trace setting chosen above, so one log parameter controls the trace output
 // of the whole page.
 boolean p_bShowTraces = p_bnTrace.getShowTraces();
 g_bnApplication.setShowTraces( p_bShowTraces );
 g_bnResource.setShowTraces( p_bShowTraces );
 p_svLocation.setShowTraces( p_bShowTraces );
 p_svRedir.setShowTraces( p_bShowTraces );
 s_bnHTMLUtils.setShowTraces( p_bShowTraces );
 s_svRefresh.setShowTraces( p_bShowTraces );
 s_svSession.setShowTraces( p_bShowTraces );
 s_svGetParams.setShowTraces( p_bShowTraces );
 s_svTabbedReqProps.setShowTraces( p_bShowTraces );
 s_bnMainFrame.setShowTraces( p_bShowTraces );
 // Beans initialized on an earlier request only get the new page context; the first use runs the
 // full initialize.
 if( p_svRedir.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcCommonObjects: p_svRedir is not initialized" );
	 p_svRedir.initialize( pageContext );
 } else {
	 p_svRedir.setPageContext( pageContext );
	 p_bnTrace.trace( "SvcCommonObjects: p_svRedir is initialized; reset page context" );
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( p_svRedir.outputTraces() );
 // The configuration file is looked for under the web application's root, e.g. "/srv/app" gives
 // "/srv/app/WEB-INF/classes/config.txt"; the separator check keeps a root that already ends in
 // one from getting two.
 if( g_bnApplication.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcCommonObjects: g_bnApplication is not initialized!" );
/**
 * Intialize g_bnApplication if possible
 */
	String sConfigPath = pageContext.getServletContext().getRealPath("/");
	if( sConfigPath.endsWith( File.separator ) == false ) {
		sConfigPath += File.separator; 
	}
	sConfigPath += "WEB-INF";
	sConfigPath += File.separator;
	sConfigPath += "classes";
	sConfigPath += File.separator;
	sConfigPath += "config.txt";
	p_bnTrace.trace( "SvcCommonObjects: config.txt is located at: " + sConfigPath );
	File cfg_file = new File( sConfigPath );
	// Without a readable configuration file the page shows an error pointing back to the login
	// page and stops before any project work.
	if ( cfg_file.exists() == false || cfg_file.canRead() == false ) {
		p_svRedir.trace( "SvcCommonObjects: config.txt does not exist or can't be read: " + sConfigPath );
		p_svRedir.showError( "The RequisiteWeb configuration file could not be read: " + sConfigPath, "Login_Page.jsp" );
		out.print( p_bnTrace.outputTraces() ); 
		out.print( p_svRedir.outputTraces() );
		return;
	}
	// An initialization failure is only traced; the page goes on and later checks, such as the
	// install type, stop it if the configuration is unusable.
	try {      
		g_bnApplication.setServletContext( application );
		g_bnApplication.initialize( sConfigPath );
    g_bnApplication.setBrowserBaseCaption( "RequisiteWeb" );
		p_bnTrace.trace( "SvcCommonObjects: initialized g_bnApplication" );
	} catch ( Exception e ) {
		g_bnApplication.trace( "SvcCommonObjects: failed to initialize g_bnApplication: " + e );
	}
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( g_bnApplication.outputTraces() );
 // Resources need the application's locale language and country, so g_bnApplication must be
 // initialized before this step.
 if( g_bnResource.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcCommonObjects: g_bnResource is not initialized" );
	 try {      
		 g_bnResource.setServletContext( application );
		 g_bnResource.initialize( new Locale( g_bnApplication.getLocaleLanguage(), g_bnApplication.getLocaleCountry()) );
	 } catch ( Exception e ) {
		 g_bnResource.trace( "SvcCommonObjects: failed to initialize g_bnResource: " + e );
	 }
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( g_bnResource.outputTraces() );
 if( s_svRefresh.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcCommonObjects: s_svRefresh is not initialized" );
	 s_svRefresh.initialize( pageContext );
 } else {
	 s_svRefresh.setPageContext( pageContext );
	 p_bnTrace.trace( "SvcCommonObjects: s_svRefresh is initialized; reset page context" );
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( s_svRefresh.outputTraces() );
 if( s_svSession.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcCommonObjects: s_svSession is not initialized" );
	 s_svSession.initialize( pageContext );
 } else {
	 s_svSession.setPageContext( pageContext );
	 p_bnTrace.trace( "SvcCommonObjects: s_svSession is initialized; reset page context" );
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( s_svSession.outputTraces() );
 if( s_bnHTMLUtils.getInitialized() == false ){
   p_bnTrace.trace("SvcCommonObjects: s_bnHTMLUtils is not initialized");
   s_bnHTMLUtils.setServletContext( application );
   s_bnHTMLUtils.setSession( session );
   s_bnHTMLUtils.initialize();
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( s_bnHTMLUtils.outputTraces() );
 if( p_svLocation.getInitialized() == false ) {
	 p_svLocation.initialize( pageContext );
 } else {
	 p_svLocation.setPageContext( pageContext );
 }
 if( s_svGetParams.getInitialized() == false ) {
	 s_svGetParams.initialize( pageContext );
 } else {
	 s_svGetParams.setPageContext( pageContext );
 }
 if( s_svTabbedReqProps.getInitialized() == false ) {
   s_svTabbedReqProps.initialize( pageContext );
 } else {
   s_svTabbedReqProps.setPageContext( pageContext );
 }
 // The main frame bean processes the content frame only on requests after its first
 // initialization.
 if( s_bnMainFrame.getInitialized() == false ) {
	 s_bnMainFrame.initialize();
 } else {
	 s_bnMainFrame.processContentFrame( request, g_bnHelp );
 }
 out.print( p_bnTrace.outputTraces() ); 
 out.print( p_svLocation.outputTraces() );
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);

	// The pool manager is shared by the whole application; pools are looked up in it by project
	// file path further down.
	RPXPoolManager s_bnRPXPoolMgr = null;
	synchronized( application ) {
		s_bnRPXPoolMgr = (RPXPoolManager)pageContext.getAttribute("s_bnRPXPoolMgr", PageContext.APPLICATION_SCOPE );
		if ( s_bnRPXPoolMgr == null ){
			s_bnRPXPoolMgr = new RPXPoolManager();
			pageContext.setAttribute( "s_bnRPXPoolMgr", s_bnRPXPoolMgr, PageContext.APPLICATION_SCOPE );
    }
  }

      out.write(NEWLINE);

  ServProject s_svProj = null;
  synchronized( session ) {
    s_svProj = (ServProject)pageContext.getAttribute("s_svProj", PageContext.SESSION_SCOPE );
    if ( s_svProj == null ) {
      s_svProj = new ServProject();
      pageContext.setAttribute( "s_svProj", s_svProj, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

  ServUser s_svUser = null;
  synchronized( session ) {
    s_svUser = (ServUser)pageContext.getAttribute("s_svUser", PageContext.SESSION_SCOPE );
    if ( s_svUser == null ) {
      s_svUser = new ServUser();
      pageContext.setAttribute( "s_svUser", s_svUser, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

  ServPkgExplorer s_svPkgExplorer = null;
  synchronized( session ) {
    s_svPkgExplorer = (ServPkgExplorer)pageContext.getAttribute("s_svPkgExplorer", PageContext.SESSION_SCOPE );
    if ( s_svPkgExplorer == null ) {
      s_svPkgExplorer = new ServPkgExplorer();
      pageContext.setAttribute( "s_svPkgExplorer", s_svPkgExplorer, PageContext.SESSION_SCOPE );
    }
  }

      out.write(DOUBLE_NEWLINE);
 s_svProj.setShowTraces( p_bShowTraces ); 
 s_svUser.setShowTraces( p_bShowTraces ); 
 s_svPkgExplorer.setShowTraces( p_bShowTraces );
 // Only install types "1" and "2" are accepted; any other value, or a failure reading it, shows
 // the error and ends the page.
 String s_sRPXInstallType = "1";
 try {
   s_sRPXInstallType = g_bnApplication.getRPXInstallType().trim();
   p_bnTrace.trace( "SvcRPXObjects: install type: " + s_sRPXInstallType );
   if( s_sRPXInstallType.equals( "1" ) == false &&
       s_sRPXInstallType.equals( "2" ) == false ) {
     throw new IllegalStateException();
   }
 } catch ( Exception AnyErrors ) {
   p_svRedir.showError( g_bnResource.resStr(85500) +
                         g_bnResource.resStr(85303),"");
   out.print( p_svRedir.outputTraces() );
   out.print( p_bnTrace.outputTraces() ); 
   return;
 }
 out.print( p_bnTrace.outputTraces() ); 
  // These three are set up in this order and the loop stops at the first one that is still
  // uninitialized after its initialize call.
  ServReqWebServlet s_svRPXServlets[] = {s_svProj, s_svUser, s_svPkgExplorer};
  for ( int cRPXServletIndex = 0; cRPXServletIndex < s_svRPXServlets.length; cRPXServletIndex++ ) {
    ServReqWebServlet svCurrent = s_svRPXServlets[cRPXServletIndex];
    if( svCurrent.getInitialized() == false ) {
      p_bnTrace.trace( "SvcRPXObjects: servlet " + cRPXServletIndex + " is not initialized" );
      svCurrent.initialize( pageContext ); 
    } else {
      svCurrent.setPageContext( pageContext );
      p_bnTrace.trace( "SvcRPXObjects: servlet " + cRPXServletIndex + " is initialized; reset page context" );
    }
    out.print( p_bnTrace.outputTraces() );
    out.print( svCurrent.outputTraces() ); 
    if( svCurrent.getInitialized() == false ) {
      p_bnTrace.trace( "SvcRPXObjects: halting; initialization failed for servlet " + cRPXServletIndex );
      return;
    }
  }
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);

	ServViewProps p_svViewProps = null;
	synchronized( pageContext ) {
		p_svViewProps = (ServViewProps)pageContext.getAttribute("p_svViewProps", PageContext.PAGE_SCOPE );
		if ( p_svViewProps == null ){
			p_svViewProps = new ServViewProps();
			pageContext.setAttribute( "p_svViewProps", p_svViewProps, PageContext.PAGE_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServReq s_svReq = null;
	synchronized( session ) {
		s_svReq = (ServReq)pageContext.getAttribute("s_svReq", PageContext.SESSION_SCOPE );
		if ( s_svReq == null ){
			s_svReq = new ServReq();
			pageContext.setAttribute( "s_svReq", s_svReq, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

	ServView s_svView = null;
	synchronized( session ) {
		s_svView = (ServView)pageContext.getAttribute("s_svView", PageContext.SESSION_SCOPE );
		if ( s_svView == null ){
			s_svView = new ServView();
			pageContext.setAttribute( "s_svView", s_svView, PageContext.SESSION_SCOPE );
    }
  }

      out.write(NEWLINE);

	BeanUtil p_bnUtil = null;
	synchronized( pageContext ) {
		p_bnUtil = (BeanUtil)pageContext.getAttribute("p_bnUtil", PageContext.PAGE_SCOPE );
		if ( p_bnUtil == null ){
			p_bnUtil = new BeanUtil();
			pageContext.setAttribute( "p_bnUtil", p_bnUtil, PageContext.PAGE_SCOPE );
    }
  }

      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);
      out.write(DOUBLE_NEWLINE);
 // The pool is chosen by the session's project file path; the instance borrowed here must be
 // returned through releaseRPXInstance on every exit path.
 RPXPool     rpxPool     = null;
 RPXInstance rpxInstance = null;
 try	{ 
 rpxPool = s_bnRPXPoolMgr.getRPXPool( s_svSession.getRQSFilePath() );
 rpxInstance = rpxPool.getRPX("ReqsViewAttr_Page.jsp");
 Project project = rpxInstance.getProject();

 // A pooled instance that already has a project only re-reads project info and re-checks the login
 // user; otherwise the project is opened with the session user's credentials.
 if( project != null ) {
	 s_svProj.readProjInfo( rpxInstance );
	 s_svProj.checkNchangeLoginUser( s_svSession.getUserID(), s_svSession.getUserPWD() );
	 s_svSession.setProjGUID( project.getGUID() );
 } else {
	 Project tempProj = rpxInstance.openProject( s_svSession.getRQSFilePath(),
												 s_svUser.userHostID( pageContext ),
												 s_svSession.getUserID(), s_svSession.getUserPWD(), 
												 s_svProj.getEnumRelProjOptionAsSpecified() );
	 s_svProj.readProjInfo( rpxInstance );
	 s_svSession.setProjGUID( tempProj.getGUID() );
 }
  // The pool and instance go into page scope so the static helpers can release the instance on
  // their own error paths.
  synchronized( pageContext ) {
    pageContext.setAttribute( "oRPXPool",     rpxPool,     PageContext.PAGE_SCOPE );
    pageContext.setAttribute( "oRPXInstance", rpxInstance, PageContext.PAGE_SCOPE ); 
  }

      out.write(DOUBLE_NEWLINE);
      out.write(DOUBLE_NEWLINE);
 s_svReq.setShowTraces( p_bShowTraces );
 s_svView.setShowTraces( p_bShowTraces );
 // The requirement and view services are initialized only after the project is open.
 if( s_svReq.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcRPXObjects: servlet s_svReqis not initialized" );
	 s_svReq.initialize( pageContext ); 
 } else {
	 s_svReq.setPageContext( pageContext );
	 p_bnTrace.trace( "SvcRPXObjects: servlet s_svReq is initialized; reset page context" );
 }
 out.print( p_bnTrace.outputTraces() );
 out.print( s_svReq.outputTraces() );
 if( s_svView.getInitialized() == false ) {
	 p_bnTrace.trace( "SvcRPXObjects: servlet s_svViewis not initialized" );
	 s_svView.initialize( pageContext ); 
 } else {
	 s_svView.setPageContext( pageContext );
	 p_bnTrace.trace( "SvcRPXObjects: servlet s_svView is initialized; reset page context" );
 }
 out.print( p_bnTrace.outputTraces() );
 out.print( s_svView.outputTraces() );
      out.write(DOUBLE_NEWLINE);
  boolean isExportToCSV;
	try {
        // A missing parameter makes equals throw on null, which the catch turns into false; any
        // value other than "true" also means the HTML page.
        isExportToCSV = getParameter(pageContext, "isExportToCSV").equals("true");
	}	catch (Exception e) 
			{
        isExportToCSV = false;
			}
  pageContext.setAttribute("isExportToCSV", Boolean.valueOf(isExportToCSV), PageContext.PAGE_SCOPE);

  p_bnTrace.trace("getting the view"); 

	// A null session view is only traced; the page then goes on with no view type check and an
	// empty key cache.
	View s_oView = s_svView.getSessionView(pageContext);

  if (s_oView != null)
  {
    int s_oViewKey = s_oView.getKey();
    p_bnTrace.trace("session view key=" + String.valueOf(s_oViewKey));
    p_bnTrace.trace(s_oView.getPropertyString());
  }
  else
  {
    p_bnTrace.trace("Session view is null.");
  }

  // The home page URL is the return target for every error page shown by the helpers.
  String sHomePage = s_bnMainFrame.getHomePageURL();
  pageContext.setAttribute("sHomePage", sHomePage, PageContext.PAGE_SCOPE);
 if (s_oView != null) {
	 int nViewType   = 0;
	 boolean bViewForward = false;
	 // A reversed view negates its type, e.g. a tree view that is not forward becomes -3, which
	 // getHTMLViewFrameSrc still sends to the tree page.
	 nViewType   = s_oView.getViewType();
	 bViewForward = s_svView.getSessionViewIsForward();
	 if ( bViewForward == false ) nViewType *= -1;
	 String sHTMLToFrame = getHTMLViewFrameSrc( nViewType, s_oView.getKey(), 1, 1);
	 if ( sHTMLToFrame != null && sHTMLToFrame.length() > 0 ) {
		 
		 p_bnTrace.trace("This is not the right page to display this view type, so redirect it to the right one");
		 
		 // Ensure to release the pool item before we leave
		 p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp");				    	
		 // The instance is released before the redirect because this return skips the normal
		 // release at the end of the page.
		 p_svRedir.reqWebReDir( sHTMLToFrame );
		 return;
	 }
	 else
		 p_bnTrace.trace("This is the right page for this view");
 }
/**
 * Get the keyCache and key count before we put anything out.
 */
 p_bnTrace.outputTraces();  
	// The key count decides whether there is anything to read: with zero keys the XML document
	// stays null and the HTML path shows an empty table with a message.
	ViewKeyCache oViewKeyCache = s_svView.getSessionKeyCache();
  int nKeyCount = 0;

	if (oViewKeyCache != null) 
  {
    nKeyCount = oViewKeyCache.getCacheKeyCount();
		p_bnTrace.trace("key cache is good with a count of: " + String.valueOf(nKeyCount));
    p_bnTrace.trace("Page Key Count of: " + String.valueOf(oViewKeyCache.getPageKeyCount()));
    p_bnTrace.trace("Current Page : " + String.valueOf(oViewKeyCache.getCurrentPage()));
    p_bnTrace.trace("No. of Pages : " + String.valueOf(oViewKeyCache.getPageCount()));
  }
  else
    p_bnTrace.trace("key cache is null");

  Document xmlDoc = null;
  if (nKeyCount > 0)
  {    
    if((isExportToCSV && s_svView.needRefreshBeforeExport()) || !isExportToCSV) // export reuses the cached XML unless a refresh is needed
    {
      s_svView.retrieveXMLReqs(pageContext, s_oView, oViewKeyCache);
    }
    // The refresh request is cleared after every retrieval decision, so the next export uses the
    // cached XML unless something asks for a refresh again.
    s_svView.needRefreshBeforeExport(false);

    try {
      // Reading the XML can fail; the instance is then released and an error shown, since this
      // return skips the normal release.
      xmlDoc = s_svView.getSessionXMLReqs();
      out.print(s_svView.outputTraces());
    }
    catch (Exception e) {
      p_bnTrace.trace("Unable to get XML Doc." + e.toString());      
      p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp");
      p_svRedir.showError(g_bnResource.resStr(73009), sHomePage);              
      out.println(p_svRedir.outputTraces());
      return;
    }
  }  

  if (xmlDoc != null)
    p_bnTrace.trace("XML Doc is good");
  else
    p_bnTrace.trace("XML Doc is null");

  out.println(p_bnTrace.outputTraces());

  // Name and text column flags come from the session view's properties and are stored for
  // writeRequirement and getHeaderValues.
  p_svViewProps.initialize(pageContext); 
  pageContext.setAttribute("p_bShowName", Boolean.valueOf(p_svViewProps.isShowName(s_svView.getSessionViewProps())), PageContext.PAGE_SCOPE);
  pageContext.setAttribute("p_bShowText", Boolean.valueOf(p_svViewProps.isShowText(s_svView.getSessionViewProps())), PageContext.PAGE_SCOPE);

	if(isExportToCSV)
	{
    	
    // An export with nothing to export shows the no-requirements message instead of an empty file.
    if(xmlDoc == null)
    {
      p_bnTrace.trace("ReqsViewAttr_Page: XML Doc is null");            
      p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp"); 
      p_svRedir.showError(g_bnResource.resStr(42822), sHomePage);					     
      return;
    }         
    
    // The CSV character encoding comes from the application configuration; the URL-encoded view
    // name plus ".CSV" becomes the download file name.
    response.setContentType( "text/plain;charset=" + g_bnApplication.getCsvExportCharacterEncoding() );
    response.setHeader("Content-Disposition", "attachment; filename=\"" + s_bnHTMLUtils.getURLEncode(s_oView.getName())+".CSV\";");
    response.setHeader("Pragma", "public");
    int[] cnt = {0};
    StringBuffer AttrMatrixOutputCSVBuffer = new StringBuffer(512);  
    // The buffer is shared through page scope: the header goes in first, then writeReqs appends
    // one line per requirement.
    pageContext.setAttribute("AttrMatrixOutputCSVBuffer", AttrMatrixOutputCSVBuffer, PageContext.PAGE_SCOPE);
    String sAttrHeader = getAttrHeader( pageContext, s_svProj, s_svView, xmlDoc, cnt);
    // A null header means an error page was already shown and the instance released, so the page
    // only stops.
    if( sAttrHeader == null ) return;
    AttrMatrixOutputCSVBuffer.append(sAttrHeader);
    writeReqs(pageContext, xmlDoc);  
    // Clears the unflushed template whitespace and traces, so the buffered output before the CSV
    // text is dropped.
    out.clearBuffer();
    out.print(AttrMatrixOutputCSVBuffer.toString());
	}
	else
  {
      out.write(PAGE_INDENT);
/**
 * Explicitly send HTTP header Content-type
 */
 response.setContentType("text/html;charset=UTF-8");
/**
 * Explicitly set character encoding for the request
 */
 request.setCharacterEncoding("UTF-8");
 // Browsers whose user agent contains "MSIE" get NO-CACHE; all others get NO-STORE.
 String sBrowserTypeHTMLPage = request.getHeader( "USER-AGENT" );
 if ( sBrowserTypeHTMLPage != null && sBrowserTypeHTMLPage.indexOf( "MSIE" ) != -1 ) {
	 response.setHeader( "CACHE-CONTROL", "NO-CACHE" );
 } else {
	 response.setHeader( "CACHE-CONTROL", "NO-STORE" );
 }
      out.write(HTML_HEAD_START);
      out.write(NEWLINE);
      out.write(META_COMMENT);
      out.write(META_CHARSET);
      out.write(HEAD_INDENT);
      out.write(SPACE);
      out.write(STYLESHEET_LINK);
      out.write(SET_VALUE_SCRIPT_START);
        out.print(g_bnResource.resStr(107205));
      out.write(CQ_VIEW_REFRESH_OPTION0_START);
        out.print(g_bnResource.resStr(108455));
      out.write(CQ_VIEW_REFRESH_OPTION1_START);
        out.print(g_bnResource.resStr(108460));
      out.write(CQ_CREATE_REFRESH_OPTION0_START);
        out.print(g_bnResource.resStr(108450));
      out.write(CQ_CREATE_REFRESH_OPTION1_START);
        out.print(g_bnResource.resStr(108460));
      out.write(CQ_CREATE_OPTION0_START);
        out.print(g_bnResource.resStr(108450));
      out.write(REQ_NAME_VALUE_START);
        // This fixed number is printed into the reqNameAttrValue script variable.
        out.print(-20);
      out.write(REQ_NAME_MESSAGE_START);
        out.print(g_bnResource.resStr(107206));
      out.write(SCRIPT_END_BODY_START);
/**
 * Now generate the HTML to render the page
 */
  int[] cnt = {0};
  String sAttrHeader = "";
  if( xmlDoc != null ) {
	  // The HTML header is built once and kept in the session view with its column count; an empty
	  // cached header means it must be built from the XML now.
	  sAttrHeader = s_svView.getHTMLAttrHeader();
	  if( sAttrHeader.length() == 0 ) {
		  sAttrHeader = getAttrHeader( pageContext, s_svProj, s_svView, xmlDoc, cnt);
		  if( sAttrHeader == null ) return;
		  s_svView.setHTMLAttrHeader( sAttrHeader );
      s_svView.setAttrHeaderColCount(cnt[0]);
	  } else {
      cnt[0] = s_svView.getAttrHeaderColCount();
	  }    
  }
  
  /**
   * Table width: 100 per column (requirement column included) plus 200
   */
  int nTableWidth = (100 * (1 + cnt[0]) ) + 200; 
  
  p_bnTrace.trace("Col count=  " + String.valueOf(cnt[0]));
	p_bnTrace.trace("Header Html=  " + sAttrHeader); 
  
  out.println(p_bnTrace.outputTraces());
  
  // The computed width is printed inside the width attribute opened by ATTR_TABLE_START; for
  // example 5 header cells give 100 * 6 + 200 = 800.
  out.write(ATTR_TABLE_START);
  out.print(nTableWidth);
  out.write(ATTR_TABLE_HEADER_OPEN);
  out.print(sAttrHeader);
  out.write(ATTR_TABLE_ROW_CLOSE);
    	
  if( xmlDoc != null ) 
  {
	  try
    {
      // On failure the instance is released and the exception's own message and return URL are
      // shown, because this return skips the release at the end.
      writeReqs(pageContext, xmlDoc);
    }
    catch(ReqWebException e)
    {
      p_bnTrace.trace("ReqsViewAttr_Page: writeReqs threw: " + e);            
      p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp");
      p_svRedir.showError(e.toString(), e.getReturnURL());					     
      out.println(p_bnTrace.outputTraces());
      return;
    }
  }
  out.println(p_bnTrace.outputTraces());
  
  // The New Requirement row is left out only when writeReqs marked the view as reading another
  // project.
  if (Boolean.TRUE.equals(pageContext.getAttribute("bIsExternalView", PageContext.PAGE_SCOPE)) == false)
  {
    // Uses the column count stored in the session view, whether it was set just now or by an
    // earlier request.
    writeHTMLNewReq(pageContext, s_svView.getAttrHeaderColCount());
  }
    	
      out.write(ATTR_TABLE_END);
  if( nKeyCount == 0 ) {
	  out.write(NO_REQS_TABLE_START);
        out.print(g_bnResource.resStr(42822));
      out.write(NO_REQS_TABLE_END);
  }
      out.write(CENTER_CLOSE_PARA);
// A legend failure is shown as an error after the instance is released, since this return also
// skips the normal release.
try {
	out.print( s_svView.getHTMLSessionViewLegend(pageContext) );
} catch (Exception e) {
	p_svRedir.trace( "ReqsViewAttr_Page: exception getting legend: " + e );
	p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp");
  p_svRedir.showError(g_bnResource.resStr(73010) + e, sHomePage);
  p_svRedir.outputTraces(); 
  return;
}
  out.println(s_svView.outputTraces());
      out.write(INDENT);
      // The footer is included with a flush, so the output up to here is sent to the client.
      JspRuntimeLibrary.include(request, response, "Footer.html", out, true);
      out.write(BODY_END);
	} // display the whole page
      out.write(NEWLINE);
	
	// Normal release of the RPX instance for both the HTML and the CSV path.
	p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp"); 
  } catch(Exception e)
  {
	// On an unexpected exception the instance is released if it was ever borrowed, then the
	// exception goes on to the outer handler.
	if(rpxInstance != null)
    p_bnUtil.releaseRPXInstance(rpxPool, rpxInstance, "ReqsViewAttr_Page.jsp"); 
    throw(e);
  }
  finally {
		// Runs on every exit of the page body, redirects and error returns included, so the
		// session view's page data is always released.
		p_bnTrace.trace("Entering the finally block, ReqsViewAttr_Page.jsp");
    p_bnTrace.outputTraces();  
		s_svView.releasePageData( pageContext );
  }
      
	} catch (Throwable t) {
		// A skip-page signal ends the page without error handling; any other failure clears the
		// unflushed output and goes to the JSP error handling.
		if (!(t instanceof SkipPageException)){
			JspWriter out = _jspx_out;
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} else {
			if ( t instanceof WsSkipPageException ) {
				((WsSkipPageException) t).printStackTraceIfTraceEnabled(); 
			}
		}
	} finally {
		// The page context is always handed back to the factory, whatever happened above.
		if (factory != null) factory.releasePageContext(pageContext);
	}
}
}
