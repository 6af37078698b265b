package es.taldavex.crypt.logic;

import javax.crypto.SecretKey;

/**
 * Encodes and decodes streams with the Blowfish algorithm, as DesEncrypter does with DES.
 */
public class BlowfishEncrypter extends DesEncrypter {

	public BlowfishEncrypter(SecretKey key) {
		super(key, "Blowfish");
	}
}
