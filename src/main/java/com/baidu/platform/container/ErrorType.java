/*
 * Reasons a container view is left: going back, or a failed load.
 */
package com.baidu.platform.container;

public enum ErrorType {
    ET_BackToLastView,
    ET_LoadFailedByNetwork,
    ET_LoadFailedByNeedLogin,
    ET_LoadFailedByTimeOut,
    ET_LoadFailedByOther;

    private ErrorType() {
    }
}
