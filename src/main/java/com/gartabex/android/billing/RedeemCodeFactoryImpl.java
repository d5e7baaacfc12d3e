/*
 * Builds the request that redeems a code for a given SIM card type. For type 1 it reads the
 * subscriber ID and a cleaned SIM serial number from the telephony service. It wraps them with the
 * code in a POST activation request addressed through the API's URL helper. Any other type, or a
 * missing telephony service, yields null.
 */
package com.gartabex.android.billing;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.util.TextUtil;
import com.gartabex.billing.RedeemCodeFactory;
import com.gartabex.network.requests.ActivateSimCardGartabexRequest;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;

public class RedeemCodeFactoryImpl implements RedeemCodeFactory {
    private Context context;
    /**
     * Assigned on each getRequestFactory call, from the application rather than in the
     * constructor, and null until the first call.
     */
    private GartaBexAPI gartaBexAPI;

    public RedeemCodeFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public GartabexRequest getRequestFactory(int simcard, String code) {
        // Stays null unless the type-1 branch builds a request, so callers must handle a null
        // result.
        GartabexRequest activateSim = null;
        // The context given to the constructor must be the GartaBexApplication itself, or this
        // cast throws ClassCastException.
        gartaBexAPI = ((GartaBexApplication)context).getApi();
        // Only simcard value 1 is handled; every other value falls through the empty default and
        // returns null.
        switch (simcard) {
            // SIM card provider code
            case 1:
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String imsi = telephonyManager.getSubscriberId();
                    // The serial number is passed through TextUtil.cleanSimSeriaNumber before use,
                    // while the IMSI is sent exactly as returned.
                    String simSerialNumber = TextUtil.cleanSimSeriaNumber(telephonyManager.getSimSerialNumber());
                    Logger.debug("RedeemCodeFactoryImpl", "IMSI = " + imsi);
                    Logger.debug("RedeemCodeFactoryImpl","Sim Serial Number = " + simSerialNumber);
                    // The body carries the redeem code, the IMSI and the cleaned serial; the path
                    // is turned into a full URL by the API's urlHelper.
                    activateSim = new ActivateSimCardGartabexRequest(gartaBexAPI.urlHelper.url("/mvno/simcards/activations"),"POST", new ActivateSimCardGartabexRequest.ActivateSimCardBody(code, imsi, simSerialNumber));
                }
                break;

            default:
        }
        return activateSim;
    }
}
