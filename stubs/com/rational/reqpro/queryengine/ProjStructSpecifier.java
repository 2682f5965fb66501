/*
 * Stand-in for the project server's Java API: reads a query's project structure
 * specification, "GUID:key" (see QueryDef.getProjStructSpec).
 */
package com.rational.reqpro.queryengine;

public class ProjStructSpecifier {
  private final String spec;

  public ProjStructSpecifier(String spec) {
    this.spec = spec;
  }

  public String getProjGUID() {
    return spec.substring(0, spec.lastIndexOf(':'));
  }

  /** The requirement type key. */
  public int getStructKey() {
    return Integer.parseInt(spec.substring(spec.lastIndexOf(':') + 1));
  }
}
