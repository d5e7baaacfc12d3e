/*
 * Shows three fixed tips under a header, and opens either a find-friends choice dialog or an
 * earn-credits dialog whose offer-wall and video options are handed to the ads service. One shared
 * instance is kept in a static field: getInstance creates it and onDestroy clears it. The earning
 * listener is added to the ads service in onCreate and removed in onDestroy, so each instance
 * registers and unregisters the same object. Static helpers expose the list view and the two
 * private dialog methods to other classes given this fragment.
 */
package com.gartabex.android.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartabex.ads.EarningServiceListener;
import com.gartabex.android.R;
import com.gartabex.android.adapter.MakeItFreeAdapter;
import com.gartabex.android.earning.EarningCookieImpl;
import com.gartabex.android.interfaces.EarningCreditsDialogInterface;
import com.gartabex.data.impl.MakeItFreeTips;

import java.util.ArrayList;
import java.util.List;

import unnamed.TipItemClickListener;
import unnamed.FindFriendsOptionListener;
import unnamed.EarningEventListener;

public class MakeItFreeFragment extends BaseFragment implements EarningCreditsDialogInterface {
    /**
     * Passed to showOfferWall and showVideos as the caller tag.
     */
    public static final String TAG = "MakeItFreeFragment";

    /**
     * Package.toString() gives "package " plus the package name, and no separator is added. The
     * tag therefore reads "package com.gartabex.android.fragmentTAG_DIALOG_EARNING_NO_INVENTORY".
     */
    public static final String TAG_DIALOG_EARNING_NO_INVENTORY = MakeItFreeFragment.class.getPackage() + "TAG_DIALOG_EARNING_NO_INVENTORY";
    public static final String TAG_DIALOG_EARNING_ERROR = MakeItFreeFragment.class.getPackage() + "TAG_DIALOG_EARNING_ERROR";

    protected static final int ID_DIALOG_EARNING_NO_INVENTORY = 2;
    protected static final int ID_DIALOG_EARNING_ERROR = 3;
    /**
     * Created with the fragment and passed this fragment. The same object is added in onCreate and
     * removed in onDestroy.
     */
    private EarningServiceListener earningListener = new EarningEventListener(this);
    private static MakeItFreeFragment instance;
    private ListView listView;
    private List<MakeItFreeTips> tips;

    /**
     * The first call creates the instance and later calls return that same object until it is
     * destroyed. Any fields it holds, such as listView and tips, carry over between uses.
     */
    public static MakeItFreeFragment getInstance() {
        if (instance == null) {
            instance = new MakeItFreeFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each onCreate registers the listener once, and onDestroy removes that same object, so a
        // destroyed fragment does not stay registered.
        gartaBexAPI.getAdsService().addEarningListener(earningListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        gartaBexAPI.getAdsService().removeEarningListener(earningListener);

        // The static field is cleared only if it still points to this object. If a newer instance
        // already took its place, destroying the older one leaves the newer instance in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = layoutInflater.inflate(R.layout.fragment_make_it_free, container, false);

        bindListView(mainView);

        // bindListView must run first, because setupTips uses listView.
        setupTips();

        return mainView;
    }

    private void bindListView(View mainView) {
        listView = (ListView) mainView.findViewById(R.id.list_view);
    }

    /**
     * Instantiate the tips list and populate the ListView based on that list.
     * This also sets the click listener for the items in the ListView.
     */
    private void setupTips() {
        //Add the header view above the tips
        View header = View.inflate(getActivity(), R.layout.make_it_free_header, null);
        // Before Android 4.4, addHeaderView had to be called before setAdapter, which this order
        // meets. The header takes position 0, so in the item-click callback the first tip arrives
        // at position 1 and the third at position 3.
        listView.addHeaderView(header);

        // A new list is built on every view creation, so the shared instance does not pile up
        // duplicate tips when its view is recreated.
        tips = new ArrayList<MakeItFreeTips>();

        MakeItFreeTips tip1 = new MakeItFreeTips(getString(R.string.tips_invite_friends), getString(R.string.tips_invite_friends_body));
        tips.add(tip1);

        MakeItFreeTips tip2 = new MakeItFreeTips(getString(R.string.tips_find_and_found), getString(R.string.tips_find_and_found_body));
        tips.add(tip2);

        MakeItFreeTips tip3 = new MakeItFreeTips(getString(R.string.tips_earn_credit), getString(R.string.tips_earn_credit_body));
        tips.add(tip3);

        // The application context is passed to the adapter, not the activity.
        MakeItFreeAdapter adapter = new MakeItFreeAdapter(getActivity().getApplicationContext(), tips);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new TipItemClickListener(this));
    }

    private void showFindFriendsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.find_friends_dialog_title));
        // Two options in insertion order: phone number at index 0 and email address at index 1.
        // FindFriendsOptionListener receives the chosen index.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(getString(R.string.dialog_phone_number));
        arrayAdapter.add(getString(R.string.dialog_email_address));

        builder.setAdapter(arrayAdapter, new FindFriendsOptionListener(this));

        builder.show();
    }

    private void showEarnCreditsDialog() {
        EarnCreditsDialogFragment dialog = EarnCreditsDialogFragment.newInstance();

        //Set title and body
        dialog.setDialogTitle(getString(R.string.calling_error_402_earn_button).toUpperCase());
        dialog.setDialogBody(getString(R.string.tips_earn_credit_body));

        dialog.setDialogOptions(false, false, false, true, true, false);
        //Show the dialog as a child for this fragment
        dialog.setCallingActivity("makeItFree");
        // This tag must match the one passed to dismissDialog in onCompleteOffers and
        // onWatchVideo, or the dialog stays open.
        dialog.show(getChildFragmentManager(), "com.gartabex.android.fragment.DIALOG_EARN_CREDITS");
    }

    @Override
    protected DialogFragment onCreateDialog(String which) {
        // Both tags fall through to the default dialog
        if (TAG_DIALOG_EARNING_NO_INVENTORY.equals(which)) {
        } else if (TAG_DIALOG_EARNING_ERROR.equals(which)) {
        }

        return super.onCreateDialog(which);
    }

    @Override
    public void onEarnCredits() {

    }

    @Override
    public void onInviteUser() {

    }

    @Override
    public void onCompleteOffers() {
        // The earn dialog is closed and a progress dialog with an empty message is shown before
        // the ads service opens the offer wall. The cookie is built from both the application
        // context and the activity.
        dismissDialog("com.gartabex.android.fragment.DIALOG_EARN_CREDITS");

        showProgressDialog("");

        gartaBexAPI.getAdsService().showOfferWall(new EarningCookieImpl(this.getActivity().getApplicationContext(), this.getActivity()), TAG);
    }

    @Override
    public void onWatchVideo() {
        // Same steps as onCompleteOffers, but ending in showVideos.
        dismissDialog("com.gartabex.android.fragment.DIALOG_EARN_CREDITS");

        showProgressDialog("");

        gartaBexAPI.getAdsService().showVideos(new EarningCookieImpl(this.getActivity().getApplicationContext(), this.getActivity()), TAG);
    }

    @Override
    public void onBuyCredits() {

    }

    @Override
    public void onDialogCancelled() {

    }

    @Override
    public void onMakeCall() {

    }

    /**
     * Lets other classes reach the private listView. It is null until onCreateView has run.
     */
    public static ListView getListView(MakeItFreeFragment aMakeItFreeFragment) {
        return aMakeItFreeFragment.listView;
    }

    public static void showFindFriends(MakeItFreeFragment aMakeItFreeFragment) {
        aMakeItFreeFragment.showFindFriendsDialog();
    }

    public static void showEarnCreditsFor(MakeItFreeFragment aMakeItFreeFragment) {
        aMakeItFreeFragment.showEarnCreditsDialog();
    }
}
