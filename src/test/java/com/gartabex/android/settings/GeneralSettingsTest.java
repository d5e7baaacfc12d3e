package com.gartabex.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.ChangePasswordActivity;
import com.gartabex.android.activity.CountryPickerActivity;
import com.gartabex.android.activity.GeneralSettingActivity;
import com.gartabex.android.activity.ThemePickerActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import app.core.user.impl.AuthCredentials;
import backend.BackendServer;
import backend.StandIn;
import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    private BackendServer backend;
    private GartaBexApplication app;
    private final String user = "sam" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, user, "secret1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity openSettings() throws Exception {
        return Host.launch(new Intent(app, GeneralSettingActivity.class));
    }

    /** Launches the screen the settings started, taps the list's row, and hands its result back. */
    private Activity pick(Activity settings, int row) throws Exception {
        Intent started = shadowOf(settings).getNextStartedActivity();
        Activity picker = Host.launch(started);
        ListView list = picker.findViewById(R.id.picker_list);
        list.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        if (shadowOf(picker).getResultCode() == Activity.RESULT_OK) {
            shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        }
        return picker;
    }

    @Test
    public void settingsChangedOnOneStartAreReadBackOnTheNext() throws Exception {
        Activity settings = openSettings();
        SwitchCompat frequent = settings.findViewById(R.id.settings_allow_frequent_contact);
        assertTrue(frequent.isChecked());
        settings.findViewById(R.id.settings_allow_frequent_contacts_linearLayout).performClick();
        settings.findViewById(R.id.address_book_country).performClick();
        assertEquals(CountryPickerActivity.class.getName(), shadowOf(settings).peekNextStartedActivity().getComponent().getClassName());
        pick(settings, 1);
        assertEquals("Canada (+1)", ((TextView) settings.findViewById(R.id.address_book_country_value)).getText().toString());
        settings.finish();

        Activity again = openSettings();
        assertFalse(((SwitchCompat) again.findViewById(R.id.settings_allow_frequent_contact)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.settings_allow_rewarded_chat_prompt)).isChecked());
        assertEquals("Canada (+1)", ((TextView) again.findViewById(R.id.address_book_country_value)).getText().toString());
    }

    @Test
    public void theThemeRowShowsOnlyWithItsFlagAndTheChosenThemeStays() throws Exception {
        assertEquals(View.GONE, openSettings().findViewById(R.id.settings_enable_dark_theme_linearlayout).getVisibility());
        FirebaseRemoteConfig.getInstance().setGivenValues(Collections.<String, Object>singletonMap("themes_enabled", true));
        app.getApi().getFirebaseConfigService().syncConfig();
        Activity settings = openSettings();
        assertEquals("Light", ((TextView) settings.findViewById(R.id.theme_selected_value)).getText().toString());
        assertTrue(isLightTheme(settings));
        settings.findViewById(R.id.settings_enable_dark_theme_linearlayout).performClick();
        assertEquals(ThemePickerActivity.class.getName(), shadowOf(settings).peekNextStartedActivity().getComponent().getClassName());
        pick(settings, 1);
        Activity next = openSettings();
        assertEquals("Dark", ((TextView) next.findViewById(R.id.theme_selected_value)).getText().toString());
        assertFalse(isLightTheme(next)); // the next screen takes the dark theme
    }

    private static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void thePasswordChangesOnlyWithTheCurrentOne() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.settings_change_password).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        ChangePasswordActivity screen = (ChangePasswordActivity) Host.launch(started);
        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;

        ((EditText) screen.findViewById(R.id.current_password)).setText("wrong");
        ((EditText) screen.findViewById(R.id.new_password)).setText("secret2");
        screen.findViewById(R.id.change_password_btn).performClick();
        Host.runFor(500);
        assertFalse(screen.isFinishing());
        assertNull(users.requestTicket(new AuthCredentials(user, "secret2")));

        ((EditText) screen.findViewById(R.id.current_password)).setText("secret1");
        screen.findViewById(R.id.change_password_btn).performClick();
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
            Host.runFor(50);
        }
        assertTrue(screen.isFinishing());
        assertNotNull(users.requestTicket(new AuthCredentials(user, "secret2")));
        assertNull(users.requestTicket(new AuthCredentials(user, "secret1")));
    }
}
