/*
 * Holds the sign-in values for the session: the project file path, the user, the password and the
 * GUID of the opened project. Each is null until it is set, and
 * ServProject.isSameGUIDAsSessionProj compares against the stored GUID.
 */
package com.rational.reqweb.webclasses;

/**
 * The session's sign-in: the project file, the user and the password, and the GUID of the
 * project that they opened.
 */
public class ServSession extends ServReqWebServlet {
  private String sRQSFilePath;
  private String sUserID;
  private String sUserPWD;
  private String sProjGUID;

  public String getRQSFilePath() {
    return sRQSFilePath;
  }

  public void setRQSFilePath(String sRQSFilePath) {
    this.sRQSFilePath = sRQSFilePath;
  }

  public String getUserID() {
    return sUserID;
  }

  public void setUserID(String sUserID) {
    this.sUserID = sUserID;
  }

  public String getUserPWD() {
    return sUserPWD;
  }

  public void setUserPWD(String sUserPWD) {
    this.sUserPWD = sUserPWD;
  }

  public String getProjGUID() {
    return sProjGUID;
  }

  public void setProjGUID(String sProjGUID) {
    this.sProjGUID = sProjGUID;
  }
}
