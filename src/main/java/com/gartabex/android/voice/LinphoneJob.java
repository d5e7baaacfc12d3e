/*
 * Scheduled job that, on each run, makes sure the application's calling service has a call stack
 * and has been set up when the user is logged in and no stack is attached yet. It also adds a
 * ServiceListener once for each calling-service instance, tracked in a static field that outlives
 * single job instances. All the work is done inside onStartJob, so the job reports itself finished
 * at once.
 */
package com.gartabex.android.voice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Looper;

import client.core.calling.impl.CallingServiceImpl;
import client.core.platform.voice.CallStackWrapperImpl;
import client.core.platform.voice.ServiceListener;
import lib.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.npi.GartaBexAPI;

public class LinphoneJob extends JobService {

    /** The job's id with the job scheduler. */
    public static final int JOB_ID = 4101;

    public GartaBexApplication application;
    public GartaBexAPI serviceComponents;

    /** The calling service that already holds a listener from this job. */
    private static CallingServiceImpl listenedCallingService;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        IronSource.debug(this.getClass().getSimpleName(), "onStartJob");
        application = (GartaBexApplication) this.getApplication();
        serviceComponents = application.getApi();

        // A new wrapper is built on every run but is attached only when the condition below holds.
        CallStackWrapperImpl callStackWrapper = new CallStackWrapperImpl(this, application.getApi().urlHelper);

        if (((UserServiceImpl) serviceComponents.userService).isLoggedIn() && serviceComponents.callingService.callStackWrapper == null) {
            IronSource.debug(this.getClass().getSimpleName(), "setupService gartaBexAPI.getUserService().isLoggedIn()");
            String jidAddress = ((UserServiceImpl) serviceComponents.userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
            CallingServiceImpl callingService = serviceComponents.callingService;
            // The wrapper is put in place and linked back to the calling service before setup is
            // called on it.
            callingService.callStackWrapper = callStackWrapper;
            ((CallStackWrapperImpl) callingService.callStackWrapper).setCallingService(callingService);
            serviceComponents.callingService.setup();
        }

        // A listener is added only once for each calling service; this job never removes one.
        CallingServiceImpl listenedService = serviceComponents.callingService;
        // Compared by reference: repeat runs against the same calling service add nothing. If
        // getApi later returns a different instance, a new listener is added, and the one on the
        // old instance stays.
        if (listenedCallingService != listenedService) {
            ServiceListener mServiceListener = new ServiceListener(Looper.getMainLooper(), getApplicationContext(), serviceComponents);
            listenedService.addCallEventListener(mServiceListener);
            listenedCallingService = listenedService;
        }

        // False means no background work is left, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        IronSource.debug(this.getClass().getSimpleName(), "onStopJob");
        return false;
    }
}
