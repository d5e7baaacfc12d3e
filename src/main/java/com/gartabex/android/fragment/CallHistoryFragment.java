/*
 * Shows the calling service's call logs in a RecyclerView with swipe-to-refresh, a loading view
 * and an empty screen, and runs the dialogs for deleting, marking read and blocking callers.
 * onCreateView builds the views and adapter, then calls filterAdapterCalls, which reads the logs,
 * hands them to the adapter and lets updateEmptyView decide which of the list, loading view and
 * empty screen is visible. Contact changes and onLazyLoad take the same path through
 * refreshCallLogs. Rows checked in the adapter's checkedItems drive the confirmation dialogs,
 * whose positive replies queue MarkCallLogsReadTask, DeleteCallLogsTask or UpdateBlockedTask on
 * the services' executors. Public fields and static accessors expose the fragment's state to other
 * classes.
 */
package com.gartabex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.client.android.fragments.CallHistoryCallingListener;
import app.client.android.fragments.CallHistoryRefreshListener;
import app.client.android.fragments.CallLogActionModeCallback;
import app.client.android.fragments.CallLogClickListener;
import app.client.android.fragments.CallLogLongClickListener;
import app.client.android.fragments.CallLogScrollListener;
import app.client.android.fragments.ChoiceDialogFragment;
import app.client.android.fragments.LandscapeGradientFactory;
import app.client.android.fragments.PortraitGradientFactory;
import app.client.android.fragments.RecaptchaDialogFragment;
import app.client.android.fragments.RestoreActionModeRunnable;
import app.client.android.listeners.ContactMethodsListener;
import app.client.android.listeners.ContactsListener;
import app.client.android.listeners.FABInterface;
import app.client.calling.CallingServiceListener;
import app.client.user.impl.BlockingServiceImpl;
import app.client.user.impl.UpdateBlockedTask;
import app.client.voice.impl.DeleteCallLogsTask;
import app.client.voice.impl.MarkCallLogsReadTask;
import app.core.util.StringCrypto;
import client.core.calling.impl.CallingServiceImpl;
import lib.common.util.log.DebugLog;
import lib.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.CustomizeNumberActivity;
import com.gartabex.android.activity.DialerActivity;
import com.gartabex.android.adapter.CallLogListAdapter;
import com.gartabex.data.CallLog;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.user.UserService;
import com.gartabex.voice.CallingService;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;

public class CallHistoryFragment extends BaseBlockingFragment implements ContactsListener, ContactMethodsListener, EasyPermissions.PermissionCallbacks {

    /**
     * Tag for the progress dialog built in onCreateDialog; the deletion path shows it before it
     * queues DeleteCallLogsTask.
     */
    public static final String progressDialogTag = DebugLog.tagFor(CallHistoryFragment.class,
            new StringBuilder(), "TAG_DIALOG_PROGRESS");
    /**
     * Tag for the dialog built with 111751 as its first argument; onPositiveOrNeutralClicked
     * dismisses it and opens CustomizeNumberActivity.
     */
    private static final String NEEDS_TPTN_DIALOG = "com.gartabex.android.NEEDS_TPTN_DIALOG";
    /**
     * onCreateDialog answers this tag with a RecaptchaDialogFragment.
     */
    public static final String recaptchaDialogTag = DebugLog.tagFor(CallHistoryFragment.class,
            new StringBuilder(), "TAG_DIALOG_RECAPTCHA");
    public RecyclerView recyclerView;
    public CallLogListAdapter callLogAdapter;
    public View rootView;
    public View loadingView;
    public View noCallHistoryView;
    public View loadingFooterView;
    public View gradientLayout;
    /**
     * Changed through setSearchQuery; onPositiveOrNeutralClicked sends its analytics event only
     * when this is not empty.
     */
    public String searchQuery = "";
    public boolean pendingLoad = false;
    public boolean loadingMore = false;
    /**
     * Both indices start at -1 until a value is stored through their setters.
     */
    public int selectedIndex = -1;
    public int lastIndex = -1;
    public ActionMode actionMode;
    public boolean refreshing = false;
    /**
     * onCreateView stores the screen name here under "screenname".
     */
    public HashMap<String, String> analyticICs = new HashMap<>();
    /**
     * Set when a block is requested from a row, so that the next onBlockStateChanged rebinds the
     * adapter's selected row once and then clears the flag.
     */
    public boolean selectionPending = false;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView emptyBodyView;
    public TextView emptyScreenBodyText;
    public ImageView emptyCallHistoryImage;

    public FABInterface parent;

    /**
     * Chosen in onBlockCallerRequested and read by onChoiceConfirmed when a block dialog is
     * confirmed.
     */
    public ContactMethod selectedContactMethod;
    public ActionMode.Callback actionModeCallback = new CallLogActionModeCallback(this);

    /**
     * Registered with the calling service in onCreate and removed in onDestroy.
     */
    public CallingServiceListener callingServiceListener = new CallHistoryCallingListener(this);

    /**
     * onResume adds it and onPause removes it, and filterAdapterCalls reattaches it whenever logs
     * are loaded.
     */
    public RecyclerView.OnScrollListener scrollListener = new CallLogScrollListener(this);

    /**
     * Static accessors and setters let other classes read and change this fragment's state; each
     * setter returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static CallLogListAdapter getCallLogAdapter(CallHistoryFragment fragment) {
        return fragment.callLogAdapter;
    }

    public static boolean isLoadingMore(CallHistoryFragment fragment) {
        return fragment.loadingMore;
    }

    public static RecyclerView getRecyclerView(CallHistoryFragment fragment) {
        return fragment.recyclerView;
    }

    public static boolean isRefreshing(CallHistoryFragment fragment) {
        return fragment.refreshing;
    }

    public static FABInterface getFabParent(CallHistoryFragment fragment) {
        return fragment.parent;
    }

    public static ActionMode.Callback getActionModeCallback(CallHistoryFragment fragment) {
        return fragment.actionModeCallback;
    }

    public static TextView getEmptyBodyView(CallHistoryFragment fragment) {
        return fragment.emptyBodyView;
    }

    public static HashMap getAnalyticsProperties(CallHistoryFragment fragment) {
        return fragment.analyticICs;
    }

    public static ActionMode getActionMode(CallHistoryFragment fragment) {
        return fragment.actionMode;
    }

    /**
     * Writes false for every adapter position from 0 to getItemCount()-1, and writes nothing when
     * there are no items. SparseBooleanArray.append behaves like put when a key is not above the
     * largest one, so existing keys are overwritten rather than duplicated.
     */
    public static void clearCheckedItems(CallHistoryFragment fragment) {
        for (int i = 0; i < fragment.callLogAdapter.getItemCount(); i++) {
            fragment.callLogAdapter.checkedItems.append(i, false);
        }
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(CallHistoryFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static int getSelectedIndex(CallHistoryFragment fragment) {
        return fragment.selectedIndex;
    }

    public static void applyCallFilter(CallHistoryFragment fragment) {
        fragment.filterAdapterCalls();
    }

    public static int getLastIndex(CallHistoryFragment fragment) {
        return fragment.lastIndex;
    }

    public static boolean isPendingLoad(CallHistoryFragment fragment) {
        return fragment.pendingLoad;
    }

    public static boolean setLoadingMore(CallHistoryFragment fragment, boolean loadingMore) {
        fragment.loadingMore = loadingMore;
        return loadingMore;
    }

    public static boolean setRefreshing(CallHistoryFragment fragment, boolean refreshing) {
        fragment.refreshing = refreshing;
        return refreshing;
    }

    /**
     * Shows or hides the footer and its progress bar together. Before onCreateView the footer is
     * null and the call does nothing.
     */
    public static void setFooterLoadingVisible(CallHistoryFragment fragment, boolean visible) {
        View view = fragment.loadingFooterView;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            fragment.loadingFooterView.findViewById(R.id.more_tab_loading_progressbar)
                    .setVisibility(!visible ? View.GONE : View.VISIBLE);
        }
    }

    public static boolean setPendingLoad(CallHistoryFragment fragment, boolean pendingLoad) {
        fragment.pendingLoad = pendingLoad;
        return pendingLoad;
    }

    public static String setSearchQuery(CallHistoryFragment fragment, String searchQuery) {
        fragment.searchQuery = searchQuery;
        return searchQuery;
    }

    public static int setLastIndex(CallHistoryFragment fragment, int lastIndex) {
        fragment.lastIndex = lastIndex;
        return lastIndex;
    }

    public static TextView setEmptyBodyView(CallHistoryFragment fragment, TextView view) {
        fragment.emptyBodyView = view;
        return view;
    }

    public static ActionMode setActionMode(CallHistoryFragment fragment, ActionMode actionMode) {
        fragment.actionMode = actionMode;
        return actionMode;
    }

    public static int setSelectedIndex(CallHistoryFragment fragment, int selectedIndex) {
        fragment.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    /**
     * Any change to contacts, a single contact or a contact method reloads the whole list through
     * refreshCallLogs instead of updating single rows.
     */
    @Override
    public void onContactsChanged(List<Contact> updatedContacts) {
        refreshCallLogs();
    }

    @Override
    public void onContactChanged(Contact contact) {
        refreshCallLogs();
    }

    @Override
    public void onContactMethodChanged(ContactMethod contactMethod) {
        refreshCallLogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the listener before adding it keeps it from being attached twice when
        // filterAdapterCalls has already attached it.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onLazyLoad() {
        // The base lazy-load step runs before the list is filled.
        super.onLazyLoad();
        refreshCallLogs();
    }

    public final void filterAdapterCalls() {
        // Returns early while detached, because the service calls and resource lookups below need
        // an activity.
        if (getLifecycleActivity() == null) return;
        IronSource.debug("CallHistoryFragment", "filterAdapterCalls ALL_CALLS");
        DebugLog.setTextResource(this,
                R.string.calls_empty_screen_body, emptyScreenBodyText);
        ArrayList<CallLog> callLogList = gartaBexAPI.callingService.getCallLogs();
        // A non-empty list goes to the adapter. With an empty list, the outcome depends on
        // swipeRefreshLayout.isRefreshing(): updateEmptyView when it returns true, otherwise the empty
        // screen.
        if (callLogList.size() > 0) {
            if (recyclerView != null) {
                IronSource.debug("CallHistoryFragment", "onCallHistoryObtained() callLogList.setOnScrollListener(onScrollChangedCallback)");
                // Clearing all listeners, not only this one, drops any other scroll listener on
                // the list before scrollListener is added back once.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(scrollListener);
            }
            // The adapter gets the logs first, so that updateEmptyView sees a non-zero item count
            // and can show the list.
            callLogAdapter.setCallLogs(callLogList);
            updateEmptyView(callLogAdapter, noCallHistoryView, loadingView);
        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                updateEmptyView(callLogAdapter, noCallHistoryView, loadingView);
            } else {
                showEmptyState();
            }
        }
    }

    public final void showEmptyState() {
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (noCallHistoryView != null) noCallHistoryView.setVisibility(View.VISIBLE);
        // getResources() throws while the fragment is not attached, so the empty-state image is
        // loaded only after the isAdded check.
        if (emptyCallHistoryImage != null && isAdded())
            emptyCallHistoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_calls));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.calls_tab, menu);
    }


    /**
     * Asks for confirmation before blocking the other party of the call log at the given position.
     *
     * @param position adapter position of the call log
     */
    public void onBlockCallerRequested(int position) {
        // The flag makes the next onBlockStateChanged rebind the selected row. The contact method
        // stored after the dialog is shown is the one that onChoiceConfirmed blocks.
        selectionPending = true;
        showChoiceDialog(BaseBlockingFragment.TAG_BLOCK_DIALOG);
        selectedContactMethod = ((CallLog) callLogAdapter.getItem(position)).getOtherPartyContactMethod();
    }

    @Override
    public void onBlockStateChanged() {
        // Rebinds the holder, item and position that the adapter kept for its current selection,
        // then clears the flag so later block updates leave the row alone.
        dismissProgressDialog();
        if (selectionPending) {
            callLogAdapter.bindSelection(callLogAdapter.selectedHolder, callLogAdapter.selectedItem,
                    callLogAdapter.selectedPosition, 0);
            selectionPending = false;
        }
    }

    @Override
    public DialogFragment onCreateDialog(String dialogTag) {

        // The progress and recaptcha tags are compared exactly, the confirm tags ignoring case,
        // and unmatched tags go to the base class. The confirm bodies format the adapter's current
        // checked count, so with 3 checked rows the count 3 appears in the text.
        if (progressDialogTag.equals(dialogTag)) {
            final GartaBexCustomDialogFragment dialog = GartaBexCustomDialogFragment.newInstance(1,
                    null, false, true);
            return dialog;
        }
        if ("confirm_deletion".equalsIgnoreCase(dialogTag)) {
            final GartaBexCustomDialogFragment dialog = GartaBexCustomDialogFragment.newInstance(2,
                    String.format(getString(R.string.call_logs_delete_body), callLogAdapter.getCheckedCount()),
                    getString(R.string.title_delete_call_log),
                    getString(android.R.string.cancel),
                    getString(R.string.btn_lbl_delete));
            return dialog;
        } else if ("confirm_mark_read".equalsIgnoreCase(dialogTag)) {
            final GartaBexCustomDialogFragment dialog = GartaBexCustomDialogFragment.newInstance(4,
                    String.format(getString(R.string.call_logs_mark_read_body), callLogAdapter.getCheckedCount()),
                    getString(R.string.title_mark_call_log),
                    getString(android.R.string.cancel),
                    getString(R.string.btn_lbl_mark_read));
            return dialog;
        } else if ("deletion_error".equals(dialogTag)) {
            final GartaBexCustomDialogFragment dialog = GartaBexCustomDialogFragment.newInstance(3, getString(R.string.error_deleting_call_logs),
                    getString(R.string.title_error),
                    getString(R.string.btn_ok), true);
            return dialog;
        } else if (recaptchaDialogTag.equals(dialogTag)) {
            return RecaptchaDialogFragment.newInstance();
        } else if (NEEDS_TPTN_DIALOG.equals(dialogTag)) {
            // onPositiveOrNeutralClicked compares whichResponse with this same 111751 value.
            return GartaBexCustomDialogFragment.newInstance(111751,
                    getString(R.string.complete_action_number_needed),
                    getString(R.string.phone_number_required),
                    getString(R.string.btn_not_now),
                    getString(R.string.get_a_number));
        } else {
            return super.onCreateDialog(dialogTag);
        }
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int whichResponse) {
        // Any response other than 111751 confirms a bulk action on the checked rows. The analytics
        // properties carry the screen name and the checked count as text.
        if (whichResponse != 111751) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("screenname", getScreenName());
            properties.put("note", Integer.toString(callLogAdapter.getCheckedCount()));

            if (!StringCrypto.isEmpty(searchQuery)) {
                gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent(searchQuery, properties);
            }
            // checkedItems maps adapter positions to checked flags, and only positions whose value
            // is true are collected. For example, {0:true, 2:false, 5:true} yields the logs at
            // positions 0 and 5. The same list feeds both the mark-read path and the delete path.
            final SparseBooleanArray checkedItemIds = callLogAdapter.checkedItems;
            final ArrayList<CallLog> listOfCallLogToBeDeleted = new ArrayList<CallLog>();
            final int length = checkedItemIds.size();

            IronSource.debug("CallHistoryFragment", "length: "+length+", checkedItemIds: "+checkedItemIds);

            for (int i = 0; i < length; i++) {
                if (checkedItemIds.get(checkedItemIds.keyAt(i))) {
                    CallLog callLogToBeDeleted = (CallLog) callLogAdapter.getItem(checkedItemIds.keyAt(i));

                    listOfCallLogToBeDeleted.add(callLogToBeDeleted);
                }
            }

            // Tags are compared exactly here, while onCreateDialog matched them ignoring case. The
            // UserServiceImpl cast requires the user service to be that class; otherwise a
            // ClassCastException is thrown.
            if (dialog.getTag().equals("confirm_mark_read")) {
                GartaBexAPI serviceApi = gartaBexAPI;
                CallingService callingService = serviceApi.callingService;
                Persona currentPersona = ((UserServiceImpl) serviceApi.userService).currentUser.getCurrentPersona();
                CallingServiceImpl callingServiceImpl = (CallingServiceImpl) callingService;
                // The task goes to the calling service's executor with the current persona and
                // true.
                callingServiceImpl.executorService.execute(new MarkCallLogsReadTask(callingServiceImpl,
                        listOfCallLogToBeDeleted, currentPersona, true));
            } else if (dialog.getTag().equals("confirm_deletion")) {
                // When nothing is checked, no progress dialog appears and no task is queued.
                if (!listOfCallLogToBeDeleted.isEmpty()) {
                    showDialog(progressDialogTag);
                    CallingServiceImpl callingServiceImpl = gartaBexAPI.callingService;
                    callingServiceImpl.executorService.execute(new DeleteCallLogsTask(callingServiceImpl,
                            listOfCallLogToBeDeleted));
                }
            }

            // after we sent the request to delete callLogs, we finish the actionMode
            if (actionMode != null) {
                actionMode.finish();
            }
        } else {
            // The number-needed dialog is dismissed by its tag before CustomizeNumberActivity
            // opens.
            dismissDialog(NEEDS_TPTN_DIALOG);
            CustomizeNumberActivity.start(getContext());
        }
        // Dismissing with state loss allowed lets this still work after the host's state has been
        // saved.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode) {
        super.onResultReceived(requestCode, resultCode);
    }

    @Override
    public void onChoiceCancelled(ChoiceDialogFragment dialogHelper, int whichResponse) {
        super.onChoiceCancelled(dialogHelper, whichResponse);
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int whichResponse) {
        // Cancelling ends selection mode, whichever dialog was shown.
        if (actionMode != null) {
            actionMode.finish();
        }

        dialog.dismissInternal(false, false);
    }

    @Override
    public void onChoiceDismissed(ChoiceDialogFragment dialogHelper, int whichResponse) {
        // nothing done here.
    }

    @Override
    public String getScreenName() {
        return "CallHistoryViewController";
    }

    @Override
    public void onPermissionsGranted(int position, List<String> listViewResources) {
        callLogAdapter.forwardPermissionResult(position, listViewResources);
    }

    @Override
    public void onPermissionsDenied(int position, List<String> listViewResources) {
        // nothing done here.
    }

    @Override
    public void onChoiceConfirmed(ChoiceDialogFragment dialogHelper, int buttonTag) {
        super.onChoiceConfirmed(dialogHelper, buttonTag);
        // Both block dialog tags lead to the same task: the single stored contact method goes, in
        // a one-element list and with the current persona, to UpdateBlockedTask on the blocking
        // service's executor.
        if (dialogHelper.getTag().equalsIgnoreCase(BaseBlockingFragment.TAG_BLOCK_DIALOG)
                || dialogHelper.getTag().equalsIgnoreCase(BaseBlockingFragment.TAG_BLOCK_DIALOG_SECONDARY)) {
            List<ContactMethod> contacts = new ArrayList<>(1);
            contacts.add(selectedContactMethod);
            GartaBexAPI serviceApi = gartaBexAPI;
            BlockingServiceImpl blockingService = serviceApi.blockingService;
            Persona persona = ((UserServiceImpl) serviceApi.userService).currentUser.getCurrentPersona();
            blockingService.executorService.execute(new UpdateBlockedTask(blockingService,
                    false, contacts, persona));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // With readAgain set to false, the defaults from the preferences XML are applied only the
        // first time.
        super.onAttach(activity);
        PreferenceManager.setDefaultValues(activity, R.xml.preferences, false);
        // The activity is tried first, then the parent fragment. When neither implements
        // FABInterface the attach fails, so parent is never null once the fragment is attached.
        if (activity instanceof FABInterface) {
            parent = (FABInterface) activity;
        } else if (getParentFragment() instanceof FABInterface) {
            parent = (FABInterface) getParentFragment();
        } else {
            throw new ClassCastException("The parent of this class has to implement the interface FABInterface");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to EasyPermissions only while the adapter holds a pending request, and the
        // adapter's permissionHost receives the callbacks.
        if (callLogAdapter.permissionRequest != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callLogAdapter.permissionHost);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled before the skip check, so the calls menu appears even when
        // the rest of setup is skipped.
        setHasOptionsMenu(true);
        if (shouldSkipInit()) return;
        // The listener is registered here and removed in onDestroy, so it lives for the whole
        // fragment rather than for each view.
        gartaBexAPI.callingService.addListener(callingServiceListener);

        // The flag is the one that onSaveInstanceState writes. When it is true, selection mode is
        // restored in a runnable posted to the main looper, so the restore runs only after
        // onCreate returns.
        final boolean isInActionMode = savedInstanceState != null && savedInstanceState.getBoolean("IS_IN_ACTION_MODE_BUNDLE");

        if (isInActionMode) {
            new Handler(Looper.getMainLooper()).post(new RestoreActionModeRunnable(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gartaBexAPI.callingService.removeListener(callingServiceListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Selection mode counts as active whenever actionMode is non-null. The adapter's selection
        // state is merged into the same bundle and read back in onViewStateRestored.
        outState.putBoolean("IS_IN_ACTION_MODE_BUNDLE", actionMode != null);

        if(callLogAdapter != null) {
            outState.putAll(callLogAdapter.getSelectionState());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The adapter is null when onCreateView skipped setup, and then no selection is restored.
        if (callLogAdapter != null) {
            callLogAdapter.restoreSelectionState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_history, container, false);
        // Four colors are set for the refresh spinner, and the style's swipe_background is used
        // for its circle, falling back to white when the theme lacks that attribute.
        int[] colorsArray = new int[]{getResources().getColor(R.color.next_plus_accent), getResources().getColor(R.color.next_plus_color),
                getResources().getColor(R.color.credit_page_product_title_divider), getResources().getColor(R.color.entitlement_page_product_content_background)};

        int[] attrs = new int[]{R.attr.swipe_background};
        TypedArray typedArray = getLifecycleActivity().obtainStyledAttributes(attrs);
        int progressBackgroundColorStyleable = typedArray.getColor(0, getResources().getColor(android.R.color.white));

        // The TypedArray has to be recycled on both return paths. When setup is skipped, only the
        // bare layout is returned and every view field stays null, which is why other methods
        // check those fields for null.
        if (shouldSkipInit()) {
            typedArray.recycle();
            return rootView;
        }

        analyticICs.put("screenname", getScreenName());
        recyclerView = rootView.findViewById(R.id.list);
        callLogAdapter = new CallLogListAdapter(getLifecycleActivity(), getLifecycleActivity(), gartaBexAPI, this);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        loadingView = rootView.findViewById(R.id.loading);

        noCallHistoryView = rootView.findViewById(R.id.no_call_history);
        emptyScreenBodyText = rootView.findViewById(R.id.empty_screen_body);
        // Outside the native flavor, the empty-screen body is made INVISIBLE, so it is hidden but
        // still takes up its layout space.
        if (!getResources().getBoolean(R.bool.isNativeFlavor)) {
            emptyScreenBodyText.setVisibility(View.INVISIBLE);
        }
        emptyCallHistoryImage = rootView.findViewById(R.id.empty_call_history_list_imageView);
        gradientLayout = rootView.findViewById(R.id.gradient_layout);
        // In the native flavor the gradient background uses a shader factory chosen by the current
        // orientation, and that choice is made only when the view is created.
        if (getResources().getBoolean(R.bool.isNativeFlavor)) {
            ShapeDrawable.ShaderFactory sf;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                sf = new LandscapeGradientFactory(this);
            } else {
                sf = new PortraitGradientFactory(this);
            }
            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            paintDrawable.setShaderFactory(sf);
            gradientLayout.setBackground(paintDrawable);
        }
        // Inflated with the list as parent to get its layout parameters but left unattached;
        // setFooterLoadingVisible toggles it.
        loadingFooterView = inflater.inflate(R.layout.list_loading_layout, recyclerView, false);
        recyclerView.setAdapter(callLogAdapter);

        // Row clicks and long clicks go to listener objects built around this fragment.
        callLogAdapter.onClickListener = new CallLogClickListener(this);
        callLogAdapter.onLongClickListener = new CallLogLongClickListener(this);

        // Dialog tags emitted by the adapter are shown on the main thread, and the subscription is
        // handed to addDisposable.
        addDisposable(callLogAdapter.dialogRequests.observeOn(AndroidSchedulers.mainThread()).subscribe(this::showDialog));

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setColorSchemeColors(colorsArray);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(progressBackgroundColorStyleable);

        swipeRefreshLayout.setOnRefreshListener(new CallHistoryRefreshListener(this));

        typedArray.recycle();
        // This runs last because filterAdapterCalls needs the adapter, the empty views and
        // swipeRefreshLayout that are set above.
        filterAdapterCalls();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialer opens with a slide-from-bottom transition, and the item counts as handled.
        if (item.getItemId() == R.id.action_dialer) {
            startActivity(new Intent(getLifecycleActivity(), DialerActivity.class));
            getLifecycleActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        DebugLog.logFlag("setUserVisibleHint ", isVisibleToUser, "CallHistoryFragment");

        // The API object may not be set yet, hence the null check before the signup notification
        // is cancelled.
        if (isVisibleToUser) {
            GartaBexAPI serviceApi = gartaBexAPI;
            if (serviceApi != null) {
                serviceApi.signupNotificationCanceller.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the add in onResume.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Callers pass noCallHistoryView as root and loadingView as noDataView. Branches are checked
     * in order, so a populated adapter wins over the stored flag.
     */
    public final void updateEmptyView(RecyclerView.Adapter adapter,
                                      View root,
                                      View noDataView) {
        IronSource.debug("CallHistoryFragment", "showEmptyViewIfNeeded");
        CallingServiceImpl callingService = gartaBexAPI.callingService;
        UserService userService = callingService.userService;
        // Call logs are known to exist when the stored flag for the current persona is set
        boolean hasCallLogs;
        // A missing user service or a missing current user leaves hasCallLogs false.
        if (userService != null) {
            User user = ((UserServiceImpl) userService).currentUser;
            if (user != null) {
                Persona currentPersona = user.getCurrentPersona();
                boolean queriedFromNetwork = callingService.personaPreferences.forPersona(currentPersona)
                        .getBoolean("com.gartabex.android.HAS_QUERIED_CALL_LOG_HISTORY_FROM_NETWORK", false);
                boolean storedCallLogs = callingService.personaPreferences.forPersona(currentPersona)
                        .getBoolean("com.gartabex.android.HAS_CALL_LOGS", false);
                if (storedCallLogs && queriedFromNetwork || storedCallLogs && !queriedFromNetwork) {
                    hasCallLogs = true;
                } else {
                    hasCallLogs = false;
                }
            } else {
                hasCallLogs = false;
            }
        } else {
            hasCallLogs = false;
        }
        // With a populated adapter and isRefreshing() false, both the empty view and the loading view are
        // hidden and the list is shown.
        if (adapter.getItemCount() > 0 && !swipeRefreshLayout.isRefreshing()) {
            if (root != null) {
                root.setVisibility(View.GONE);
                // Clearing the image whenever the empty screen hides drops the drawable that
                // showEmptyState set.
                emptyCallHistoryImage.setImageDrawable(null);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (hasCallLogs && !swipeRefreshLayout.isRefreshing()) {
            // The adapter is empty but the stored flag is set, so the empty screen stays hidden
            // and the service's current logs decide between the list and the loading view. For
            // example, with the flag true, no refresh running and 0 logs from the service, the
            // loading view shows and the list hides.
            if (root != null) {
                root.setVisibility(View.GONE);
                emptyCallHistoryImage.setImageDrawable(null);
            }
            if (gartaBexAPI.callingService.getCallLogs().size() > 0) {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } else if (swipeRefreshLayout.isRefreshing()) {
            // While a refresh runs, the loading view shows whatever the item count is.
            if (root != null) {
                root.setVisibility(View.GONE);
                emptyCallHistoryImage.setImageDrawable(null);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // Nothing is loaded, the stored flag is not set and no refresh is running, so only the
            // empty screen shows.
            if (root != null) {
                root.setVisibility(View.VISIBLE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    public final void refreshCallLogs() {
        // Unlike filterAdapterCalls, this checks neither for an activity nor for a running
        // refresh. An empty list always shows the empty screen, and a non-empty list is ignored
        // while the adapter does not yet exist.
        ArrayList<CallLog> callLogList = gartaBexAPI.callingService.getCallLogs();
        if (callLogList.size() > 0) {
            if (callLogAdapter != null) {
                callLogAdapter.setCallLogs(callLogList);
                updateEmptyView(callLogAdapter, noCallHistoryView, loadingView);
            }
        } else {
            showEmptyState();
        }
    }
}
