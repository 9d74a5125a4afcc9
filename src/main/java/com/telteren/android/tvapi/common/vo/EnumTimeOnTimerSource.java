/*
 * Each constant names one input that a timed power-on can select, and numbered inputs such as HDMI
 * to HDMI4 get one constant each.
 */
package com.telteren.android.tvapi.common.vo;

/**
 * Time on timer source list.<br>
 *
 */
public enum EnumTimeOnTimerSource {
    EN_Time_OnTimer_Source_DTV,
    EN_Time_OnTimer_Source_ATV,
    EN_Time_OnTimer_Source_RADIO,
    EN_Time_OnTimer_Source_DATA,
    EN_Time_OnTimer_Source_SCART,
    EN_Time_OnTimer_Source_SCART2,        
    EN_Time_OnTimer_Source_COMPONENT,   
    EN_Time_OnTimer_Source_COMPONENT2,
    EN_Time_OnTimer_Source_RGB,
    EN_Time_OnTimer_Source_HDMI,
    EN_Time_OnTimer_Source_HDMI2,
    EN_Time_OnTimer_Source_HDMI3,
    EN_Time_OnTimer_Source_HDMI4,
    EN_Time_OnTimer_Source_AV,
    EN_Time_OnTimer_Source_AV2,
    EN_Time_OnTimer_Source_AV3,
    EN_Time_OnTimer_Source_SVIDEO,
    EN_Time_OnTimer_Source_SVIDEO2,
    /**
     * REMEMBER sits among the real inputs, so MPLAYER through RGB3 take ordinals 19 to 22, apart
     * from RGB at 8.
     */
    EN_Time_OnTimer_Source_REMEMBER,
    EN_Time_OnTimer_Source_MPLAYER,
    EN_Time_OnTimer_Source_DLNA,
    EN_Time_OnTimer_Source_RGB2,
    EN_Time_OnTimer_Source_RGB3,
    /**
     * NUM has ordinal 23, the count of the sources before it.
     */
    EN_Time_OnTimer_Source_NUM;
}
