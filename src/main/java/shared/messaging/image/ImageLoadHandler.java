package shared.messaging.image;

/**
 * What the HTTP client hands loaded images to.
 */
public interface ImageLoadHandler {
}
