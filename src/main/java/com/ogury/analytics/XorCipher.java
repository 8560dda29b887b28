/*
 * Repeating-key XOR; since XOR is its own inverse, encrypt and decrypt run the same operation.
 */
package com.ogury.analytics;

public class XorCipher implements Cipher {
	public byte[] key;

    @Override
    public void setKey(byte[] key) {
		this.key = key;
	}

	@Override
	public byte[] encrypt(byte[] data) {
		return applyXor(data);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return applyXor(data);
	}

	public final byte[] applyXor(byte[] data) {
        // An empty key passes this check but fails with ArithmeticException at the modulo below.
        if (key == null) throw rethrow(new CipherException());

        byte[] out = new byte[data.length];

        for (int i = 0; i < data.length; ++i) {
            // The key repeats: with a 2-byte key, index 2 uses key[0] again; 0x41 ^ 0x01 = 0x40.
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }

        return out;
	}

	// Throws the given exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
