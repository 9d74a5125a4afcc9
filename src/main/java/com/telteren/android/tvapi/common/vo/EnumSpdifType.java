/*
 * Output modes of the S/PDIF digital audio port.
 */
package com.telteren.android.tvapi.common.vo;

public enum EnumSpdifType {
    E_PCM     ,
    E_OFF     ,
    E_NONPCM  ,
    E_BYPASS  ,
    E_TRANSCODE;
}
