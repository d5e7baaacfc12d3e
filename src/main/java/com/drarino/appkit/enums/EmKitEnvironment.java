/*
 * Pairs each deployment environment with its API host and the label sent with events. The host can
 * be replaced at runtime.
 */
package com.drarino.appkit.enums;

public enum EmKitEnvironment {
    Production("https://cxp.drarino.com", "PROD"),
    Tech("https://tech-cxp.drarino.com", "TECH"),
    Sand("https://sand-cxp.drarino.com", "SAND"),

    Dev("https://dev-cxp.drarino.com", "DEV"),
    ReleaseCandidate("https://rc-cxp.drarino.com", "RC"),
    QA("https://qa-cxp.drarino.com", "QA");

    private static String _apiVersion = "v2";
    private String _apiUrl;
    private String _eventUrlParameter;

    EmKitEnvironment(String apiUrl, String eventUrlParameter) {
        this._apiUrl = apiUrl;
        this._eventUrlParameter = eventUrlParameter;
    }

    public String getApiUrl() {
        // Joins the host, the shared version segment and slashes, so the base always ends in
        // "/v2/".
        return this._apiUrl + "/" + this._apiVersion + "/";
    }

    /**
     * Points this environment's streams server at another host, e.g. a local one.
     */
    public void setApiUrl(String apiUrl) {
        // Each enum constant is a single instance, so this change is seen by every user of the
        // constant for the rest of the process.
        this._apiUrl = apiUrl;
    }

    public String getEventUrlParameter() { return this._eventUrlParameter; }
}
