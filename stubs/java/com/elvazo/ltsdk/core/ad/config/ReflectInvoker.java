// Stand-in for the LT ad-mediation SDK part: ReflectInvoker, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class ReflectInvoker {
    public static Object invokeStatic(Object p0, Object p1, Object p2, Class[] p3, Object[] p4) {
        return null;
    }
}
