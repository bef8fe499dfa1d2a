/*
 * Hashes a string with SHA-256 and returns the digest as lowercase hex.
 */
package com.eldazo.scanner.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Hasher {

    public static String sha256Hex(String input) {
        String hashText = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            // The bytes use the platform default charset, so the same text can hash differently
            // under another charset. A null input throws NullPointerException.
            md.update(input.getBytes());

            byte byteData[] = md.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < byteData.length; i++)
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));

            hashText = sb.toString();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        }

        // null is returned only when SHA-256 is not available.
        return hashText;
    }

}
