package com.baidu.platform.model;

/**
 * The float window's data from the login refresh: the page opened right after login (may be
 * empty) and the float window's H5 page.
 */
public final class FloatConfig {

    public String pageUrl;
    public String url;
}
