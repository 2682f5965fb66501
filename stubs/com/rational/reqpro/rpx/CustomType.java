/*
 * Stand-in for the project server's Java API: the custom type of an attribute, by its name.
 */
package com.rational.reqpro.rpx;

public class CustomType {
  private final String name;

  public CustomType(Object customType) {
    this.name = (String)customType;
  }

  public String getName() {
    return name;
  }
}
