package com.google.iap;

/**
 * Stand-in for the game's store public key holder. It holds no key.
 */
public class PKey
{
	public static final String base64EncodedPublicKey = null;
}
