/*
 * Stand-in for the project server's Java API: a requirement type of the project file.
 */
package com.rational.reqpro.rpx;

import org.w3c.dom.Element;

public class ReqType {
  private final Element reqType;

  public ReqType(Object reqType) {
    this.reqType = (Element)reqType;
  }

  /** The attribute of this key; this stand-in ignores the display option. */
  public Object getAttr(Integer attrKey, int attrDispOption) {
    Element attr = Project.find(reqType, "attr", "key", attrKey.toString());
    if (attr != null)
      return attr;
    throw new IllegalArgumentException("No attribute " + attrKey + " in requirement type " + getReqPrefix());
  }

  public String getReqPrefix() {
    return reqType.getAttribute("prefix");
  }
}
