// Stand-in for the LT ad-mediation SDK part: calls a static method found by name; with no name known it calls nothing.
package com.elvazo.ltsdk.core.ad.config;

public class ReflectInvoker {
    public static Object invokeStatic(String className, Object target, String methodName, Class<?>[] types, Object[] args) {
        if (className == null || methodName == null) {
            return null;
        }
        try {
            return Class.forName(className).getMethod(methodName, types).invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
