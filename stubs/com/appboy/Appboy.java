package com.appboy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the marketing/feedback SDK (an outside service, not served): a plain stand-in that
 * keeps what the app hands it (feedback messages, user attributes) in memory and sends nothing. It
 * refuses feedback that it could not send: an empty message, or a sender that is no e-mail address.
 */
public final class Appboy {

    /** One feedback message as it was handed on. */
    public static final class Feedback {
        public final String replyTo;
        public final String message;
        public final boolean isBug;

        Feedback(String replyTo, String message, boolean isBug) {
            this.replyTo = replyTo;
            this.message = message;
            this.isBug = isBug;
        }
    }

    private static Appboy instance;

    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, String> userAttributes = new HashMap<>();

    private Appboy() {
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    /** Takes the feedback for sending; true when it was accepted. */
    public boolean submitFeedback(String replyToEmail, String message, boolean isBug) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(replyToEmail)
                || !Patterns.EMAIL_ADDRESS.matcher(replyToEmail).matches()) {
            return false;
        }
        feedback.add(new Feedback(replyToEmail, message, isBug));
        return true;
    }

    public void setUserAttribute(String key, String value) {
        userAttributes.put(key, value);
    }
}
