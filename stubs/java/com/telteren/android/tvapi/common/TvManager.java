// Stand-in for the TV platform's TvManager (firmware API): hands out its audio manager.
package com.telteren.android.tvapi.common;

public class TvManager {
	private static TvManager instance;
	private final AudioManager audioManager = new AudioManager();

	public static synchronized TvManager getInstance() {
		if (instance == null) {
			instance = new TvManager();
		}
		return instance;
	}

	public AudioManager getAudioManager() {
		return audioManager;
	}
}
