/*
 * Stand-in for the project server's Java API: a pool of server instances; an instance that
 * is released is handed out again, with its project still open.
 */
package com.rational.reqpro.rpx;

import java.util.LinkedList;

public class RPXPool {
  private final LinkedList<RPXInstance> free = new LinkedList<RPXInstance>();

  public synchronized RPXInstance getRPX(String callerName) {
    return free.isEmpty() ? new RPXInstance() : free.removeFirst();
  }

  /** Releasing an instance twice leaves it in the pool once. */
  public synchronized void releaseRPX(RPXInstance rpxInstance, String callerName) {
    if (!free.contains(rpxInstance))
      free.add(rpxInstance);
  }
}
