package shared.messaging.core.listener;

/**
 * Told whether an image reached its view.
 */
public interface ImageLoadListener {

    void onSuccess();

    void onError();
}
