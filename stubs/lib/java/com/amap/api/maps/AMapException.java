// Stand-in for the AMap 3D map SDK (served, but its map engine is native and Android-only):
// the error the offline map calls declare.
package com.amap.api.maps;

public class AMapException extends Exception {

    public static final String ERROR_ILLEGAL_VALUE = "illegal value";

    public AMapException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
