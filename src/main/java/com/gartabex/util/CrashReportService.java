/*
 * Contract for uploading one crash report given as four strings; implementations are also
 * destroyable.
 */
package com.gartabex.util;

import com.gartabex.npi.Destroyable;

public interface CrashReportService extends Destroyable{

    public void uploadCrashReport(String userAgent, String model, String message, String stackTrace);
}
