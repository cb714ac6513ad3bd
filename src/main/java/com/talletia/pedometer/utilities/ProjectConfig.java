package com.talletia.pedometer.utilities;

/**
 * Build-time switches. APP_FOR_CHINAMOBLE true turns off StatWrapper's calls.
 */
public class ProjectConfig {

    public static boolean APP_FOR_UPDATEVERSION=false;
    
    public static boolean APP_FOR_CHINAMOBLE=false;  
}
