package com.gartabex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import lib.core.platform.verification.SmsCallback;
import lib.core.util.SmsCodeExtractor;

import com.ironsource.mediationsdk.IronSource;

/**
 * Pulls a verification code from a received SMS and hands it to callback.
 */
public class ShortCodeSmsReceiver extends BroadcastReceiver {

    public SmsCallback callback;

    /**
     * Leaves callback null; it must be assigned before an SMS containing a code arrives.
     */
    public ShortCodeSmsReceiver() {
    }

    public ShortCodeSmsReceiver(SmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle sb = intent.getExtras();
        IronSource.debug("BaseSmsReceiver", "received sms BaseSmsReceiver");
        if (sb != null) {
            Object[] pdusObj = (Object[]) sb.get("pdus");
            String body = "";
            // Each pass overwrites body, so only the last PDU's text is searched for a code.
            for (int i = 0; i < pdusObj.length; i++) {
                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                body = currentMessage.getMessageBody();
            }
            String extractedCode = SmsCodeExtractor.extractCode(body);
            IronSource.debug("BaseSmsReceiver", "received sms BaseSmsReceiver, code found: " + !TextUtils.isEmpty(extractedCode));
            if (! TextUtils.isEmpty(extractedCode)) {
                callback.onCodeReceived(extractedCode);
            }
        }
    }
}
