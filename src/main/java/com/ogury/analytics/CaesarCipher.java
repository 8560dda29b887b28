/*
 * Shifts letters by the key bytes read as a decimal integer; encrypt moves forward and decrypt by
 * the complement modulo 26, so one key undoes the other.
 */
package com.ogury.analytics;

public class CaesarCipher implements Cipher {
	public byte[] key;

	// Shifts ASCII letters by the numeric value of the key; other bytes are copied unchanged
	public static byte[] shift(byte[] data, byte[] key, boolean encrypt) {
        try {
            // A non-numeric or null key fails here and leaves as a CipherException.
            int keyValue = Integer.valueOf(new String(key));

            if (!encrypt) {
                // Key "3" gives 23; 'D' (68) becomes floorMod(68 + 23 - 65, 26) = 0, back to 'A'.
                keyValue = (26 - keyValue % 26);
            }

            byte[] cipherText = new byte[data.length];

            for (int i = 0; i < data.length; i++) {
                if (data[i] >= 65 && data[i] <= 90) {
                    // floorMod keeps results in 0..25 even for negative keys, so key "-1" maps 'A'
                    // to 'Z'.
                    cipherText[i] = (byte) (Math.floorMod((data[i] + keyValue) - 65, 26) + 65);
                } else if (data[i] >= 97 && data[i] <= 122) {
                    cipherText[i] = (byte) (Math.floorMod((data[i] + keyValue) - 97, 26) + 97);
                } else {
                    cipherText[i] = data[i];
                }
            }

            return cipherText;
        } catch (Exception e) {
            throw rethrow(new CipherException(e));
        }
	}

	@Override
	public void setKey(byte[] key) {
		this.key = key;
	}

	@Override
	public byte[] encrypt(byte[] data) {
		return shift(data, this.key, true);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return shift(data, this.key, false);
	}

	// Throws the given exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
