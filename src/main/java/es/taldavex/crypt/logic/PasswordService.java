package es.taldavex.crypt.logic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Turns passwords into the one-way digest that is stored for each user.
 */
public final class PasswordService {

	private static PasswordService instance;

	private PasswordService() {
	}

	public static synchronized PasswordService getInstance() {
		if (instance == null) {
			instance = new PasswordService();
		}
		return instance;
	}

	/**
	 * @param plaintext Password as typed
	 * @return SHA-256 digest of the password, in Base64
	 */
	public String encrypt(String plaintext) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return Base64.getEncoder().encodeToString(md.digest(plaintext.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
