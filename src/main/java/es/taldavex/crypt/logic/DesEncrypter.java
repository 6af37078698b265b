package es.taldavex.crypt.logic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encodes and decodes streams with the DES algorithm. The streams given are closed when the
 * operation ends, and any failure (a wrong key, an unreadable stream) comes back unchecked.
 */
public class DesEncrypter {

	private final SecretKey key;

	private final String algorithm;

	public DesEncrypter(SecretKey key) {
		this(key, "DES");
	}

	protected DesEncrypter(SecretKey key, String algorithm) {
		this.key = key;
		this.algorithm = algorithm;
	}

	public void encrypt(InputStream in, OutputStream out) {
		crypt(Cipher.ENCRYPT_MODE, in, out);
	}

	public void decrypt(InputStream in, OutputStream out) {
		crypt(Cipher.DECRYPT_MODE, in, out);
	}

	/**
	 * Decodes a stream in memory.
	 * 
	 * @param in Encoded stream
	 * @return Stream whose toString() is the decoded text
	 */
	public OutputStream decrypt(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decrypt(in, out);
		return out;
	}

	private void crypt(int mode, InputStream in, OutputStream out) {
		try (InputStream input = in; OutputStream output = out) {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(mode, key);
			byte[] buffer = new byte[8192];
			for (int read; (read = input.read(buffer)) >= 0;) {
				byte[] part = cipher.update(buffer, 0, read);
				if (part != null) {
					output.write(part);
				}
			}
			output.write(cipher.doFinal());
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
