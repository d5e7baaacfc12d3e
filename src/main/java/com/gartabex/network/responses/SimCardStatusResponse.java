package com.gartabex.network.responses;

public class SimCardStatusResponse extends Response<SimCardStatusResponse.SimStatus> {

    public SimCardStatusResponse() {
        super(SimCardStatusResponse.SimStatus.class);
    }

    public static final class SimStatus {
        public String simsn;
        /**
         * An absent key leaves status at 0 and expired false, which cannot be told apart from
         * explicit values.
         */
        public int status;
        public boolean expired;

        public String getSimsn() {
            return simsn;
        }

        public int getStatus() {
            return status;
        }

        public boolean isExpired() {
            return expired;
        }

    }


}
