/*
 * A checked exception that carries the face service's numeric error code beside its message;
 * PoliceCheckResultParser gives it -1 when the answer text itself cannot be parsed.
 */
package com.baidu.idl.face.example.exception;

/** A failed face-service call: the service's error code and message. */
public class FaceException extends Exception {
    private final int errorCode;

    public FaceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
