package shared.app.android.activity;

import com.gartabex.android.activity.SplashScreenActivity;

import lib.core.user.impl.UserServiceImpl;

/**
 * Checks again whether the session has become valid while the splash waits, and moves on once it is.
 */
public class SplashRetryRunnable implements Runnable {

    private final SplashScreenActivity activity;

    public SplashRetryRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (((UserServiceImpl) activity.appComponent.userService).isSessionValid()) {
            SplashScreenActivity.startNextActivity(activity);
        }
    }
}
