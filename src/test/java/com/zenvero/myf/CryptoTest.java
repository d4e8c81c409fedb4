/*
 * Exercises UE3JavaCrypto's static encrypt and decrypt with a 16-character key.
 */
package com.zenvero.myf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.android.vending.billing.util.Base64;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AES round trip through Base64 text; a wrong or badly sized key throws. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest
{
	@Test
	public void AesRoundTripAndBadKeys() throws Exception
	{
		String Key = "0123456789abcdef";
		String Secret = UE3JavaCrypto.encrypt("coins=250", Key);
		// "coins=250" is 9 bytes, padded to one 16-byte block, so the Base64 text decodes to
		// exactly 16 bytes with nothing in front.
		assertEquals(16, Base64.decode(Secret).length);
		assertFalse(Secret.contains("coins"));
		assertEquals("coins=250", UE3JavaCrypto.decrypt(Secret, Key));

		assertThrows(BadPaddingException.class, () -> UE3JavaCrypto.decrypt(Secret, "fedcba9876543210"));
		// "short key" is 9 characters, not an AES key length of 16, 24 or 32 bytes.
		assertThrows(InvalidKeyException.class, () -> UE3JavaCrypto.encrypt("coins=250", "short key"));
		assertThrows(InvalidKeyException.class, () -> UE3JavaCrypto.decrypt(Secret, "short key"));
	}
}
