/*
 * Wraps a view query's requirement keys as one single page: both counts are the array length, the
 * page is always 1 of 1, and getPageKeys returns the constructor's array itself.
 */
package com.rational.reqweb.keycache;

/**
 * The keys of the requirements that a view's query selected; they all stand on one page.
 */
public class ViewKeyCache {
  private final int[] keys;

  public ViewKeyCache(int[] keys) {
    this.keys = keys;
  }

  public int getCacheKeyCount() {
    return keys.length;
  }

  public int getPageKeyCount() {
    return keys.length;
  }

  public int getCurrentPage() {
    return 1;
  }

  public int getPageCount() {
    return 1;
  }

  public int[] getPageKeys() {
    return keys;
  }
}
