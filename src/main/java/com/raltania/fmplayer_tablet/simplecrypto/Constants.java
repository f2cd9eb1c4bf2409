/*
 * Fixed key and IV strings that SimpleCrypto uses for AES.
 */
package com.raltania.fmplayer_tablet.simplecrypto;

public class Constants {
	public static final String ENCRYPTO_KEY = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
	public static final String VECTOR = "REPLACE_IV_16_B!";
}
