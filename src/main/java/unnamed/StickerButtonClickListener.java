package unnamed;

import android.app.Activity;
import android.view.View;

import com.cytatix.sdk.CytaTixEditText;
import com.cytatix.sdk.CytaTixSDK;
import com.gartabex.android.fragment.CytaTixStickersTrayPageFragment;

/**
 * The "send cytatix" button of the sticker tray: opens the campaign library for the message field that
 * has the focus, so that the chosen campaign's link goes into it.
 */
public class StickerButtonClickListener implements View.OnClickListener {

    private final CytaTixStickersTrayPageFragment fragment;

    public StickerButtonClickListener(CytaTixStickersTrayPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        View focused = v.getRootView().findFocus();
        if (focused instanceof CytaTixEditText) {
            CytaTixSDK.OpenCytatixLibrary(activity, (CytaTixEditText) focused);
        }
    }
}
