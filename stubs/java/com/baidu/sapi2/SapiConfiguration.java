/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2;

import android.content.Context;

/**
 * The product settings passport is initialised with.
 */
public class SapiConfiguration {
  public final Context context;
  public String tpl;
  public String appId;
  public String appKey;
  public boolean debug;

  private SapiConfiguration(Builder builder) {
    this.context = builder.context;
    this.tpl = builder.tpl;
    this.appId = builder.appId;
    this.appKey = builder.appKey;
    this.debug = builder.debug;
  }

  public static class Builder {
    private final Context context;
    private String tpl;
    private String appId;
    private String appKey;
    private boolean debug;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    public Builder setProductLineInfo(String tpl, String appId, String appKey) {
      this.tpl = tpl;
      this.appId = appId;
      this.appKey = appKey;
      return this;
    }

    /** Security SDK keys: not used by this stand-in. */
    public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
      return this;
    }

    /** One-key login keys: not used by this stand-in (a test sets one-key login). */
    public Builder oneKeyLoginConfig(String appId, String appSecret) {
      return this;
    }

    public Builder wxAppID(String wxAppId) {
      return this;
    }

    public Builder qqAppID(String qqAppId) {
      return this;
    }

    public Builder debug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public Builder setSupportFaceLogin(boolean support) {
      return this;
    }

    public SapiConfiguration build() {
      return new SapiConfiguration(this);
    }
  }
}
