package com.gartabex.android.activity

import android.content.Intent
import com.gartabex.android.fragment.BaseFragment
import com.gartabex.android.fragment.GartaBexCustomDialogFragment as DialogHelper
import core.client.ui.listener.DialogListener

/**
 * Base Activity to be used to handle the activity result for the child fragments.
 */
abstract class BaseAuthenticationActivity : BaseActivity(), DialogListener {
    /** The currently active Fragment  */
    @JvmField var currentFragment: BaseFragment? = null

    /**
     * Forwards activity results to the Fragment currently active in this Activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class handles the result first; it reaches a fragment only when one is set, and
        // with no current fragment it is not forwarded.
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * These four callbacks do nothing here, so subclasses override only the dialog events they
     * use.
     */
    override fun onDialogButton(gartaBexCustomDialogFragment: DialogHelper, which: Int) {
        // implementation provided by child classes
    }

    override fun onDialogCancel(gartaBexCustomDialogFragment: DialogHelper, which: Int) {
        // implementation provided by child classes
    }

    override fun onDialogDismiss(gartaBexCustomDialogFragment: DialogHelper) {
        // implementation provided by child classes
    }

    override fun onDialogItem(gartaBexCustomDialogFragment: DialogHelper, which: Int) {
        // implementation provided by child classes
    }

}
