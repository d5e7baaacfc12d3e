package core.app.settings;

/**
 * The analytics settings of the app.
 */
public class AnalyticsSettings {
}
