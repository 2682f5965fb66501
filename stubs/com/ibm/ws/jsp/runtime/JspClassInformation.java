/*
 * Stand-in for the application server's JSP runtime: what a compiled page tells of itself.
 */
package com.ibm.ws.jsp.runtime;

public interface JspClassInformation {
  public String[] getDependants();

  public String getVersionInformation();

  public boolean isDebugClassFile();
}
