/*
 * Models the JSON reply to a lifeline status query: a LifeLineStatusResponse holds a list of
 * Status entries, and each entry may carry an ErrorPayload with its own list of Error items. Gson
 * annotations map JSON keys to fields. The outer class passes the payload class to Response.
 * Getters return the parsed fields as they are.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLifeLineStatusResponse extends Response<GetLifeLineStatusResponse.LifeLineStatusResponse> {
    public GetLifeLineStatusResponse() {
        // Passing the class literal gives Response the payload's runtime type, which the generic
        // parameter alone does not carry after erasure.
        super(LifeLineStatusResponse.class);
    }

    public static class LifeLineStatusResponse {

        /**
         * Gson fills this field from the JSON key statuses; if that key is absent the list stays
         * null, and getStatusList then returns null.
         */
        @SerializedName("statuses")
        List<Status> statusList;

        public List<Status> getStatusList() {
            return statusList;
        }
    }

    public static class Status {

        /**
         * The dates are raw longs; a key missing from the JSON leaves the field at 0.
         */
        @SerializedName("createdDate")
        long createdDate;

        @SerializedName("updatedDate")
        long updatedDate;

        @SerializedName("submissionId")
        long submissionId;

        @SerializedName("formId")
        String formId;

        @SerializedName("status")
        String status;

        @SerializedName("note")
        String note;

        /**
         * This is a nested object that stays null when the reply has no errorPayload key.
         */
        @SerializedName("errorPayload")
        ErrorPayload errorPayload;

        public long getCreatedDate() {
            return createdDate;
        }

        public long getUpdatedDate() {
            return updatedDate;
        }

        public long getSubmissionId() {
            return submissionId;
        }

        public String getFormId() {
            return formId;
        }

        public String getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }

        public ErrorPayload getErrorPayload() {
            return errorPayload;
        }

        @Override
        public String toString() {
            // Prints the payload through ErrorPayload.toString, which prints each Error through
            // List.toString; a null payload prints as null.
            return "Status{" +
                    "createdDate=" + createdDate +
                    ", updatedDate=" + updatedDate +
                    ", submissionId=" + submissionId +
                    ", formId='" + formId + '\'' +
                    ", status='" + status + '\'' +
                    ", note='" + note + '\'' +
                    ", errorPayload=" + errorPayload +
                    '}';
        }
    }

    public static class ErrorPayload {
        @SerializedName("code")
        String code;
        @SerializedName("errors")
        List<Error> errorList;

        public String getCode() {
            return code;
        }

        public List<Error> getErrorList() {
            return errorList;
        }

        @Override
        public String toString() {
            return "ErrorPayload{" +
                    "code='" + code + '\'' +
                    ", errorList=" + errorList +
                    '}';
        }
    }

    public static class Error {
        /**
         * These fields have no SerializedName, so under Gson's default naming the JSON keys must
         * be exactly code, attribute and message.
         */
        String code;
        String attribute;
        String message;

        public String getCode() {
            return code;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "code='" + code + '\'' +
                    ", attribute='" + attribute + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
