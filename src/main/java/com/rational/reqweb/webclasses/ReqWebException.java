/*
 * A checked error that carries its message and the URL the error display links back to; toString
 * drops the class name, so printing the error shows the message alone.
 */
package com.rational.reqweb.webclasses;

/**
 * An error to show to the user, with the URL that the message leads back to.
 */
public class ReqWebException extends Exception {
  private final String sReturnURL;

  public ReqWebException(String sMessage, String sReturnURL) {
    super(sMessage);
    this.sReturnURL = sReturnURL;
  }

  public String getReturnURL() {
    return sReturnURL;
  }

  /** The message alone, as the page shows it. */
  public String toString() {
    return getMessage();
  }
}
