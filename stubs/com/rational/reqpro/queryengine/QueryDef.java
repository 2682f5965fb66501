/*
 * Stand-in for the project server's Java API: the query definition of a view. The stand-in's
 * views answer it from the project file (see com.rational.reqpro.rpx.ViewQueryDef).
 */
package com.rational.reqpro.queryengine;

public abstract class QueryDef {
  /** The project GUID (empty for the view's own project) and requirement type key, as "GUID:key". */
  public abstract String getProjStructSpec();

  /** Runs the query: the keys of the requirements that it selects. */
  public abstract int[] execute();

  /** The requirements of these keys, with the view's columns, as the server's XML stream. */
  public abstract String getReqsXML(int[] reqKeys);
}
