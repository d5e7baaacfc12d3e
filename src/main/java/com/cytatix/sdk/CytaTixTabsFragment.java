/*
 * Builds the library screen shown inside the SDK dialog, choosing in onCreateView between a
 * no-data panel, a no-network notice, or the full library. The full library has tab buttons,
 * search and info buttons, and a category list. The list is rebuilt into the static mVerticalList
 * from CytaTixSDKCore.categories and each account's stored categories, then handed to a
 * CategoryListAdapter. After the views are built, static flags in CytaTixSDKCore decide whether
 * the campaign, search or info screen is pushed over this one at once. Every screen change goes
 * through CytaTixDialogFragment's static fragment manager and root view. While the fragment is
 * resumed it listens on the SDK event bus, and a completed sync asks the dialog to rebuild the
 * tabs.
 */
package com.cytatix.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Library screen with an cytatix tab and, when campaigns exist, a sticker tab. It shows a no-data
 * screen when there are no accounts, and it can immediately push the campaign, search or info
 * screen over itself.
 */
@SuppressLint("ValidFragment")
public class CytaTixTabsFragment extends Fragment
{
    private static final String logTag = CytaTixTabsFragment.class.getSimpleName();
    private View rootView;
    LinearLayout bottomLayout;
    CytatixTwoWayView stickerList;
    private RelativeLayout buttonsLayout;
    private View bottomShadow;
    private LinearLayout stickerLayout;
    private TextView noNetworkText;
    /**
     * Status strings joined by updateStatusText; the library build resets itemText, scrollText and
     * scrollStateText to empty, but categoryText keeps its last value.
     */
    String categoryText, itemText, scrollText, scrollStateText;
    /**
     * Created only when the full library is built, which is also the only path that installs the
     * list listeners that call updateStatusText and so touch this field.
     */
    private Toast toast;
    private CytatixSlidingTabLayout stickerGroupTabs;
    static ViewPagerCustomDuration viewPager;
    int pendingCount = 0, pendingIndex = 0, pendingTotal = 0;

    /**
     * Static, so one list is shared by every instance; it holds CategoryHeaderRow and ItemRow
     * entries in display order, with each ItemRow placed right after the header it belongs to.
     */
    protected static List<ListRow> mVerticalList = new ArrayList<ListRow>();
    private Button searchButton, infoButton, cytatixButton, stickerButton;
    /**
     * True while the cytatix tab is showing; each new instance starts with it selected, and the
     * retry handlers and the sync event pass its negation to refreshTabsFragment.
     */
    private boolean cytatixTabSelected = true;

    public boolean showStickersOnCreate = false;
    /**
     * Divisor and dp offset for the cytatix button's left padding: 4 and 35 with two tabs, 2 and
     * 40 when there are no campaigns. For example, if screenWidth is 1020 px and dpToPx(35)
     * returns 105, the padding is 1020/4 - 105 = 150 px.
     */
    int columnDivisor = 4, paddingOffset=35;
    /**
     * Static, so it counts consecutive no-data creations across instances and is reset to 0 once
     * accounts exist. It is read before it is incremented, so the slow-network message first
     * appears on the fourth no-data creation in a row (values 0, 1, 2, then 3).
     */
    private static int retryCount = 0;

    /**
     * Static handler bound to the Looper of the thread that initializes this class; onResume posts
     * the adapter refresh on it, and the recycler listener clears everything pending on it.
     */
    static final Handler handler = new Handler();

    /**
     * Returns early with the no-data panel when there are no accounts, or with the no-network
     * notice. Otherwise it builds the tabs and list unless a sync is running, and then may push
     * another screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        IPR_SendInstance.primeSendInstanceId(getActivity());
        rootView = inflater.inflate(R.layout.im_fr_cytatix_tabs, container, false);

        Log.i(logTag, "Build is: CytatixSDK-1.0.25-443");

        RelativeLayout noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data);
        if ( !CytaTixSDKCore.hasAccounts() )
        {
            noDataLayout.setVisibility(View.VISIBLE);
            final Button retryButton = (Button) rootView.findViewById(R.id.no_data_try_again);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes true when the cytatix tab was not the selected one.
                    CytaTixDialogFragment.cytaTixDialogFragment.refreshTabsFragment(!cytatixTabSelected);
                }
            });

            noDataLayout.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CytaTixDialogFragment.cytaTixDialogFragment.refreshTabsFragment(!cytatixTabSelected);
                }
            });
            TextView noDataText = (TextView) rootView.findViewById(R.id.no_data_text);

            // Text is chosen by priority. With no sync requested, the network message is shown.
            // Otherwise, from the fourth no-data creation in a row the slow message is shown.
            // Otherwise, while registration, config or account work is flagged, the retry button
            // is hidden and the text stays as inflated.
            if ( !CytaTixSDKCore.syncRequested )
            {
                noDataText.setText("Please check your network connection and try again...");
            }
            else if ( retryCount >= 3 )
            {
                noDataText.setText("Things are running a little slow, please check your network connection and try again.");
            }
            else if ( CytaTixSDKCore.deviceRegistered || CytaTixSDKCore.configPending || CytaTixSDKCore.accountPending )
            {
                retryButton.setVisibility( View.INVISIBLE);
            }

            retryCount++;
            // On this path stickerList, toast and the listeners are never set, so onResume finds
            // no list and skips the adapter refresh.
            return rootView;
        }

        noDataLayout.setVisibility(View.GONE);

        retryCount = 0;
        rootView.setBackgroundResource(R.drawable.im_cytatix_view_border);
        noNetworkText = (TextView) rootView.findViewById(R.id.no_network);

        stickerLayout = (LinearLayout) rootView.findViewById(R.id.sticker_layout);
        // INVISIBLE keeps the sticker area's space in the layout; the cytatix tab handler sets it
        // INVISIBLE again when switching back.
        stickerLayout.setVisibility(View.INVISIBLE);
        stickerList = (CytatixTwoWayView) rootView.findViewById(R.id.cytatix_two_way_iew);
        buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.ButtonsLayout);
        bottomShadow = rootView.findViewById(R.id.BottomButtonDropShadow);

        stickerList.setLongClickable(true);

        // While a sync runs the whole library build is skipped and the views stay as inflated; the
        // pending-screen block below then pushes the campaign screen on a fresh creation.
        if ( !CytaTixSDKCore.syncing )
        {
            if ( !CytaTixSDKCore.syncRequested && !CytaTixSDKCore.hasAccounts() )
            {
                // No network: hide the library and show the notice
                RelativeLayout tabsLayout = (RelativeLayout) rootView.findViewById(R.id.TabsLayout);
                tabsLayout.setVisibility(View.GONE);
                noNetworkText.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.GONE);
                bottomShadow.setVisibility(View.GONE);
                return rootView;
            }

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
            display.getMetrics(outMetrics);
            // Usable width is the screen's pixel width minus 20 dp. Every tab-button padding below
            // is a quarter (or a half) of this minus a fixed dp offset, which shifts the icon and
            // text to the right inside the button.
            final int screenWidth = outMetrics.widthPixels - CytatixViewUtils.dpToPx(20);

            searchButton = (Button) rootView.findViewById(R.id.BtnSearchCytatix);
            searchButton.setPadding( screenWidth/4 - CytatixViewUtils.dpToPx(45), 0, 0, 0 );
            searchButton.setCompoundDrawablePadding(10);
            searchButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    // A click that arrives after this fragment is detached does nothing, so no
                    // transaction is started from a removed screen.
                    if ( CytaTixTabsFragment.this.isAdded() )
                    {
                        IDM_Event.trackLibrarySearchOpened();

                        // Replaces the dialog's root container, so the search screen takes this
                        // fragment's place, and Back returns here through the "search_frag"
                        // back-stack entry.
                        FragmentManager fragmentManager = CytaTixDialogFragment.fragmentManager;
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.setCustomAnimations( R.anim.im_enter, R.anim.im_exit, R.anim.im_pop_enter, R.anim.im_pop_exit);
                        Fragment fragment = new SearchListFragment();
                        fragmentTransaction.replace(CytaTixDialogFragment.rootView.getId(), fragment, "image_list_fragment1").addToBackStack("search_frag");
                        // Commits even after the activity's state has been saved; the cost is that
                        // the transaction can be lost if the state is later restored.
                        fragmentTransaction.commitAllowingStateLoss();

                        // This flag is read by the pending-screen block at the end of
                        // onCreateView. While it stays true, every recreation of this fragment
                        // pushes the search screen again, unless an earlier branch there applies.
                        CytaTixSDKCore.receivingSticker = true;
                    }
                }
            });

            infoButton = (Button) rootView.findViewById(R.id.BtnInfo);
            infoButton.setPadding( screenWidth/4 - CytatixViewUtils.dpToPx(37), 0, 0, 0 );
            infoButton.setCompoundDrawablePadding(10);
            infoButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    if ( CytaTixTabsFragment.this.isAdded() )
                    {
                        IDM_Event.trackLibraryInfoOpened();

                        FragmentManager fragmentManager = CytaTixDialogFragment.fragmentManager;
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.setCustomAnimations( R.anim.im_enter, R.anim.im_exit, R.anim.im_pop_enter, R.anim.im_pop_exit);
                        Fragment fragment = new InfoFragment();
                        fragmentTransaction.replace(CytaTixDialogFragment.rootView.getId(), fragment, "info_fragment1").addToBackStack("info_frag");
                        fragmentTransaction.commitAllowingStateLoss();

                        // Same as for search: while this flag stays true, a recreation pushes the
                        // info screen again, but only if no earlier pending-screen branch applies.
                        CytaTixSDKCore.libraryOpen = true;
                    }
                }
            });

            cytatixButton = (Button) rootView.findViewById(R.id.cytatix_button);
            cytatixButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public
                void onClick (View v)
                {
                    // Already selected: no event is tracked and the styling is not redone.
                    if ( cytatixTabSelected )
                    {
                        return;
                    }

                    IDM_Event.trackLibraryTabSelected(IDM_Event.LibraryTab.cytatix);

                    cytatixTabSelected = true;

                    cytatixButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_cytatix_icon, 0, 0, 0);
                    cytatixButton.setBackgroundResource(R.drawable.im_cytatix_tab_left_selected);
                    // Uses the current columnDivisor and paddingOffset, so the padding matches the
                    // half-width layout when there are no campaigns.
                    cytatixButton.setPadding( screenWidth/columnDivisor - CytatixViewUtils.dpToPx(paddingOffset), 0, 0, 0 );
                    cytatixButton.setCompoundDrawablePadding(10);
                    cytatixButton.setTextColor(CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_teal));

                    stickerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_sticker_icon_gray, 0, 0, 0);
                    stickerButton.setBackgroundResource(R.drawable.im_sticker_tab_right_deselected);
                    stickerButton.setPadding( screenWidth/4 - CytatixViewUtils.dpToPx(50), 0, 0, 0 );
                    stickerButton.setCompoundDrawablePadding(10);
                    stickerButton.setTextColor(CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_gray));

                    // Hides the sticker area and shows the list, the bottom buttons and their
                    // shadow, restoring the cytatix tab's content.
                    stickerLayout.setVisibility(View.INVISIBLE);

                    stickerList.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    bottomShadow.setVisibility(View.VISIBLE);
                }
            });

            // Assigned after the cytatix listener is built. That is fine because the listener reads
            // the field only when clicked.
            stickerButton = (Button) rootView.findViewById(R.id.sticker_button);
            stickerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_sticker_icon_gray, 0, 0, 0);
            stickerButton.setBackgroundResource(R.drawable.im_sticker_tab_right_deselected);
            stickerButton.setPadding( screenWidth/4 - CytatixViewUtils.dpToPx(50), 0, 0, 0 );
            stickerButton.setCompoundDrawablePadding(10);
            stickerButton.setTextColor(CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_gray));

            // Find the sliding tabs within the fragment layout
            stickerGroupTabs = (CytatixSlidingTabLayout) rootView.findViewById(R.id.stickerGroupPageScrollContainer);

            // Without campaigns the sticker tab and divider are hidden, and the cytatix button is
            // padded as if it spans half the width.
            if ( !Campaign.hasCampaigns(CytaTixSDKCore.getContext().getContentResolver()) )
            {
                columnDivisor = 2;
                paddingOffset = 40;
                rootView.findViewById(R.id.view_tab_divider).setVisibility( View.GONE);
                stickerButton.setVisibility( View.GONE);
                // With no campaigns the cytatix button is padded as half-width; for example, with
                // screenWidth 1020 px the padding is 510 px minus dpToPx(40).
                cytatixButton.setPadding( screenWidth/columnDivisor - CytatixViewUtils.dpToPx(paddingOffset), 0, 0, 0 );
                cytatixButton.setCompoundDrawablePadding(10);
            }

            // Start with the cytatix tab selected
            cytatixButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_cytatix_icon, 0, 0, 0);
            cytatixButton.setBackgroundResource(R.drawable.im_cytatix_tab_left_selected);
            // Repeats the padding after the branch above so that it uses whichever divisor and
            // offset are now in effect.
            cytatixButton.setPadding( screenWidth/columnDivisor - CytatixViewUtils.dpToPx(paddingOffset), 0, 0, 0 );
            cytatixButton.setCompoundDrawablePadding(10);
            cytatixButton.setTextColor(CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_teal));

            itemText = "";
            scrollText = "";
            scrollStateText = "";

            toast = Toast.makeText(CytaTixSDKCore.getContext(), "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

            {
                // The list is static, so it is cleared and rebuilt on every view creation. Headers
                // from CytaTixSDKCore.categories come first, in that order. Accounts are then
                // merged in below their headers.
                mVerticalList.clear();
                // Metadata handed to the adapter: the number of ItemRows and the account count of
                // each ItemRow, in list order.
                final CytatixCampaignCollectionMetaData data = new CytatixCampaignCollectionMetaData();

                for ( int i = 0; i < CytaTixSDKCore.categories.size(); i++)
                {
                    mVerticalList.add(new CategoryHeaderRow(CytaTixSDKCore.categories.get(i).getName()));
                }

                for ( int i = 0; i < CytaTixSDKCore.accounts.size(); i++ )
                {
                    boolean foundMatch = false;
                    Account account = CytaTixSDKCore.accounts.get(i);

                    // Starts as an empty list, so a JSONException from parsing leaves this account
                    // with no categories, and the account is then placed in no row.
                    List<Category> categories = new ArrayList<Category>();
                    try
                    {
                        categories = IPR_Category.parseCategories(Category.queryCategories(CytaTixSDKCore.getContext().getContentResolver(), account.accountId), account.accountId );
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    if ( categories != null )
                        categories.size();

                    // The label lets continue OUTER move straight to the account's next category
                    // once this one is placed. An account with several categories therefore
                    // appears once under each matching header.
                    OUTER:
                    for ( int j = 0; j < categories.size(); j++ )
                    {
                        foundMatch=false;
                        for ( int k = 0; k < mVerticalList.size(); k++ )
                        {
                            // The first header whose title equals the category name, ignoring
                            // case, receives the account.
                            if ( mVerticalList.get(k).isHeader() )
                            {
                                CategoryHeaderRow catInstance = (CategoryHeaderRow)mVerticalList.get(k);

                                if ( categories.get(j).getName().equalsIgnoreCase(catInstance.title) )
                                {
                                    // If the header is followed by an ItemRow, the account is
                                    // appended to it; if the next row is another header, a new
                                    // ItemRow is inserted between them. Example: starting from [A,
                                    // B], account x in category b gives [A, B, Item(x)]; then
                                    // account y in category a gives [A, Item(y), B, Item(x)].
                                    if ( mVerticalList.size() > k + 1 )
                                    {
                                        if ( !mVerticalList.get(k + 1).isHeader() )
                                        {
                                            ((ItemRow)mVerticalList.get(k + 1)).accounts.add(account);
                                        }
                                        else
                                        {
                                            List<Account> accountList = new ArrayList<Account>();
                                            accountList.add(account);
                                            mVerticalList.add(k + 1, new ItemRow(accountList, 0, 0));
                                        }
                                        foundMatch=true;
                                        continue OUTER;
                                    }
                                    else if ( mVerticalList.size() == k + 1 )
                                    {
                                        List<Account> accountList = new ArrayList<Account>();
                                        accountList.add(account);
                                        mVerticalList.add(k + 1, new ItemRow(accountList, 0, 0));
                                        foundMatch=true;
                                        continue OUTER;
                                    }
                                }
                            }
                        }

                        // No header has that name, so a new header and ItemRow are appended at the
                        // end. Such categories follow all core categories in the order accounts
                        // bring them, and later accounts can match the new header.
                        if ( !foundMatch )
                        {
                            mVerticalList.add(new CategoryHeaderRow(categories.get(j).getName()));

                            List<Account> accountList = new ArrayList<Account>();
                            accountList.add(account);
                            mVerticalList.add(new ItemRow(accountList, 0, 0));
                        }
                    }

                    // Recounted after every account, so data ends up describing the final list. An
                    // ItemRow whose accounts is null still counts as a row but adds no entry to
                    // rowCounts.
                    int numberOfRows = 0;
                    ArrayList<Integer> rowCounts = new ArrayList<Integer>();

                    for ( Object obj : mVerticalList )
                    {
                        if (obj instanceof ItemRow)
                        {
                            if (((ItemRow)obj).accounts != null )
                                rowCounts.add(((ItemRow)obj).accounts.size());

                            numberOfRows++;
                        }
                    }

                    data.rowCounts = rowCounts;
                    data.numberOfRows = numberOfRows;
                }

                // Click and long press only record the position in the status strings. The long
                // press returns true, so the event counts as handled.
                stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        categoryText = "Category Row: " + position;
                        itemText = "Item clicked: " + position;

                        updateStatusText();
                    }
                });
                stickerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                {
                    @Override
                    public boolean onItemLongClick (AdapterView< ? > parent, View view, int position, long id)
                    {
                        categoryText = "Category Row: " + position;
                        itemText = "Item long pressed: " + position;

                        updateStatusText();
                        return true;
                    }
                });
                stickerList.setOnScrollListener(new CytatixTwoWayView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(CytatixTwoWayView view, int scrollState)
                    {
                        String scrollStateString = "Undefined";

                        // Maps the list's scroll-state codes as labeled here: 0 is Idle, 1 is
                        // Dragging, 2 is Flinging; any other value stays Undefined.
                        switch (scrollState)
                        {
                            case 2:
                                scrollStateString = "Flinging";
                                break;

                            case 0:
                                scrollStateString = "Idle";
                                break;

                            case 1:
                                scrollStateString = "Dragging";
                                break;
                        }

                        scrollStateText =
                                "Scroll state changed: " + scrollStateString;

                        updateStatusText();

                    }

                    @Override
                    public void onScroll( CytatixTwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                        scrollText = "Scroll (first: " + firstVisibleItem + ", count = " + visibleItemCount + ")";

                        updateStatusText();
                    }
                });

                stickerList.setRecyclerListener(new CytatixTwoWayView.CytatixRecyclerListener()
                {
                    @Override
                    public void onMovedToScrapHeap(View view)
                    {
                        // Assumes every recycled view carries a CategoryViewHolder tag with a
                        // non-null row.
                        CategoryListAdapter.CategoryViewHolder holder = (CategoryListAdapter.CategoryViewHolder)view.getTag();

                        // A row position of -1 removes every callback and message on the shared
                        // static handler, which also drops a refresh that onResume posted.
                        if (holder.row.position == -1)
                        {
                            // Remove any pending posts from the handler's message queue
                            handler.removeCallbacksAndMessages(null);
                        }

                    }
                });

                final CategoryListAdapter categories_adapter = new CategoryListAdapter(CytaTixTabsFragment.this, data);
                stickerList.setAdapter(categories_adapter);

            }
        }

        // Campaign Sync Pending
        {
            // Reached on the syncing path and on the full-library path, but not after the no-data
            // or no-network returns. The branches are tried in order, and the first two apply only
            // to a fresh creation with no saved state.
            if ( savedInstanceState == null && CytaTixSDKCore.syncing )
            {
                FragmentManager fragmentManager = CytaTixDialogFragment.fragmentManager;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new CampaignFragment();
                fragmentTransaction.replace(CytaTixDialogFragment.rootView.getId(), fragment, "campaign_fragment1").addToBackStack("campaign_frag");
                fragmentTransaction.commitAllowingStateLoss();
            }
            else if ( savedInstanceState == null && CytaTixSDKCore.pendingUrl != null && CytaTixSDKCore.pendingUrl.length() > 0 )
            {
                Account account = null;
                for ( int i = 0; i < CytaTixSDKCore.accounts.size(); i++ )
                {
                    if ( CytaTixSDKCore.pendingUrl.equalsIgnoreCase(CytaTixSDKCore.accounts.get(i).url) )
                    {
                        account = CytaTixSDKCore.accounts.get(i);
                        break;
                    }
                }

                if ( account != null )
                {
                    try
                    {
                        // Loads the matched account's campaigns into the shared campaignList
                        // before the campaign screen is pushed; on a JSONException the previous
                        // list stays.
                        CytaTixSDKCore.campaignList = IPR_Campaign.parseCampaigns(Campaign.queryCampaigns(CytaTixSDKCore.getContext().getContentResolver(), account.accountId), account.accountId );
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    IDM_Event.trackSelected(account.accountId, IDM_Event.CytatixSelectedFrom.library);

                    FragmentManager fragmentManager = CytaTixDialogFragment.fragmentManager;
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Fragment fragment = new CampaignFragment();
                    fragmentTransaction.replace(CytaTixDialogFragment.rootView.getId(), fragment, "campaign_fragment1").addToBackStack("campaign_frag");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
            else if ( CytaTixSDKCore.receivingSticker )
            {
                FragmentManager fragmentManager = CytaTixDialogFragment.fragmentManager;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment fragment = new SearchListFragment();
                fragmentTransaction.replace(CytaTixDialogFragment.rootView.getId(), fragment, "image_list_fragment1").addToBackStack("search_frag");
                fragmentTransaction.commitAllowingStateLoss();

                CytaTixSDKCore.receivingSticker = true;
            }
            else if ( CytaTixSDKCore.libraryOpen )
            {
                FragmentManager fragmentManager = CytaTixDialogFragment.fragmentManager;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment fragment = new InfoFragment();
                fragmentTransaction.replace(CytaTixDialogFragment.rootView.getId(), fragment, "info_fragment1").addToBackStack("info_frag");
                fragmentTransaction.commitAllowingStateLoss();

                CytaTixSDKCore.libraryOpen = true;
            }
        }

        // A "sticker" registration error, matched ignoring case, is cleared once the view gets
        // past the no-data and no-network returns.
        if ( CytaTixSDKCore.registrationError != null && CytaTixSDKCore.registrationError.equalsIgnoreCase("sticker") )
        {
            CytaTixSDKCore.registrationError = null;
        }

        return rootView;
    }

    /**
     * Joins the non-empty status strings with newlines in a fixed order: category, item, scroll,
     * scroll state. Example: "Category Row: 2", "Item clicked: 2", an empty scroll string and
     * "Scroll state changed: Idle" give three lines. The result only replaces the toast's text.
     */
    void updateStatusText()
    {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(categoryText))
        {
            sb.append(categoryText);
        }

        if (!TextUtils.isEmpty(itemText))
        {
            if (sb.length() != 0)
            {
                sb.append("\n");
            }
            sb.append(itemText);
        }

        if (!TextUtils.isEmpty(scrollText))
        {
            if (sb.length() != 0)
            {
                sb.append("\n");
            }
            sb.append(scrollText);
        }
        if (!TextUtils.isEmpty(scrollStateText))
        {
            if (sb.length() != 0)
            {
                sb.append("\n");
            }
            sb.append(scrollStateText);
        }

        toast.setText(sb.toString());
    }

    /**
     * Posts the adapter's refreshRunnable 50 ms later, but only when the list and its adapter
     * exist; the adapter is absent during a sync or on the no-data path. Then it registers for bus
     * events, which onPause undoes, so sync events arrive only while the fragment is resumed.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if ( stickerList != null )
        {
            CategoryListAdapter adapter = ((CategoryListAdapter)stickerList.getAdapter());
            if ( handler != null && adapter != null )
            {
                handler.postDelayed(adapter.refreshRunnable, 50);
            }
        }

        CytaTixSDKCore.eventBus.register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        CytaTixSDKCore.eventBus.unregister(this);
    }

    /**
     * A finished sync rebuilds the tabs through the dialog fragment, passing whether the cytatix
     * tab was deselected.
     */
    @Subscribe public void dataSyncCompleted(CytatixSyncCompletedEvent event)
    {
        CytaTixDialogFragment.cytaTixDialogFragment.refreshTabsFragment( !cytatixTabSelected);
    }
}
