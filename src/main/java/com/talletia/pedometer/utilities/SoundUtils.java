package com.talletia.pedometer.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * Plays one sound at a time through static state. playSound must run first, or sp is null in the
 * other methods.
 */
public class SoundUtils {
	private static final String TAG = "SoundUtils";
	private static HashMap<Integer, Integer> sounddata;
	// The stream the latest play started; SoundPool stops, pauses and resumes streams, not samples.
	private static int streamId;
	private static SoundPool sp;
	private static boolean isLoaded;

	public static void playSound(final Context context, int resId, final int number) {
		// Each call builds a new pool with one stream and clears the map, so only the latest
		// sample is held, under key 1. The previous pool is released first.
		if (sp != null) {
			sp.release();
		}
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		if (sounddata == null) {
			sounddata = new HashMap<Integer, Integer>();
		} else {
			sounddata.clear();
		}
		sounddata.put(1, sp.load(context, resId, 1));
		// Playback starts from the load-complete callback, because a sample cannot play before it
		// has loaded.
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool sound, int sampleId, int status) {
				Log.d(TAG, "onLoadComplete sampleId=" + sampleId + " status=" + status);
				isLoaded = true;
				// number becomes the SoundPool loop count: 0 plays once and -1 loops forever.
				play(context, 1, number);
			}
		});
	}

	public static void play(Context context, int sound, int number) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Volume follows the music stream level, e.g. 6 of 15 gives 0.4.
		float volumnRatio = volumnCurrent / audioMaxVolumn;
		streamId = sp.play(sounddata.get(sound), volumnRatio, volumnRatio, 1, number, 1);
	}

	public static void stopSound(int sound) {
		Log.d(TAG, "stopSound sound=" + sound);
		sp.stop(streamId);
	}

	public static void pauseSound(int sound) {
		Log.d(TAG, "pauseSound sound=" + sound);
		sp.pause(streamId);
	}

	public static void resumeSound(int sound) {
		Log.d(TAG, "resumeSound sound=" + sound);
		sp.resume(streamId);
	}

	public static void releaseSound() {
		sp.release();
	}
}
