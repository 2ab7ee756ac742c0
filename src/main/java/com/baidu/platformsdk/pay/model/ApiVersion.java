/*
 * Carries an API code with a version label and a sequence number; the two-argument constructor
 * switches the label from "1.0" to "2.0".
 */
package com.baidu.platformsdk.pay.model;

public final class ApiVersion {
	public static final ApiVersion DEFAULT;
	public String version = "1.0";
    public long sequence = 0L;
    public String code;
	
    static {
    	// Built with the one-argument constructor, so its version stays "1.0" and its sequence
    	// stays 0.
    	DEFAULT = new ApiVersion("1");
    }


    public ApiVersion(String code)
    {
        this.code = code;
    }
    
    public ApiVersion(String code, long sequence)
    {
        this.code = code;
        this.sequence = sequence;
        version = "2.0";
    }
}
