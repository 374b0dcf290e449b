/*
 * Wraps a SoundPool holding two raw sound effects, keyed 1 and 2, and plays them at the device's
 * current music-stream volume. initSounds() must run before playSound() or release(), because both
 * use the pool it creates.
 */
package com.solbenia.ketop.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.solbenia.ketop.R;

import java.util.HashMap;

public class SoundUtil {

	Context context;
	SoundPool soundPool;
	HashMap<Integer, Integer> soundPoolMap;
	
	public SoundUtil(Context icontext) { 
	    context = icontext;
	}
	
	/**
	 * Allows up to six simultaneous streams on the music stream; the map turns the caller keys 1
	 * and 2 into the sample IDs that load() returns.
	 */
	public void initSounds() {
	    soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
	    soundPoolMap = new HashMap<Integer, Integer>();
	    soundPoolMap.put(1, soundPool.load(context, R.raw.pickupcoin, 1));
	    soundPoolMap.put(2, soundPool.load(context, R.raw.startpan, 1));
	}

	public void playSound(int sound,int loop) {
	    AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // The level becomes a fraction of the maximum, e.g. level 7 of 15 gives about 0.47 for
	    // both channels.
	    float volume = streamVolumeCurrent / streamVolumeMax;
	   
	    // loop goes straight to SoundPool: 0 plays once, 1 plays twice, -1 repeats until stopped.
	    // A key not in the map yields null, and unboxing it throws a NullPointerException.
	    soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);
	}

	public void release() {
	    soundPool.release();
	}

}
