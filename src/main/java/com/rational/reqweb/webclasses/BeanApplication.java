/*
 * Loads the settings file into a Properties table when initialize runs, then answers each setting
 * by name. Every answer is trimmed, and a missing setting gives an empty string rather than null.
 * Tracing and the initialized flag come from BeanTrace.
 */
package com.rational.reqweb.webclasses;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's settings, read from config.txt (name=value lines).
 */
public class BeanApplication extends BeanTrace {
  private final Properties config = new Properties();
  private String sBrowserBaseCaption = "";

  public void initialize(String sConfigPath) throws IOException {
    // The file is opened before the try, so a path that cannot be opened throws with nothing to
    // close, and the initialized flag stays false.
    InputStream in = new FileInputStream(sConfigPath);
    try {
      config.load(in);
    } finally {
      in.close();
    }
    bInitialized = true;
    trace("BeanApplication: read " + sConfigPath);
  }

  private String get(String sName) {
    return config.getProperty(sName, "").trim();
  }

  public String getRPXInstallType() {
    return get("RPXInstallType");
  }

  public String getLocaleLanguage() {
    return get("LocaleLanguage");
  }

  public String getLocaleCountry() {
    return get("LocaleCountry");
  }

  public String getCsvExportCharacterEncoding() {
    return get("CsvExportCharacterEncoding");
  }

  public void setBrowserBaseCaption(String sBrowserBaseCaption) {
    this.sBrowserBaseCaption = sBrowserBaseCaption;
  }
}
