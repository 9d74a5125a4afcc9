/*
 * Static helpers between hex text and bytes. The hexStr2Bytes variants pad the input to even
 * length, the _00 one first stripping trailing zeros, and split it into space-separated
 * two-character groups. StringToByteBuf parses such groups back to bytes, and bytesToHexString
 * does the reverse.
 */
package com.obmelin.karaok.useraction.useractionmanager;

import java.util.StringTokenizer;

public final class konka_getid_util {
	/**
	 * Holds src.length()/2 from the last split call, taken before padding, so "abc" stores 1.
	 */
	public static int allLenght=0;
	/**
	 * split a hex string into space-separated byte pairs
	 * 
	 * @param src
	 * @return
	 */
	public static String hexStr2Bytes(String src) {

		int m = 0, n = 0;
		int l = src.length() / 2;
		System.out.println(l);
		String ret = new String();
		// An odd-length input is padded: "abc" becomes "abc0" and returns "ab c0".
		String src_ling=getLingStr(src);
		for (int i = 0; i < src_ling.length()/2; i++) {
			m = i * 2 + 1;
			n = m + 1;
			ret += src_ling.substring(i * 2, m) + src_ling.substring(m, n) + " ";
		}
		ret = ret.trim();
		allLenght=l;
		return ret;
	}
	
	public static String getLingStr(String str){
		if(str.length()%2!= 0){
			return str+"0";
		}else{;
			return str;
		}
	}
	
	
	
	/**
	 * split a hex string into space-separated byte pairs, trailing zeros removed first
	 * 
	 * @param src
	 * @return
	 */
	public static String hexStr2Bytes_00(String src) {

		int m = 0, n = 0;
		int l = src.length() / 2;
		System.out.println(l);
		String ret = new String();
		String src_ling=getLingStr_00(src);
		for (int i = 0; i < src_ling.length()/2; i++) {
			m = i * 2 + 1;
			n = m + 1;
			ret += src_ling.substring(i * 2, m) + src_ling.substring(m, n) + " ";
		}
		ret = ret.trim();
		allLenght=l;
		return ret;
	}
	
	public static String getLingStr_00(String str){
		// Trailing zeros go first: "12a000" becomes "12a", then "12a0", giving "12 a0"; an
		// all-zero input returns an empty string.
		String str_00=str.replaceAll("0*$", "");
		if(str_00.length()%2!= 0){
			return str_00+"0";
		}else{;
			return str_00;
		}
	}
	
	
	
	

	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			// Null or empty input gives null, not an empty string.
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				// Single-digit values get a leading zero, so 0x0f yields "0f".
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static byte CharToByte(byte val) {
		byte tmp = val;
		if (val >= '0' && val <= '9') {
			// Digits map to 0-9, and 'a' (97) minus 87 or 'A' (65) minus 55 gives 10; any other
			// character becomes 0.
			tmp -= 48;
		} else if (val >= 'a' && val <= 'f') {
			tmp -= 87;
		} else if (val >= 'A' && val <= 'F') {
			tmp -= 55;
		} else {
			tmp = 0;
		}
		return tmp;
	}

	public static byte StringToByte(String str) {
		byte ret = 0;
		if (str != null) {
			byte[] buf;
			buf = str.getBytes();
			if (buf.length >= 2) {
				byte tmp;
				tmp = CharToByte(buf[0]);
				tmp = (byte) (tmp << 4);
				// Only the first two characters count: "1f" gives (1 << 4) + 15 = 31, and a single
				// "f" gives 15.
				ret = (byte) (tmp + CharToByte(buf[1]));
			} else if (buf.length == 1) {
				ret = CharToByte(buf[0]);
			}
		}
		return ret;
	}

	public static byte[] StringToByteBuf(String str) {
		// cut off " "
		int i = 0;
		byte[] valbuf;
		// The string length bounds the number of tokens; the result is then trimmed to the i bytes
		// actually parsed.
		valbuf = new byte[str.length()];
		StringTokenizer tokenizer = new StringTokenizer(str, " ");

		while (tokenizer.hasMoreElements()) {
			String tmpStr = tokenizer.nextToken();
			valbuf[i++] = StringToByte(tmpStr);
		}
		// return formated one
		byte[] outbuf;
		outbuf = new byte[i];
		System.arraycopy(valbuf, 0, outbuf, 0, i);
		return outbuf;
	}
	
	

}
