// Stand-in for the Baidu OCR SDK (com.baidu.ocr): result of a general text recognition, its recognised lines.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<WordSimple>();

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }
}
