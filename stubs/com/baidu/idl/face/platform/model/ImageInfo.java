/* Stand-in for the Baidu face SDK's collected image (the SDK is not served): the image as Base64 JPEG. */
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private String base64;

    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }
}
