/*
 * Holds static, mutable fields for the license file name and license ID.
 */
package com.baidu.idl.face.example.model;

public class Config {
    // 授权文件名称
    public static String licenseFileName = "idl-license.face-android";
    // 百度云应用id
    public static String licenseID = "YOUR_LICENSE_ID";
}
