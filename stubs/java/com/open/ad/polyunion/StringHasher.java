// Stand-in for the polyunion ad-mediation SDK part: MD5 of a text, as hex (used to name download files).
package com.open.ad.polyunion;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StringHasher {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
