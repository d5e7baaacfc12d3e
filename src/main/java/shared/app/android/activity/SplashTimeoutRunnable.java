package shared.app.android.activity;

import com.gartabex.android.activity.SplashScreenActivity;

/**
 * Stops the splash's wait: moves on to the next screen.
 */
public class SplashTimeoutRunnable implements Runnable {

    private final SplashScreenActivity activity;

    public SplashTimeoutRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            SplashScreenActivity.startNextActivity(activity);
        }
    }
}
