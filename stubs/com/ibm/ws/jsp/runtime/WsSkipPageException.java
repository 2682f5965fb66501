/*
 * Stand-in for the application server's JSP runtime: a SkipPageException that can print its
 * stack trace when the server's tracing is on. This stand-in has no tracing of its own.
 */
package com.ibm.ws.jsp.runtime;

import javax.servlet.jsp.SkipPageException;

public class WsSkipPageException extends SkipPageException {
  public void printStackTraceIfTraceEnabled() {
  }
}
