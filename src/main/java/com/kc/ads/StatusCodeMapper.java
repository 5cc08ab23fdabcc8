/*
 * Maps codes 1 to 6 to string codes and marks each as known and as recoverable or not; every
 * method throws a NullPointerException through throw null for any other code.
 */
package com.kc.ads;

public final class StatusCodeMapper {

    /**
     * The result is 300 plus the code, so code 4 gives "304".
     */
    public static String getCode(int code) {
        switch (code) {
            case 1:
                return "301";
            case 2:
                return "302";
            case 3:
                return "303";
            case 4:
                return "304";
            case 5:
                return "305";
            case 6:
                return "306";
        }
        throw null;
    }

    public static boolean isKnownCode(int code) {
        switch (code) {
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return true;
        }
        throw null;
    }

    /**
     * Codes 1 to 3 count as recoverable and 4 to 6 do not.
     */
    public static boolean isRecoverable(int code) {
        switch (code) {
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return false;
            case 5:
                return false;
            case 6:
                return false;
        }
        throw null;
    }
}
