package com.valnefen.purchase.bean;

/**
 * 版本更新信息. version is the versionCode of the newest build as a decimal string.
 */
public class VersionUpdate {

    private String version;//最新版本号 (versionCode)
    private String url;//安装包地址
    private String intru;//更新说明

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getIntru() {
        return intru;
    }

}
