package core.app.analytics;

/**
 * The app's analytics front: sends each event to its reporters.
 */
public interface AnalyticsWrapper {

    void destroy();
}
