/*
 * Sorts Floats largest first by swapping Float.compare's arguments: 1.5 and 3.0 sort as 3.0, 1.5.
 */
package com.open.ad.polyunion;

import java.util.Comparator;

public class FloatDescendingComparator implements Comparator<Float> {
    @Override
    public int compare(Float a, Float b) {
        return Float.compare(b, a);
    }
}
