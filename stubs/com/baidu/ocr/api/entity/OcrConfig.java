/* Stand-in for the Baidu OCR SDK's page settings (the SDK is not served). */
package com.baidu.ocr.api.entity;

public class OcrConfig {
    public int ocrPageNavigationColor;
    public int ocrPageTitleColor;
    public String ocrPageTitleText;
    public String ocrPageTopText;
    public int ocrPageTopTextColor;
}
