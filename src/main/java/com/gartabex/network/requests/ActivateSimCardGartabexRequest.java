/*
 * Builds a request whose body carries an activation code, an IMSI and a SIM serial number, handing
 * uri, method and body unchanged to the parent request constructor.
 */
package com.gartabex.network.requests;

public class ActivateSimCardGartabexRequest extends GartabexRequest<ActivateSimCardGartabexRequest.ActivateSimCardBody> {

    public ActivateSimCardGartabexRequest(String uri, String method, ActivateSimCardBody object) {
        super(uri, method, object);
    }

    public static class ActivateSimCardBody {
        public String code;
        public String imsi;
        public String simSerialNumber;

        public ActivateSimCardBody(String code, String imsi, String simSerialNumber) {
            this.code = code;
            this.imsi = imsi;
            this.simSerialNumber = simSerialNumber;
        }
    }

}
