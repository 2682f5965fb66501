/*
 * Answers whether a view's property string sets a flag to exactly 1.
 */
package com.rational.reqweb.webclasses;

/**
 * Reads a view's property string, "Name=value" pairs separated by ";".
 */
public class ServViewProps extends ServReqWebServlet {
  public boolean isShowName(String sProps) {
    return isSet(sProps, "ShowName");
  }

  public boolean isShowText(String sProps) {
    return isSet(sProps, "ShowText");
  }

  static boolean isSet(String sProps, String sName) {
    // Wrapping the string in ";" matches only whole pairs: "Forward=1;ShowName=1" sets ShowName,
    // but "ShowName=10" or "XShowName=1" would not, and null sets nothing.
    return sProps != null && (";" + sProps + ";").contains(";" + sName + "=1;");
  }
}
