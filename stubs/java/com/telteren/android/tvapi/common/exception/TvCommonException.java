// Stand-in for the TV platform's checked exception (firmware API).
package com.telteren.android.tvapi.common.exception;

public class TvCommonException extends Exception {
	public TvCommonException(String message) {
		super(message);
	}
}
