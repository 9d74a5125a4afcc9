/*
 * HDR types of a video signal, with EN_HDR_MAX placed last after them.
 */
package com.telteren.android.tvapi.common.vo;

public enum EnumHdrType
{
	EN_HDR_SDR,
	EN_HDR_DOLBY,
	EN_HDR_OPEN,
	EN_HDR_MAX,
}
