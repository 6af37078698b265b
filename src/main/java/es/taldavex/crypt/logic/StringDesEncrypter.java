package es.taldavex.crypt.logic;

/**
 * Holds the program's own DES key, which encodes the database script.
 */
public class StringDesEncrypter {

	/** The 8 characters of the key: String.valueOf(KEY).getBytes() */
	public static final char[] KEY = { 'T', 'd', 'x', 'C', 'r', 'y', 'p', 't' };
}
