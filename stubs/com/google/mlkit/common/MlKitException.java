package com.google.mlkit.common;

/** Stand-in for ML Kit's exception (ML Kit is not served): a message and a status code. */
public class MlKitException extends Exception {
    public static final int INTERNAL = 13;

    public final int code;

    public MlKitException(String message, int code) {
        this(message, code, null);
    }

    public MlKitException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
