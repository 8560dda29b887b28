/*
 * Unit tests for two byte-array ciphers: a letter shift keyed by a signed decimal number in ASCII,
 * and a repeating-key XOR. Each test checks the exact output, that decrypt reverses encrypt, and
 * that failures surface as CipherException.
 */
package com.ogury.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CipherTest {

	@Test
	public void caesarShiftsLettersWithWrapAndDecryptsBack() {
		Cipher cipher = new CaesarCipher();
		cipher.setKey("3".getBytes(StandardCharsets.US_ASCII));
		byte[] plain = "Xyz abc-1!".getBytes(StandardCharsets.US_ASCII);

		byte[] encrypted = cipher.encrypt(plain);

		// With shift 3, 'X' wraps to 'A' and 'z' to 'c', case is kept, and space, '-', '1' and '!'
		// pass through unchanged.
		assertArrayEquals("Abc def-1!".getBytes(StandardCharsets.US_ASCII), encrypted);
		assertArrayEquals(plain, cipher.decrypt(encrypted));

		// A negative key reverses direction, so encrypting with -3 undoes the earlier +3 shift.
		cipher.setKey("-3".getBytes(StandardCharsets.US_ASCII));
		assertArrayEquals("Xyz abc-1!".getBytes(StandardCharsets.US_ASCII), cipher.encrypt(encrypted));
		assertArrayEquals(encrypted, cipher.decrypt(plain));
	}

	@Test
	public void xorRepeatsTheKeyAndDecryptsBack() {
		Cipher cipher = new XorCipher();
		cipher.setKey(new byte[] {1, 2, 3});
		byte[] plain = {0x10, 0x20, 0x30, 0x40};

		byte[] encrypted = cipher.encrypt(plain);

		// The three key bytes repeat, so the fourth byte 0x40 is XORed with key[0]=1, giving 0x41.
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x41}, encrypted);
		assertArrayEquals(plain, cipher.decrypt(encrypted));
	}

	@Test
	public void eachCipherThrowsCipherExceptionWhenItCannotRun() {
		Cipher caesar = new CaesarCipher();
		caesar.setKey("three".getBytes(StandardCharsets.US_ASCII));
		CipherException notANumber = assertThrows(CipherException.class, () -> caesar.encrypt(new byte[] {65}));
		// "three" does not parse as a number, and the parse failure is kept as the cause.
		assertTrue(notANumber.getCause() instanceof NumberFormatException);

		// The XOR cipher here never gets a key, and decrypting must still fail with
		// CipherException.
		assertThrows(CipherException.class, () -> new XorCipher().decrypt(new byte[] {65}));
	}
}
