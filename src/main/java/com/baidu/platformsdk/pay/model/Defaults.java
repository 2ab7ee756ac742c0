/*
 * Exposes one shared instance of a class that has no fields or behavior.
 */
package com.baidu.platformsdk.pay.model;

public final class Defaults
{
  public static final Defaults INSTANCE = new Defaults();
}
