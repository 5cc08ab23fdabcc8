/*
 * Returns fully qualified class names for provider 1 only; any other provider throws a
 * NullPointerException through throw null.
 */
package com.kc.ads;

public final class ProxyClassNames {

    public static String getProviderClassName(int provider) {
        if (provider == 1) {
            return "com.kc.aw.provider.PtgApiProvider";
        }
        throw null;
    }

    public static String getProxyClassName(int provider) {
        if (provider == 1) {
            return "com.kc.aw.PtgAdProxy";
        }
        throw null;
    }
}
