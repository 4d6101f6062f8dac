/* Stand-in for the Baidu face SDK's result converter (the SDK is not served): faces to FaceExtInfo, images to Base64 JPEG. */
package com.baidu.idl.face.platform.detect;

import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FaceResultConverter {
    private FaceConfig config;

    public FaceExtInfo[] convert(FaceInfo[] faces) {
        if (faces == null) {
            return null;
        }
        FaceExtInfo[] out = new FaceExtInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            out[i] = new FaceExtInfo(faces[i]);
        }
        return out;
    }

    public void setFaceConfig(FaceConfig config) {
        this.config = config;
    }

    private static ArrayList<ImageInfo> encode(BDFaceImageInstance image) {
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (image == null || image.pixels == null) {
            return list;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapUtils.getInstaceBmp(image).compress(Bitmap.CompressFormat.JPEG, 90, out);
        ImageInfo info = new ImageInfo();
        info.setBase64(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        list.add(info);
        return list;
    }

    /** The cropped face image. */
    public ArrayList<ImageInfo> getCropImages(FaceExtInfo face, BDFaceImageInstance image) {
        return encode(image);
    }

    /** The whole frame. */
    public ArrayList<ImageInfo> getSourceImages(FaceExtInfo face, BDFaceImageInstance image) {
        return encode(image);
    }
}
