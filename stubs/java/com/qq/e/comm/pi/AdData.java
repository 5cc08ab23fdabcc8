// Stand-in for the GDT (com.qq.e) ad SDK: the data bound to an express ad (a plain image ad).
package com.qq.e.comm.pi;

public class AdData {
    public int getAdPatternType() {
        return 1;
    }

    public String getTitle() {
        return "";
    }
}
