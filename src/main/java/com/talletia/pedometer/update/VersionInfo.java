/*
 * Carries one update check's result from CheckUpdateVersion to its Listener.
 */
package com.talletia.pedometer.update;

/**
 * 版本信息.
 */
public class VersionInfo {

    /**
     * 版本值.
     */
    public int versionCode;
    /**
     * 版本名.
     */
    public String versionName;
    /**
     * 更新说明.
     */
    public String summary;
    /**
     * 大小.
     */
    public int size;
    /**
     * 下载地址.
     */
    public String updateUrl;
    /**
     * AppName.
     */
    public String appName;

    public boolean hasUpdate;
    /**
     * Taken from the response's top-level publishtime field, with 0 when it is absent.
     */
    public long publishTime;

}
