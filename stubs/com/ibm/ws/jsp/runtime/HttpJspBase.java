/*
 * Stand-in for the application server's JSP runtime: the base class of its compiled pages.
 * The page runs in Jetty here, so this is Jasper's base class under the server's name.
 */
package com.ibm.ws.jsp.runtime;

public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase {
}
