/*
 * Looks strings up by their number in the bundle chosen for the locale. initialize must run first,
 * and an id with no entry makes getString throw MissingResourceException.
 */
package com.rational.reqweb.webclasses;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The application's strings by their numeric ids, from the bundle ReqWebResources.
 */
public class BeanResource extends BeanTrace {
  private ResourceBundle bundle;

  public void initialize(Locale locale) {
    bundle = ResourceBundle.getBundle("ReqWebResources", locale);
    bInitialized = true;
    trace("BeanResource: loaded the strings for " + locale);
  }

  public String resStr(int nID) {
    return bundle.getString(String.valueOf(nID));
  }
}
