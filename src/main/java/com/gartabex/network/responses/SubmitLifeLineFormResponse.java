package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply to a LifeLine form submission: the submission id, or the errors that rejected it.
 */
public class SubmitLifeLineFormResponse extends Response<SubmitLifeLineFormResponse.LifeLineResponse> {
    public SubmitLifeLineFormResponse() {
        super(LifeLineResponse.class);
    }

    public static class LifeLineResponse {
        @SerializedName("submissionId")
        long submissionId;

        @SerializedName("errors")
        List<LifeLineError> errors;

        public long getSubmissionId() {
            return submissionId;
        }

        public List<LifeLineError> getErrors() {
            return errors;
        }
    }

    public static class LifeLineError {
        @SerializedName("code")
        String code;

        @SerializedName("message")
        String message;

        public String getCode() {
            return code;
        }
    }
}
