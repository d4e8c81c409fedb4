/*
 * Encrypts a string with AES and returns it as Base64 text, and decrypt reverses this; decrypt
 * needs the same key that encrypt used.
 */
package com.zenvero.myf;

import com.android.vending.billing.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UE3JavaCrypto {
	/**
	 * Uses AES to encrypt strings
	 */
	public static String encrypt(String value, String Key) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the raw AES key, so they must be 16, 24 or 32 bytes long or
        // init throws.
        SecretKeySpec key = new SecretKeySpec(Key.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);

		// The plaintext bytes use the platform default charset here and when decrypt rebuilds the
		// string.
		byte[] encrypted = cipher.doFinal(value.getBytes());
        
		return Base64.encode(encrypted);
	}
	
	/**
	 * Decrypts AES encrypted strings.
	 */
	public static String decrypt(String message, String Key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        SecretKeySpec key = new SecretKeySpec(Key.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] clearByte = cipher.doFinal(Base64.decode(message));
        
		return new String(clearByte);
	}
}
