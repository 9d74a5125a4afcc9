// Stand-in for the TV platform's common manager (firmware API): keeps the last command it was sent.
package com.telteren.android.tv;

public class TvCommonManager {
	private static TvCommonManager instance;
	private String lastCommand;

	public static synchronized TvCommonManager getInstance() {
		if (instance == null) {
			instance = new TvCommonManager();
		}
		return instance;
	}

	public void setTvosCommonCommand(String command) {
		lastCommand = command;
	}
}
