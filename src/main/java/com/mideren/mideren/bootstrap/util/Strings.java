/*
 * Hashing helper whose md5 gives the 32-character lower-case hex form of a string's MD5.
 */
package com.mideren.mideren.bootstrap.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers.
 */
public class Strings {

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(final String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            final StringBuilder hex = new StringBuilder(32);
            // %02x prints each byte as two unsigned hex digits: byte -85 becomes "ab" and byte 5
            // becomes "05", giving 32 characters for the 16-byte digest.
            for (final byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are both required on every Java platform, so these catches turn
            // checked exceptions that cannot occur into unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
