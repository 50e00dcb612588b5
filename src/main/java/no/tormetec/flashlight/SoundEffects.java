/*
 * Plays short sounds through one SoundPool: addSound loads a resource and maps its resource id to
 * the pool's sound id, play looks that id up and starts it, and release frees the pool.
 */
package no.tormetec.flashlight;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundEffects {

	private static final String TAG = "SoundEffects";

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private float volume = 1;
	private Context context;
	
	public SoundEffects(Context context) {
		this.context = context;
		// At most one stream, so with equal priorities starting a sound stops the older one still
		// playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSound ( int resid ) {
		int sound = soundPool.load(context, resid, 1);
		soundPoolMap.put(resid, sound);
		soundPool.setLoop(sound, 0);
	}

	public void play ( int resid ) {
		Log.d(TAG, "Playing: " + resid);
		// resid must have gone through addSound first; otherwise get returns null and unboxing it
		// throws.
		int sound = soundPoolMap.get(resid);
		soundPool.setLoop(sound, 1);
		soundPool.play(sound, volume, volume, 1, 0, 1f);
	}

	// Frees the pool and its loaded sounds; the owner makes a new SoundEffects to play again.
	public void release() {
		soundPool.release();
	}

}
