/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, Base64-encoding the
 * ciphertext, and converts between bytes and uppercase hex text. The one-argument encrypt and
 * decrypt pass the Constants key to the two-argument versions. Those versions turn the key
 * string's bytes straight into the key and share one fixed IV that is built once when the class
 * loads. Failures in the one-argument methods come back as null.
 */
package com.raltania.fmplayer_tablet.simplecrypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides an intuitive interface to symmetric encryption. Simply
 * call the static methods to encrypt and decrypt strings.
 */
public class SimpleCrypto {
	//加密向量
	private static byte[] vectorBytes = Constants.VECTOR.getBytes();
	//AES秘钥向量
	private static IvParameterSpec ivSpec = new IvParameterSpec(vectorBytes);
	
	/**
	 * 使用Base64进行加密
	 * 
	 * @param message
	 * @return
	 */
	public static String encrypt(String message) {
		// Any failure, such as a missing BC provider or a key shorter than 32 bytes, is swallowed
		// and reported only as null.
		String encStr = null;
		try {
			encStr = SimpleCrypto.encrypt(Constants.ENCRYPTO_KEY, message);
		} catch (Exception e) {
			encStr = null;
		}
		return encStr;
	}

	/**
	 * 使用Bese64进行解密
	 * 
	 * @param message
	 * @return
	 */
	public static String decrypt(String message) {
		String decStr = null;
		try {
			decStr = SimpleCrypto.decrypt(Constants.ENCRYPTO_KEY, message);
		} catch (Exception e) {
			decStr = null;
		}
		return decStr;
	}

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] result = encryptBytes(seed.getBytes(), cleartext.getBytes());
		return Base64.encodeToString(result, Base64.DEFAULT);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] result = decryptBytes(seed.getBytes(), Base64.decode(encrypted, Base64.DEFAULT));
		return new String(result);
	}


	/**
	 * Returns a 128-bit key from a KeyGenerator fed by a SecureRandom seeded with the given bytes;
	 * encryptBytes and decryptBytes take the seed bytes directly instead of going through this.
	 */
	public static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] encryptBytes(byte[] raw, byte[] clear) throws Exception {
		// Only the first 32 bytes of the key are used, giving AES-256; fewer than 32 bytes makes
		// SecretKeySpec throw.
		SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, 32, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, 32, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] toByte(String hexString) {
		if(hexString == null) {
			return "".getBytes();
		}
		// An odd-length string drops its last character, and a non-hex pair throws
		// NumberFormatException; "FF" parses to 255, and byteValue wraps it to -1.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		}
		return result;
	}

	private static final String HEX = "0123456789ABCDEF";
	public static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// The shift keeps the sign, so the mask is needed: byte -1 gives (-1>>4)&0x0f = 15 and
		// -1&0x0f = 15, appending "FF".
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}

}
