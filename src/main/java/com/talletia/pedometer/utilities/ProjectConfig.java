package com.talletia.pedometer.utilities;

/**
 * Build-time switches. APP_FOR_CHINAMOBLE true turns off StatWrapper's calls.
 */
public class ProjectConfig {

    public static boolean APP_FOR_UPDATEVERSION=false;
    
    public static boolean APP_FOR_CHINAMOBLE=false;  

    /**
     * Where CheckUpdateVersion posts its update check; HTTPS, as the post carries the device id.
     */
    public static String UPDATE_SERVER_URL="https://update.example/AppUpgradeServer/api/singleUpdate";
}
