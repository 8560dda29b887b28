/*
 * Contract for a byte-array cipher whose key comes from setKey.
 */
package com.ogury.analytics;

public interface Cipher {
	void setKey(byte[] key);

	byte[] encrypt(byte[] data);

	byte[] decrypt(byte[] data);
}
