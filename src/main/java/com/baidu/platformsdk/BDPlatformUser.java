/*
 * Plain holder of the logged-in user's fields, filled through setters and read through getters; no
 * field is checked or derived. Every field starts as null or false until its setter is called.
 */
package com.baidu.platformsdk;

/**
 * The logged-in user as the game sees it (BDGameSDK.getLoginUser).
 */
public class BDPlatformUser {

    /**
     * The kind of account the user signed in with; the value _91 starts with an underscore because
     * a Java name cannot begin with a digit.
     */
    public enum UserType {
        Baidu, Duoku, _91, Unknown
    }

    private String baiduAccountName;
    private String baiduBDUSS;
    /**
     * The OAuth access token, the OAuth uid and the third-party flag have setters but no getters
     * in this class, so they are written here but cannot be read back through it.
     */
    private String baiduOAuthAccessToken;
    private String baiduOAuthUid;
    private String displayName;
    private boolean guest;
    private boolean thirdPartyUser;
    private String uid;
    /**
     * Stays null until setUserType is called, so readers of getUserType must allow null as well as
     * Unknown.
     */
    private UserType userType;

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }
}
