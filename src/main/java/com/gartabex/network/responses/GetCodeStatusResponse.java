/*
 * Describes a code status response whose GetCodeStatus body holds a status string and an int
 * value, which stays 0 when absent.
 */
package com.gartabex.network.responses;

public class GetCodeStatusResponse extends Response<GetCodeStatusResponse.GetCodeStatus> {
    public GetCodeStatusResponse() {
        super(GetCodeStatus.class);
    }

    public static class GetCodeStatus {
        public String status;
        public int value;

        public String getStatus() {
            return status;
        }

        public int getValue() {
            return value;
        }
    }
}
