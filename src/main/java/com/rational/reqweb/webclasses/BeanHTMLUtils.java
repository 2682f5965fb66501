/*
 * The static helpers escape text for HTML and for URLs. The instance method builds one CSV field
 * at a time, so a whole line is its fields in order, with only the last one marking the line end.
 */
package com.rational.reqweb.webclasses;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes values for HTML, URLs and CSV.
 */
public class BeanHTMLUtils extends BeanTrace {
  public void initialize() {
    bInitialized = true;
  }

  public static String getHTMLEncode(String sValue) {
    StringBuffer sb = new StringBuffer(sValue.length());
    // Each character is replaced on its own, so "< 3 & keep" becomes "&lt; 3 &amp; keep"; text
    // that was already encoded is encoded a second time.
    for (char c : sValue.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Encodes a value for a URL; a space becomes "%20", which browsers also read back in file names. */
  public static String getURLEncode(String sValue) {
    try {
      // URLEncoder has already turned a literal plus into "%2B", so this replace changes only
      // spaces: "Feature Priorities" gives "Feature%20Priorities".
      return URLEncoder.encode(sValue, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * One CSV field, quoted with its quotes doubled when bQuote says so, followed by the
   * separator, or by the line end when bEndOfLine says that it ends the line.
   */
  public String getCSVFieldEncode(String sValue, boolean bQuote, boolean bEndOfLine) {
    String sField = bQuote ? "\"" + sValue.replace("\"", "\"\"") + "\"" : sValue;
    return sField + (bEndOfLine ? "\r\n" : ",");
  }
}
