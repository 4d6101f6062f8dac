/*
 * Lets a dialog hand one value back to a lambda or listener through its single method.
 */
package com.baidu.idl.face.example.utils;

/** One result handed back by a dialog. */
public interface SimpleCallBack<T> {
    void onResult(T t);
}
