/*
 * Forwards each crash report unchanged to the injected network service, and releases that service
 * reference when destroyed.
 */
package com.gartabex.util.impl;

import shared.messaging.network.NetworkService;
import com.gartabex.npi.Destroyable;
import com.gartabex.util.CrashReportService;

public class CrashReportServiceImpl implements CrashReportService, Destroyable {

    private NetworkService networkService;

    public CrashReportServiceImpl(NetworkService networkService) {
        this.networkService = networkService;
    }

    @Override
    public void uploadCrashReport(String userAgent, String model, String message, String stackTrace) {
        networkService.uploadCrashReport(userAgent, model, message, stackTrace);
    }

    @Override
    public void destroy() {
        // Any upload after this throws a NullPointerException, so destroy must be the last call on
        // an instance.
        networkService = null;
    }
}
