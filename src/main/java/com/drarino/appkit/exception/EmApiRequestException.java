/*
 * Checked exception carrying the HTTP status code of a failed API request, plus an optional
 * message.
 */
package com.drarino.appkit.exception;

public class EmApiRequestException extends Exception {
    private static final long serialVersionUID = -7206144298842425790L;
    private Integer _httpStatusCode;

    public EmApiRequestException(Integer httpStatusCode) {
        // Uses an empty message when only the status is known.
        this(httpStatusCode, "");
    }

    public EmApiRequestException(Integer httpStatusCode, String message) {
        super(message);
        this._httpStatusCode = httpStatusCode;
    }

    public Integer getHttpStatusCode() { return this._httpStatusCode; }
}
