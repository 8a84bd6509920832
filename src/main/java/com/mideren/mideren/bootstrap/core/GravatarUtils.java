/*
 * Turns an email address into a 32-character lowercase hex MD5 string. getHash trims and
 * lowercases the address, then digest hashes its CP1252 bytes and left-pads the hex to a fixed
 * width. Either method yields null instead of throwing when the input is unusable or hashing
 * fails.
 */
package com.mideren.mideren.bootstrap.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class GravatarUtils {

    private static String digest(String string) {
        String result = null;

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("CP1252"));
            // Signum 1 makes the digest read as a positive number, but toString(16) drops leading
            // zeros: a digest whose first byte is 0x0f gives 31 digits, so one '0' is prepended
            // below.
            result = new BigInteger(1, bytes).toString(16);
            int paddingNeeded = 32 - result.length();
            if (paddingNeeded != 0) {
                char[] padding = new char[paddingNeeded];
                Arrays.fill(padding, '0');
                StringBuilder stringBuilder = new StringBuilder(32)
                        .append(padding).append(result);
                result = stringBuilder.toString();
            }
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {
        }

        // Stays null when MD5 or CP1252 is unavailable, because both exceptions are caught and
        // ignored.
        return result;
    }

    public static String getHash(String email) {
        String result = null;

        // Null, empty and whitespace-only input all return null without hashing; the length check
        // below catches addresses that are empty after trimming.
        if (!TextUtils.isEmpty(email)) {

            String trimmed = email.trim();
            String lowercase = trimmed.toLowerCase(Locale.US);
            if (lowercase.length() > 0) {
                result = digest(lowercase);
            }
        }

        return result;
    }
}
