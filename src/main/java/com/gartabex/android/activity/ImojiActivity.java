/*
 * Lets the user browse cutout images on three pager pages and create a new cutout, then returns
 * the saved cutout to the caller. The search box in the action bar shows results as a tagged
 * fragment on the back stack, and back presses unwind that stack before closing. Creating a cutout
 * opens the editor under request code 1001. A successful result hands the outlined bitmap from
 * EditorBitmapCache to a local broadcast receiver, shows a progress dialog and starts a 30-second
 * timer. When the create broadcast arrives, the receiver saves the bitmap as a PNG and returns its
 * URI and id.
 */
package com.gartabex.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartabex.android.R;
import com.gartabex.android.fragment.FavoriteImojiFragment;
import com.gartabex.android.fragment.ImojiCategoriesFragment;
import com.gartabex.android.fragment.ImojiCategoryFragment;
import com.gartabex.android.fragment.ImojiFragment;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;
import com.gartabex.android.interfaces.FavoriteImojiInterface;
import com.gartabex.android.util.ImojiUtil;
import com.gartabex.android.util.MediaUtil;
import com.gartabex.android.util.UIUtils;
import com.gartabex.android.view.FindGifSlidingTabLayout;
import com.gartabex.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.editor.ImojiEditorActivity;
import io.imoji.sdk.editor.util.EditorBitmapCache;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.response.ImojisResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements FavoriteImojiInterface by holding the current ActionMode, which any page change
 * finishes.
 */
public class ImojiActivity extends BaseActivity implements FavoriteImojiInterface {

    /**
     * If the launching intent has this extra, with any value, onCreate opens the editor at once.
     */
    public static final String INTENT_CREATE_IMOJI = "create_imoji";
    /**
     * Result extra holding the saved PNG's file URI as a string.
     */
    public static final String INTENT_IMOJI_URL = "intent_imoji_url";
    /**
     * Result extra holding the cutout's identifier, or an empty string when none is passed.
     */
    public static final String INTENT_IMOJI_ID = "intent_imoji_id";
    private ViewPager viewPager;

    private ImojiFragment imojiFragment;
    private EditText searchInputText;
    private ImojiAdapter imojiAdapter;
    private String searchString;

    private ImojiCreateReceiver imojiReceiver;

    /**
     * Started once the editor returns OK. If it runs out before the broadcast path finishes the
     * activity, it shows a generic error and finishes. onDestroy cancels it.
     */
    private CountDownTimer timeOutCreateCutout;
    /**
     * Null whenever no action mode is active; read and written through getActionMode and
     * setActionMode.
     */
    public ActionMode actionMode = null;

    /**
     * This code and the KitKat one share one onActivityResult branch.
     */
    private static final int REQUEST_SELECT_PHOTO = 1337;
    private static final int REQUEST_SELECT_PHOTO_KITKAT = 1338;
    private static final String TAG = "ImojiActivity";

    private static final int ID_DIALOG_PROGRESS = 1;
    protected static final String TAG_DIALOG_PROGRESS = GartaBexLinks.class.getSimpleName() + "TAG_DIALOG_PROGRESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it.
        setAppTheme();
        super.onCreate(savedInstanceState);
        setupActionBar(true, true);
        setContentView(R.layout.activity_imoji);
        // Order matters: bindUiElements assigns viewPager, which setUpViewPager and setTabs use,
        // and setUpActionbar assigns searchInputText, which setListeners dereferences.
        bindUiElements();
        setUpViewPager();
        setTabs();
        setUpActionbar();
        setListeners();
        if(getIntent() != null && getIntent().hasExtra(INTENT_CREATE_IMOJI)){
            selectBitmapForImoji();
        }
        // onActivityResult calls imojiReceiver.setImojiBitmap, so the receiver must exist before
        // an editor result is delivered.
        imojiReceiver = new ImojiCreateReceiver();
        // Registered with LocalBroadcastManager, so only in-process broadcasts with this exact
        // action string reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(imojiReceiver, new IntentFilter("IMOJI_CREATE_INTERNAL_INTENT_ACTION"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow goes through onBackPressed, so it also unwinds a search result first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                eventConsumed = true;
                break;

            default:
                eventConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return eventConsumed;
    }

    /**
     * Sets the boolean extra RETURN_IMMEDIATELY_BUNDLE_ARG_KEY to true; the editor's answer comes
     * back to onActivityResult under request code 1001.
     */
    private void selectBitmapForImoji() {
        Intent intent = new Intent(this, ImojiEditorActivity.class);
        intent.putExtra("RETURN_IMMEDIATELY_BUNDLE_ARG_KEY",true);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps its onFinish from showing a toast and calling finish on an
        // activity that is already destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imojiReceiver);
        if (timeOutCreateCutout != null) {
            timeOutCreateCutout.cancel();
        }
    }

    private void setUpViewPager() {
        imojiAdapter = new ImojiAdapter(getSupportFragmentManager());
        // With three pages, a limit of 2 keeps every page alive from any position, so swiping
        // never rebuilds a page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(imojiAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting another page ends any action mode left open on the previous one.
                if (getActionMode() != null)
                    getActionMode().finish();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindUiElements() {
        viewPager = (ViewPager) findViewById(R.id.imoji_viewPager);
    }

    /**
     * The visible page gets the first chance to handle back. A search result on the back stack is
     * then popped. The activity cancels and closes only if neither handled it.
     */
    @Override
    public void onBackPressed() {
        boolean isBackPressedHandled = false;
        int pagerPosition = viewPager.getCurrentItem();
        // getItem returns the instance created in the adapter's constructor, not a new fragment.
        Fragment fragment = imojiAdapter.getItem(pagerPosition);
        if (fragment instanceof ImojiFragment) {
            isBackPressedHandled = ((ImojiFragment) fragment).onBackPressed();
        } else if (fragment instanceof FavoriteImojiFragment) {
            isBackPressedHandled = ((FavoriteImojiFragment) fragment).onBackPressed();
        } else if (fragment instanceof ImojiCategoriesFragment) {
            isBackPressedHandled = ((ImojiCategoriesFragment) fragment).onBackPressed();
        }

        // doTextSearch adds results to the back stack. Popping one counts as handled and jumps to
        // page 0 without animation.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
            isBackPressedHandled = true;
            viewPager.setCurrentItem(0, false);
        }

        if (!isBackPressedHandled) {
            // RESULT_CANCELED tells the caller that no cutout URI comes back.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Tab indexes 0, 1 and 2 follow the adapter's page order: trending, categories, then saved
     * cutouts.
     */
    private void setTabs() {
        FindGifSlidingTabLayout slidingTabLayout = (FindGifSlidingTabLayout) findViewById(R.id.find_gif_tab_layout);
        slidingTabLayout.setCustomTabView(R.layout.tab_find_gif, R.id.tab_imageView);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.next_plus_color));
        FindGifSlidingTabLayout.FindGifTab gifTab1 = new FindGifSlidingTabLayout.FindGifTab(getResources().getString(R.string.trending_gifs),
                getResources().getDrawable(R.drawable.tab_trending));
        slidingTabLayout.setContentDescription(0, gifTab1);
        FindGifSlidingTabLayout.FindGifTab gifTab2 = new FindGifSlidingTabLayout.FindGifTab(getResources().getString(R.string.categories_imoji),
                getResources().getDrawable(R.drawable.tab_categories));
        slidingTabLayout.setContentDescription(1, gifTab2);
        FindGifSlidingTabLayout.FindGifTab gifTab3 = new FindGifSlidingTabLayout.FindGifTab(getResources().getString(R.string.my_cutouts),
                getResources().getDrawable(R.drawable.tab_my_gifs));
        slidingTabLayout.setContentDescription(2, gifTab3);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    /**
     * Handles two cases: a picked photo (1337 or 1338) and the editor result (1001). Other request
     * codes and results other than OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_PHOTO || requestCode == REQUEST_SELECT_PHOTO_KITKAT) {
            if (resultCode == RESULT_OK) {
                // An OK result from the picker is expected to carry the picked URI in data.
                Uri uri = data.getData();
                Logger.debug(TAG, "originalUri " + uri);
                // onlyScaleDown keeps images smaller than 300x300 at their own size. The Target
                // callbacks only log.
                Picasso.with(this).load(uri.toString()).resize(300, 300).onlyScaleDown().into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Logger.debug(TAG, "onBitmapLoaded");
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Logger.debug(TAG, "onBitmapFailed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Logger.debug(TAG, "onPrepareLoad");
                    }
                });
            }
        } else if(1001 == requestCode){
            if(Activity.RESULT_OK == resultCode){
                EditorBitmapCache cache = EditorBitmapCache.getInstance();
                // The editor leaves its outlined bitmap in the shared cache under this key. The
                // receiver holds it until the create broadcast arrives.
                Bitmap bitmap = cache.get("OUTLINED_BITMAP");
                imojiReceiver.setImojiBitmap(bitmap);
                showFragmentDialog(ID_DIALOG_PROGRESS);
                // Interval and total are both 30000 ms, so onFinish runs 30000 ms after start. For
                // example, if no broadcast has finished the activity by then, the generic error
                // shows and the activity closes.
                timeOutCreateCutout = new CountDownTimer(30000, 30000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.debug(TAG, "onTick");
                    }

                    @Override
                    public void onFinish() {
                        Logger.debug(TAG, "onFinish");
                        Toast.makeText(ImojiActivity.this.getApplicationContext(), R.string.error_message_generic, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }.start();
            }
        }
    }

    /**
     * Writes the bitmap as a PNG to a new file named from the current time. It then sets the file
     * URI and id as the OK result and finishes. A null bitmap only shows a toast and leaves the
     * activity open. A write error is logged and the activity does not finish.
     */
    private void saveAndReturnImojiBitmap(Bitmap imojiBitmap, String imojiId){
        if(imojiBitmap != null){
            // Get output Uri
            Uri outputFileUri = MediaUtil.createOutputUri(createImageFileName(), null);
            FileOutputStream fos = null;

            try {
                // Write the bitmap
                fos = new FileOutputStream(new File(outputFileUri.getPath()));
                // PNG keeps the bitmap's alpha channel, so a cutout's transparent areas survive.
                imojiBitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, fos);
                fos.flush();
                fos.close();
                // Setting fos to null after closing keeps the finally block from closing the
                // stream a second time.
                fos = null;

                Intent result = new Intent();

                // Return the url
                result.putExtra(INTENT_IMOJI_URL, outputFileUri.toString());
                result.putExtra(INTENT_IMOJI_ID, imojiId);

                setResult(Activity.RESULT_OK, result);
                finish();

            } catch(Exception e) {
                Logger.error(TAG, e);
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.error_message_general), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pattern yyyyMMdd_HHmmss gives "Imoji_", eight date digits, an underscore and six time
     * digits. Two saves in the same second get the same name.
     */
    private static String createImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Imoji_" + timeStamp;
        return imageFileName;
    }

    /**
     * Replaces the title with a custom view that holds the search box and the create button.
     * searchInputText is assigned only when the activity has an action bar.
     */
    private void setUpActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle("");
            actionBar.setElevation(0);
            View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_search_imoji, null);
            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowCustomEnabled(true);
            searchInputText = (EditText) actionBarView.findViewById(R.id.search_imoji_history);
            View createIcon = actionBarView.findViewById(R.id.create_imoji);
            createIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBitmapForImoji();
                }
            });
        }
    }

    private void setListeners() {
        searchInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search or done action, or a hardware Enter key-down.
                // Key-up events and other actions fall through and return false, so default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // An empty box is not consumed and starts no search.
                    if (!TextUtils.isEmpty(searchInputText.getText())) {
                        doTextSearch();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard, moves to the categories page (index 1) and shows the results there. An
     * earlier result fragment with the same tag is removed first. Pending transactions run at
     * once, so only one tagged result exists afterwards. commitAllowingStateLoss does not throw if
     * state has already been saved.
     */
    private void doTextSearch() {
        searchString = searchInputText.getEditableText().toString();
        UIUtils.setSoftKeyboardVisible(this, searchInputText, false);
        if (viewPager.getCurrentItem() != 1)
            viewPager.setCurrentItem(1, true);

        if(getSupportFragmentManager().findFragmentByTag("ImojiCategoryFragment") != null){
            Fragment imojiCategoryFragment  = getSupportFragmentManager().findFragmentByTag("ImojiCategoryFragment");
            getSupportFragmentManager().beginTransaction().remove(imojiCategoryFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        // addToBackStack is what lets onBackPressed pop this result and return to page 0.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_imoji_category, ImojiCategoryFragment.getInstance(searchString), "ImojiCategoryFragment")
                .addToBackStack("ImojiCategoryFragment")
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

    }

    /**
     * Only ID_DIALOG_PROGRESS yields a dialog; any other id returns null.
     */
    @Override
    protected GartaBexCustomDialogFragment getDialogById(int dialogId) {
        GartaBexCustomDialogFragment dialog = null;
        switch (dialogId) {

            case ID_DIALOG_PROGRESS:
                dialog = GartaBexCustomDialogFragment.newInstance(dialogId, "", false, true);
                break;

        }
        return dialog;
    }

    /**
     * Every id, known or not, maps to TAG_DIALOG_PROGRESS.
     */
    private String getFragmentDialogTag(int dialogId) {
        String dialogTag = TAG_DIALOG_PROGRESS;
        switch (dialogId) {

            case ID_DIALOG_PROGRESS:
                dialogTag = TAG_DIALOG_PROGRESS;
                break;
            default:
                dialogTag = TAG_DIALOG_PROGRESS;
                break;
        }
        return dialogTag;
    }

    /**
     * Creates its three page fragments once in the constructor and returns those same instances
     * from getItem by position.
     */
    private class ImojiAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public ImojiAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(ImojiFragment.getInstance());
            fragments.add(ImojiCategoriesFragment.getInstance());
            fragments.add(FavoriteImojiFragment.getInstance());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Receives the create broadcast for the bitmap handed over in onActivityResult. It stores the
     * created model as a favorite and returns the saved PNG through saveAndReturnImojiBitmap.
     */
    private class ImojiCreateReceiver extends BroadcastReceiver {

        private Bitmap imojiBitmap;

        public void setImojiBitmap(Bitmap imojiBitmap) {
            this.imojiBitmap = imojiBitmap;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as false. That case only shows a generic error, and
            // the activity stays open until the timer or the user closes it.
            boolean status = intent.getBooleanExtra("STATUS_BUNDLE_ARG_KEY",false);
            Logger.debug(TAG, "imoji status " + status);
            Logger.debug(TAG, "imoji status " + intent.toString());
            if(status){
                Imoji imoji = intent.getParcelableExtra("IMOJI_MODEL_BUNDLE_ARG_KEY");
                if(imoji != null){
                    Logger.debug(TAG, "imoji id: " + imoji.getIdentifier());
                    Logger.debug(TAG, "imoji serialized: " + new Gson().toJson(imoji));
                    // If the model has no full-size URI, its record is fetched again by
                    // identifier. Otherwise it is saved as a favorite straight away.
                    String imojiUrl = imoji.getStandardFullSizeUri().toString();
                    if (TextUtils.isEmpty(imojiUrl)) {
                        // The fetch takes a one-element identifier list. onPostExecute later
                        // receives the response and uses its first entry.
                        ArrayList<String> imojis = new ArrayList<String>();
                        imojis.add(imoji.getIdentifier());
                        // get imoji by id
                        ImojiUtil.getUserDemographics(ImojiActivity.this,
                                gartaBexAPI.getStorage(),
                                gartaBexAPI.getLocationService(),
                                gartaBexAPI.getUserService())
                                .fetchImojisByIdentifiers(imojis)
                                .executeAsyncTask(new ApiTask.WrappedAsyncTask<ImojisResponse>() {
                            @Override
                            protected void onPostExecute(ImojisResponse wrappedResponse) {
                                Logger.debug(TAG, "onPostExecute " + wrappedResponse);
                                // An empty response, or a fetched model that still has no URI,
                                // returns the held bitmap with an empty id. The activity then
                                // finishes, whether or not a bitmap was held.
                                if (!wrappedResponse.getImojis().isEmpty()) {
                                    Imoji imoji = wrappedResponse.getImojis().get(0);
                                    Logger.debug(TAG, "imoji id: " + imoji.getIdentifier());
                                    Logger.debug(TAG, "imoji serialized: " + new Gson().toJson(imoji));
                                    String imojiUrl = imoji.getStandardFullSizeUri().toString();
                                    if (!TextUtils.isEmpty(imojiUrl)) {
                                        gartaBexAPI.getImojiService().saveFavoriteImoji(imoji.getIdentifier(), new Gson().toJson(imoji));
                                        // A null or empty identifier becomes an empty string;
                                        // otherwise the identifier is passed as it is.
                                        saveAndReturnImojiBitmap(imojiBitmap, imoji != null && TextUtils.isEmpty(imoji.getIdentifier()) ? "" : imoji.getIdentifier());
                                        Toast.makeText(ImojiActivity.this, R.string.cutout_saved_message, Toast.LENGTH_LONG).show();
                                    } else {
                                        if (imojiBitmap != null)
                                            saveAndReturnImojiBitmap(imojiBitmap, "");
                                        finish();
                                    }
                                } else {
                                    if (imojiBitmap != null)
                                        saveAndReturnImojiBitmap(imojiBitmap, "");
                                    finish();
                                }
                            }
                        });
                    } else {
                        if (imoji != null) {
                            // In this direct path the bitmap is returned with an empty id, even
                            // though the favorite is saved under the model's identifier.
                            gartaBexAPI.getImojiService().saveFavoriteImoji(imoji.getIdentifier(), new Gson().toJson(imoji));
                            Toast.makeText(ImojiActivity.this, R.string.cutout_saved_message, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(ImojiActivity.this.getApplicationContext(), R.string.error_message_generic, Toast.LENGTH_SHORT).show();
                        if (imojiBitmap != null)
                            saveAndReturnImojiBitmap(imojiBitmap, "");
                    }
                }else if (imojiBitmap != null)
                    saveAndReturnImojiBitmap(imojiBitmap, "");
            } else {
                Toast.makeText(ImojiActivity.this.getApplicationContext(), R.string.error_message_generic, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
