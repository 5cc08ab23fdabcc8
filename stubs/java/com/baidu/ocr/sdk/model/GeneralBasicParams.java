// Stand-in for the Baidu OCR SDK (com.baidu.ocr): parameters of a general text recognition (unused, as nothing is recognised).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageFile(File imageFile) {
    }
}
