package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.GeneralSettingActivity;
import com.gartabex.android.activity.HomeActivity;
import com.gartabex.data.ContactMethod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.StandIn;
import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private GartaBexApplication app;
    private String friendJid;

    @Before
    public void signInAndWriteToAFriend() throws Exception {
        StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, "friend" + System.nanoTime(), "secret");
        friendJid = ((UserServiceImpl) app.getApi().userService).currentUser.getCurrentPersona().getJidContactMethod().getAddress();
        ((UserServiceImpl) app.getApi().userService).logout();
        Host.signIn(app, "me" + System.nanoTime(), "secret");
        ContactMethod friend = app.getApi().getContactsService().getContactMethod(friendJid);
        app.getApi().getMessageService().sendMessage(app.getApi().getMessageService().getConversation(friend), "Hi");
        Host.runFor(500);
    }

    private static List<String> cards(Activity home) {
        RecyclerView grid = home.findViewById(R.id.favorites_recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.favorite_name);
            texts.add(name != null ? name.getText().toString() : "# " + ((TextView) grid.getChildAt(i)).getText());
        }
        return texts;
    }

    private Activity home() throws Exception {
        Activity home = Host.launch(new Intent(app, HomeActivity.class));
        Host.runFor(600);
        return home;
    }

    @Test
    public void aMostContactedPersonIsMadeAFavouriteAndSwipedAway() throws Exception {
        Activity home = home();
        String name = app.getApi().getContactsService().getContactMethod(friendJid).getDisplayString();
        assertEquals(List.of("# Favorites", "# Most contacted", name), cards(home));

        RecyclerView grid = home.findViewById(R.id.favorites_recycler_view);
        grid.getChildAt(2).findViewById(R.id.favorite_star).performClick();
        Host.runFor(600);
        assertEquals("# Favorites", cards(home).get(0));
        assertEquals(name, cards(home).get(1));
        assertEquals(1, app.getApi().getDatabaseWrapper().getFavorites().size());

        ItemTouchHelper.Callback swipe = null;
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(i));
            }
        }
        assertEquals(0, swipe.getMovementFlags(grid, grid.getChildViewHolder(grid.getChildAt(0))) >> 8 & 0xff);
        swipe.onSwiped(grid.getChildViewHolder(grid.getChildAt(1)), ItemTouchHelper.LEFT);
        Host.runFor(600);
        assertTrue(app.getApi().getDatabaseWrapper().getFavorites().isEmpty());

        home.finish();
        assertEquals("# Most contacted", cards(home()).get(1));
    }

    @Test
    public void withTheSettingsSwitchOffNoMostContactedPeopleAreListed() throws Exception {
        Activity settings = Host.launch(new Intent(app, GeneralSettingActivity.class));
        settings.findViewById(R.id.settings_allow_frequent_contacts_linearLayout).performClick();
        settings.finish();
        assertEquals(List.of("# Favorites"), cards(home()));
    }
}
