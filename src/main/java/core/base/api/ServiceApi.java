package core.base.api;

/**
 * The app's service holder, as the services see it.
 */
public interface ServiceApi {

    /**
     * A part of the service holder.
     */
    interface Component {
    }
}
