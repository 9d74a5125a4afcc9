// Stand-in for the TV platform's audio manager (firmware API): keeps which basic sound effects are on.
package com.telteren.android.tvapi.common;

import com.telteren.android.tvapi.common.exception.TvCommonException;
import com.telteren.android.tvapi.common.vo.EnumSoundEffectType;

import java.util.EnumSet;

public class AudioManager {
	private final EnumSet<EnumSoundEffectType> enabled = EnumSet.noneOf(EnumSoundEffectType.class);

	public synchronized boolean enableBasicSoundEffect(EnumSoundEffectType type, boolean enable) throws TvCommonException {
		if (type == null) {
			throw new TvCommonException("no sound effect type");
		}
		if (enable) {
			enabled.add(type);
		} else {
			enabled.remove(type);
		}
		return true;
	}
}
