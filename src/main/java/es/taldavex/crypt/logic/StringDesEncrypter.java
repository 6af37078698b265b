package es.taldavex.crypt.logic;

/**
 * Holds the program's own DES key, which encodes the database script.
 */
public class StringDesEncrypter {

	/** The 8 characters of the key: String.valueOf(k).getBytes() */
	public static final char[] k = { 'T', 'd', 'x', 'C', 'r', 'y', 'p', 't' };
}
