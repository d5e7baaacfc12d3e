package app.client.android.listeners;

import com.gartabex.data.ContactMethod;

/**
 * Told when a contact method changes.
 */
public interface ContactMethodsListener {
    void onContactMethodChanged(ContactMethod contactMethod);
}
