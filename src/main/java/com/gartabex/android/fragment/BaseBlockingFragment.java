package com.gartabex.android.fragment;

import androidx.fragment.app.DialogFragment;

import app.client.android.fragments.ChoiceDialogFragment;
import app.client.user.impl.BlockingServiceImpl;

import com.gartabex.android.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's fragments that block parts of the screen while they work, and that block
 * contact methods: asks first (showChoiceDialog), and hears when the blocked list changed
 * (onBlockStateChanged). onLazyLoad runs once the fragment is first resumed while visible to the user.
 */
public class BaseBlockingFragment extends BaseFragment implements BlockingServiceImpl.BlockStateListener {

    public static final String TAG_BLOCK_DIALOG = "com.gartabex.android.fragment.TAG_BLOCK_DIALOG";
    public static final String TAG_BLOCK_DIALOG_SECONDARY = "com.gartabex.android.fragment.TAG_BLOCK_DIALOG_SECONDARY";
    static final int BLOCK_DIALOG_ID = 21;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public boolean lazyLoaded;

    /** No signed-in user: the fragment does not set itself up. */
    public boolean shouldSkipInit() {
        return isUserMissing();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onStart() {
        super.onStart();
        gartaBexAPI.blockingService.listeners.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        gartaBexAPI.blockingService.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        lazyLoaded = false;
    }

    public void onLazyLoad() {
    }

    public void showChoiceDialog(String tag) {
        showDialog(tag);
    }

    @Override
    protected DialogFragment onCreateDialog(String tag) {
        if (TAG_BLOCK_DIALOG.equals(tag) || TAG_BLOCK_DIALOG_SECONDARY.equals(tag)) {
            return ChoiceDialogFragment.newInstance(BLOCK_DIALOG_ID, getString(R.string.block_caller_body),
                    getString(R.string.block_caller_title), getString(android.R.string.cancel), getString(R.string.btn_lbl_block));
        }
        return super.onCreateDialog(tag);
    }

    /** The blocked list changed. */
    @Override
    public void onBlockStateChanged() {
    }

    /** Yes to a choice: the progress shows until the block state changes. */
    public void onChoiceConfirmed(ChoiceDialogFragment dialog, int buttonTag) {
        dialog.dismissAllowingStateLoss();
        showProgressDialog(getString(R.string.blocking_progress));
    }

    public void onChoiceCancelled(ChoiceDialogFragment dialog, int whichResponse) {
        dialog.dismissAllowingStateLoss();
    }

    public void onChoiceDismissed(ChoiceDialogFragment dialog, int whichResponse) {
    }

    /** The screen's name in analytics. */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /** A result for a request this fragment started. */
    public void onResultReceived(int requestCode, int resultCode) {
    }
}
