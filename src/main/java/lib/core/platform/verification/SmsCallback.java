package lib.core.platform.verification;

/**
 * Told the verification code found in a received SMS.
 */
public interface SmsCallback {

    void onCodeReceived(String code);
}
