package com.ogury.analytics;

// Raised by a cipher that cannot run: no key, or a key it cannot use
public class CipherException extends Exception {
	public CipherException() {
	}

	public CipherException(Throwable cause) {
		super(cause);
	}
}
