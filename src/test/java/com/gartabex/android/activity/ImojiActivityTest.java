package com.gartabex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.fragment.FavoriteImojiFragment;
import com.gartabex.android.fragment.ImojiCategoriesFragment;
import com.gartabex.android.fragment.ImojiCategoryFragment;
import com.gartabex.android.fragment.ImojiFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.StandIn;

/**
 * The Imoji screen: trending and categories from the Imoji SDK stand-in, favourites saved with a
 * long press, search, and sending an Imoji back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ImojiActivityTest {

    private BackendServer backend;
    private ImojiActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        activity = (ImojiActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), ImojiActivity.class));
        Host.runFor(500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private RecyclerView grid(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.getView().findViewById(R.id.imoji_grid_recyclerView);
            }
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child.getClass() == type) {
                    return child.getView().findViewById(R.id.imoji_grid_recyclerView);
                }
            }
        }
        return null;
    }

    @Test
    public void showsTrendingAndCategoriesAndLongPressSavesAFavourite() throws Exception {
        RecyclerView trending = grid(ImojiFragment.class);
        assertEquals(3, trending.getAdapter().getItemCount());
        assertEquals(3, grid(ImojiCategoriesFragment.class).getAdapter().getItemCount());
        assertEquals(0, grid(FavoriteImojiFragment.class).getAdapter().getItemCount());

        trending.getChildAt(1).findViewById(R.id.gif_frameLayout).performLongClick();
        assertEquals(activity.getString(R.string.favorite_imoji_saved), ShadowToast.getTextOfLatestToast());

        // a tap on the "My cutouts" tab's word shows its page
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.find_gif_tab_layout)).getChildAt(0);
        TextView cutouts = tabs.getChildAt(2).findViewById(R.id.tab_textView);
        assertEquals(activity.getString(R.string.my_cutouts), cutouts.getText().toString());
        Host.tap(cutouts);
        Host.runFor(200);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.imoji_viewPager)).getCurrentItem());
        assertEquals(1, grid(FavoriteImojiFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void categoryTapAndTypedSearchShowMatchingImojisAndBackReturns() throws Exception {
        ((ViewPager) activity.findViewById(R.id.imoji_viewPager)).setCurrentItem(1, false);
        grid(ImojiCategoriesFragment.class).getChildAt(2).performClick();
        Host.runFor(300);
        assertEquals(2, grid(ImojiCategoryFragment.class).getAdapter().getItemCount());
        activity.onBackPressed();
        assertNull(grid(ImojiCategoryFragment.class));

        EditText search = activity.findViewById(R.id.search_imoji_history);
        search.setText("hap");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.runFor(300);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.imoji_viewPager)).getCurrentItem());
        assertEquals(2, grid(ImojiCategoryFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void tapSendsTheImojiBackAsAFile() throws Exception {
        grid(ImojiFragment.class).getChildAt(0).findViewById(R.id.gif_frameLayout).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Host.runFor(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("im-happy-1", result.getStringExtra(ImojiActivity.INTENT_IMOJI_ID));
        assertTrue(result.getStringExtra(ImojiActivity.INTENT_IMOJI_URL).endsWith(".png"));
    }
}
