// Stand-in for the maker's net library: why a request failed.
package com.calbedor.net.error;

public class AHError {
    /** NETWORK: no answer (errorcode -1); HTTP: errorcode is the status; SERVER: errorcode is the body's
     *  non-zero returncode; PARSE: the body could not be parsed (errorcode -2). */
    public enum ErrorType { NETWORK, HTTP, SERVER, PARSE }

    public static final int NETWORK_ERROR = -1;
    public static final int PARSE_ERROR = -2;

    public ErrorType errorType;
    public int errorcode;
    public String errorMsg;

    public AHError(ErrorType errorType, int errorcode, String errorMsg) {
        this.errorType = errorType;
        this.errorcode = errorcode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AHError{" + errorType + ", " + errorcode + ", " + errorMsg + "}";
    }
}
