/*
 * Read-only holder for the server's iswap and wapurl settings, both kept as strings.
 */
package com.zenmeto.liuliang.bean;

public class BaseBean {

    private String iswap;
    private String wapurl;

    public String getIswap() {
        return iswap;
    }

    public String getWapurl() {
        return wapurl;
    }
}
