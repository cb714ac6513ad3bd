/*
 * Reads and writes the user's profile (nickname, gender, height, weight, birthday text) in the
 * PERSON_DATA preference file opened once in the constructor; each getter supplies a fixed default
 * when the key is absent, and each setter saves asynchronously with apply.
 */
package com.talletia.pedometer.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.pedometer.R;

public class ProfilesUtils {
	private SharedPreferences profiles;
	private Context context;
	public ProfilesUtils(Context context){
		// MODE_MULTI_PROCESS makes the platform reload the file when it changes in another
		// process.
		profiles = context.getSharedPreferences(Constant.PERSON_DATA, Context.MODE_MULTI_PROCESS);
		this.context = context;
	}
	public String getNickName(){
		// An empty or absent nickname falls back to the default_nickname string; getRealNickName
		// returns the raw "" instead.
		return profiles.getString(Constant.PROFILES_NICKNAME, "").equals("") ? context.getString(R.string.default_nickname):profiles.getString(Constant.PROFILES_NICKNAME, "");
	}
	public String getRealNickName(){
		return profiles.getString(Constant.PROFILES_NICKNAME, "");
	}
	public void setNickName(String nickName){
		profiles.edit().putString(Constant.PROFILES_NICKNAME, nickName).apply();
	}
	public boolean isMale(){
		// Absent gender counts as male, since the default equals MALE.
		return profiles.getInt(Constant.PERSON_SEX, Constant.MALE)==Constant.MALE;
	}
	public float getHeight(){
		return profiles.getFloat(Constant.PERSON_HIGHT, 170);
	}
	public void setHeight(float height){
		profiles.edit().putFloat(Constant.PERSON_HIGHT, height).apply();
	}
	public float getWeight(){
		return profiles.getFloat(Constant.PERSON_WEIGHT, 65);
	}
	public void setWeight(float weight){
		profiles.edit().putFloat(Constant.PERSON_WEIGHT, weight).apply();
	}
	public String getBirthday() {
        return profiles.getString(Constant.DATA_INPUT, "1990-06-15");
    }
	public void setBirthday(String date) {
        profiles.edit().putString(Constant.DATA_INPUT, date).apply();
    }
	public void setGender(boolean isMale){
		profiles.edit().putInt(Constant.PERSON_SEX, isMale?Constant.MALE:Constant.FEMALE).apply();
	}

}
