package app.core.android.fragment;

import android.app.Activity;

import app.core.android.listener.SimStateListener;
import com.gartabex.android.fragment.GartabexGoSimActivateFragment;
import com.gartabex.data.SimStatus;

/**
 * The activation screen's side of an activation: a progress dialog while it runs, the carrier's
 * error as its dialog, and on success the screen closes reporting RESULT_OK.
 */
public class SimStateListenerImpl implements SimStateListener {

    private final GartabexGoSimActivateFragment fragment;

    public SimStateListenerImpl(GartabexGoSimActivateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivationStarted() {
        fragment.showDialog(GartabexGoSimActivateFragment.loadingDialogTag);
    }

    @Override
    public void onSimActivated(SimStatus status) {
        fragment.dismissDialog(GartabexGoSimActivateFragment.loadingDialogTag);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onActivationFailed(int responseCode, String errorCode) {
        fragment.dismissDialog(GartabexGoSimActivateFragment.loadingDialogTag);
        fragment.showDialog(dialogTagFor(responseCode, errorCode));
    }

    /** The dialog for the carrier's error code, else for the HTTP status class. */
    static String dialogTagFor(int responseCode, String errorCode) {
        if (errorCode != null) {
            switch (errorCode) {
                case "INVALID_CODE_TYPE": return GartabexGoSimActivateFragment.invalidCodeTypeDialogTag;
                case "EXPIRED_CODE": return GartabexGoSimActivateFragment.expiredCodeDialogTag;
                case "NON_EXISTENT_CODE": return GartabexGoSimActivateFragment.nonExistentCodeDialogTag;
                case "CODE_USED": return GartabexGoSimActivateFragment.codeUsedDialogTag;
                case "ALREADY_ACTIVATED": return GartabexGoSimActivateFragment.alreadyActivatedDialogTag;
                case "TOO_MANY_ATTEMPTS": return GartabexGoSimActivateFragment.tooManyAttemptsDialogTag;
                case "MISMATCH": return GartabexGoSimActivateFragment.mismatchDialogTag;
                default: break;
            }
        }
        if (responseCode >= 400 && responseCode < 500) {
            return GartabexGoSimActivateFragment.error400DialogTag;
        }
        return responseCode >= 500 ? GartabexGoSimActivateFragment.error500DialogTag : GartabexGoSimActivateFragment.genericErrorDialogTag;
    }
}
