package app.core.client.ui;

import com.gartabex.android.fragment.GartabexGoMainMenuFragment;

/**
 * Redraws the Go menu's cards (posted to the main thread after a data refresh).
 */
public class MenuRefreshRunnable implements Runnable {

    private final GartabexGoMainMenuFragment fragment;

    public MenuRefreshRunnable(GartabexGoMainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.updateMenuVisibility();
        }
    }
}
