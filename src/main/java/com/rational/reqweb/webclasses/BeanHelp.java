/*
 * The help bean counts as initialized exactly when the resource bean was at the moment initialize
 * ran; later changes to the resource bean are not followed.
 */
package com.rational.reqweb.webclasses;

/**
 * The help bean: it can be initialized only once the resource bean is.
 */
public class BeanHelp extends BeanTrace {
  public void initialize(BeanResource bnResource) {
    bInitialized = bnResource.getInitialized();
  }
}
