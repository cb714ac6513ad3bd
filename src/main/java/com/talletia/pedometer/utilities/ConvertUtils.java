/*
 * Turns stored values into display text: it formats epoch millis with a pattern, and converts
 * distance and weight to imperial units unless the settings flag says metric, picking the matching
 * unit string; it also converts dp to pixels. Every unit method re-reads the flag through
 * isCurrentChinesUnit.
 */
package com.talletia.pedometer.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.pedometer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertUtils {
	/** 
     * convert the millis to date format 
     * 
     * @param time 
     *            the millis time. eg. System.currentMillis() 
     * @param formatString 
     *            the time format, eg. yyyyMMddHHmmss 
     * @return format time string 
     */  
    public static String formatTime(long time, String formatString) {  
        Date now = new Date(time);    
        // Uses the device's default locale for names and digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);    
        return dateFormat.format(now);
    }
    
    public static boolean isCurrentChinesUnit(Context context){
        SharedPreferences profiles = Utils.getSharedPreferences(context, Constant.PEDOMETER_SETINGS_FILE_NAME);
        boolean unitisChinese = profiles.getBoolean(Constant.PEDOMETER_IS_CHINESE_UNIT, true);
        // Writes the value back, so the first read persists the default true (metric) into the
        // settings file.
        profiles.edit().putBoolean(Constant.PEDOMETER_IS_CHINESE_UNIT, unitisChinese).apply();
        
        return unitisChinese;
    }
    
	public static String getDistanceFromKm(Context context, double distance){
		boolean unitisChinese = isCurrentChinesUnit(context);
        double convertDistance = distance;
        if(!unitisChinese){
        	// Kilometres to miles: 5.0 km gives 3.106856, formatted as "3.11"; Locale.ENGLISH
        	// keeps the dot as decimal separator.
        	convertDistance =  distance * 0.6213712;
        }
        
        return String.format(Locale.ENGLISH, "%.2f", convertDistance); 
	}
	
	public static String getDistanceUnit(Context context){
		boolean unitisChinese = isCurrentChinesUnit(context);
        return unitisChinese?context.getResources().getString(R.string.kilometers):
            context.getResources().getString(R.string.unit_mile);
	}
	
	public static String getWeightStrFromKg(Context context, double weightKg){
	    boolean unitisChinese = isCurrentChinesUnit(context);
	    double convertWeight = weightKg;
	    if(!unitisChinese){
	        // Rounded to whole pounds: 65 kg gives 143.30, so "143". The metric branch is rounded
	        // only by the "%.0f" format.
	        convertWeight =  Math.round(weightKg * 2.2046226);
	    }
	    
       return String.format("%.0f", convertWeight);
    }
	
	public static String getWeightUnit(Context context){
	    boolean unitisChinese = isCurrentChinesUnit(context);
       return unitisChinese?context.getResources().getString(R.string.kilogram):
           context.getResources().getString(R.string.unit_pound);
    }
	
	 public static int dp2px(Context context, float dpvalue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus
	        // 0.5 is 5.
	        return (int) (dpvalue * scale + 0.5f);
	 }
	
}
