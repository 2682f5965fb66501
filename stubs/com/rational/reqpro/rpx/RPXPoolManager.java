/*
 * Stand-in for the project server's Java API: hands out one pool of server instances per
 * project file.
 */
package com.rational.reqpro.rpx;

import java.util.HashMap;
import java.util.Map;

public class RPXPoolManager {
  private final Map<String, RPXPool> pools = new HashMap<String, RPXPool>();

  public synchronized RPXPool getRPXPool(String projectFilePath) {
    RPXPool pool = pools.get(projectFilePath);
    if (pool == null) {
      pool = new RPXPool();
      pools.put(projectFilePath, pool);
    }
    return pool;
  }
}
