/*
 * Receives an asynchronous call's value through onResult, or its failure with the service's error
 * code through onError.
 */
package com.baidu.idl.face.example;

import com.baidu.idl.face.example.exception.FaceException;

/** The answer of an asynchronous call: a result or a FaceException. */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceException error);
}
