package com.gartabex.android.analytics;

import com.appboy.Appboy;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;

/**
 * Tells the marketing SDK how to reach the signed-in user: their e-mail address, else their phone
 * number; keeps the e-mail address for the screens that prefill it.
 */
public class AppBoyAttributeSender {

    private final GartaBexAPI api;
    private String mEmailVerified;

    public AppBoyAttributeSender(GartaBexAPI api) {
        this.api = api;
    }

    public void setPhoneOrEmailAppboyAttribute() {
        User user = api.getUserService().getLoggedInUser();
        String email = null;
        String phone = null;
        if (user != null && user.getCurrentPersona() != null) {
            for (ContactMethod method : user.getCurrentPersona().getContactMethods()) {
                if (email == null && method.getContactMethodType() == ContactMethod.ContactMethodType.EMAIL) {
                    email = method.getAddress();
                } else if (phone == null && method.getContactMethodType() == ContactMethod.ContactMethodType.TPTN) {
                    phone = method.getAddress();
                }
            }
        }
        mEmailVerified = email;
        Appboy appboy = Appboy.getInstance(api.context);
        if (email != null) {
            appboy.setUserAttribute("email", email);
        } else if (phone != null) {
            appboy.setUserAttribute("phone", phone);
        }
    }

    public String getmEmailVerified() {
        return mEmailVerified;
    }
}
