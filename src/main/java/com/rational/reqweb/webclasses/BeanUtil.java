/*
 * Hands a pooled instance back to its pool, passing the caller's name along with it.
 */
package com.rational.reqweb.webclasses;

import com.rational.reqpro.rpx.RPXInstance;
import com.rational.reqpro.rpx.RPXPool;

public class BeanUtil {
  /** Returns the instance to its pool. */
  public void releaseRPXInstance(RPXPool rpxPool, RPXInstance rpxInstance, String sCallerName) {
    rpxPool.releaseRPX(rpxInstance, sCallerName);
  }
}
