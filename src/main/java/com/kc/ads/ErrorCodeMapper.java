/*
 * Maps reason numbers 1 to 7 to string codes and answers whether a reason is known or retryable;
 * each method throws for any reason outside 1 to 7.
 */
package com.kc.ads;

public final class ErrorCodeMapper {

    /**
     * The code is 500 plus the reason, so reason 3 gives "503".
     */
    public static String getCode(int reason) {
        switch (reason) {
            case 1:
                return "501";
            case 2:
                return "502";
            case 3:
                return "503";
            case 4:
                return "504";
            case 5:
                return "505";
            case 6:
                return "506";
            case 7:
                return "507";
        }
        // Throwing null raises a NullPointerException, which is what any reason outside 1 to 7
        // gets here and in the two methods below.
        throw null;
    }

    public static boolean isKnownCode(int reason) {
        switch (reason) {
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
            case 7:
                return true;
        }
        throw null;
    }

    /**
     * All seven known reasons report false, so none of them leads to a retry.
     */
    public static boolean isRetryable(int reason) {
        switch (reason) {
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
            case 5:
                return false;
            case 6:
                return false;
            case 7:
                return false;
        }
        throw null;
    }
}
