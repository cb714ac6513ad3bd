/*
 * Forwards Activity resume and pause to StatService only when Utils.isSupportConnetInternet()
 * holds and APP_FOR_CHINAMOBLE is off; context must be an Activity or the cast throws.
 */
package com.talletia.pedometer.utilities;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobstat.StatService;

public class StatWrapper {
    public static void onResume(Context context){
        if(Utils.isSupportConnetInternet() && !ProjectConfig.APP_FOR_CHINAMOBLE){
             StatService.onResume((Activity) context);
         }
    }
    
    public static void onPause(Context context){
        if(Utils.isSupportConnetInternet() && !ProjectConfig.APP_FOR_CHINAMOBLE){
            StatService.onPause((Activity) context);
        }
    }
}
