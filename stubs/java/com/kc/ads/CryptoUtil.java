// Stand-in for the kc.ads ad-mediation SDK part: the SDK's decryption of its own hidden strings, not provided: it decodes nothing.
package com.kc.ads;

public class CryptoUtil {
    public static String decrypt(String text) {
        return null;
    }
}
