/*
 * Stand-in for the project server's Java API: an attribute of a requirement type; a custom
 * attribute names its custom type in the project file.
 */
package com.rational.reqpro.rpx;

import org.w3c.dom.Element;

public class Attr {
  private final Element attr;

  public Attr(Object attr) {
    this.attr = (Element)attr;
  }

  public boolean IsCustom() {
    return attr.hasAttribute("customtype");
  }

  public Object GetCustomType() {
    return attr.getAttribute("customtype");
  }

  public String getLabel() {
    return attr.getAttribute("label");
  }
}
