// Stand-in for the TV platform's basic sound effect kinds (firmware API); the app walks values().
package com.telteren.android.tvapi.common.vo;

public enum EnumSoundEffectType {
	E_PRESCALE,
	E_TREBLE,
	E_BASS,
	E_BALANCE,
	E_EQ,
	E_PEQ,
	E_AVC,
	E_SURROUND,
	E_DRC,
	E_NR,
	E_ECHO
}
