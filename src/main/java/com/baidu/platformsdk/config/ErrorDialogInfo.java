package com.baidu.platformsdk.config;

import java.io.Serializable;

/**
 * Server-sent dialog (JSON ErrorCode -5000, ErrorMsg): its text and one or two buttons. A button
 * type says what the button does (see ErrorDialogActivity), its url is used by the open-url type.
 */
public final class ErrorDialogInfo implements Serializable {
    public String content;
    public String btnOneMsg;
    public int btnOneType;
    public String btnOneUrl;
    public String btnTwoMsg;
    public int btnTwoType;
    public String btnTwoUrl;
}
