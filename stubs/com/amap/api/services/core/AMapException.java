// Stand-in for AMap search SDK's AMapException: a checked exception carrying the SDK's error code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** Success. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Invalid parameter. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    private final int errorCode;

    public AMapException() {
        this(CODE_AMAP_SUCCESS, "success");
    }

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
