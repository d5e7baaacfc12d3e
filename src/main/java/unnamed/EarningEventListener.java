package unnamed;

import com.gartabex.ads.EarningServiceListener;
import com.gartabex.android.fragment.MakeItFreeFragment;

/**
 * The make-it-free screen's side of the earning networks: the progress dialog closes once a video
 * shows or fails, and a failure shows the fragment's dialog for it.
 */
public class EarningEventListener implements EarningServiceListener {

    private final MakeItFreeFragment fragment;

    public EarningEventListener(MakeItFreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdListenerSet() {
    }

    @Override
    public void onShowVideo() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void onVideoClosed() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void onVideoCredited(int amount) {
    }

    @Override
    public void onShowVideoError(EarningErrorCode errorCode) {
        showError(errorCode);
    }

    @Override
    public void onPreloadVideoError(EarningErrorCode errorCode) {
    }

    @Override
    public void onGameDemoFinished() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void onGameDemoError(EarningErrorCode errorCode) {
        showError(errorCode);
    }

    private void showError(EarningErrorCode errorCode) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.dismissProgressDialog();
        boolean noInventory = errorCode == EarningErrorCode.NO_VIDEO || errorCode == EarningErrorCode.NO_GAME_DEMO;
        fragment.showDialog(noInventory ? MakeItFreeFragment.TAG_DIALOG_EARNING_NO_INVENTORY : MakeItFreeFragment.TAG_DIALOG_EARNING_ERROR);
    }
}
