// Stand-in for the Baidu OCR SDK (com.baidu.ocr): access token of the OCR service (never granted here).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
