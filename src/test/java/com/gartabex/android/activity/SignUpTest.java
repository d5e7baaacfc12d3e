package com.gartabex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;
import com.gartabex.android.services.FreshInstallPushNotificationIntentService;
import com.gartabex.data.impl.MessageImpl;
import com.gartabex.util.PasswordStrength;

import backend.BackendServer;
import backend.StandIn;
import lib.core.platform.notification.SignupNotificationCanceller;
import lib.core.user.impl.UserServiceImpl;
import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private GartaBexApplication app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static String newEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /** Opens sign-up from the landing screen and fills the form. */
    private Activity fillSignUp(String email, String password, boolean acceptTerms) throws Exception {
        Activity landing = Host.follow(Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 2000);
        assertEquals(LandingPageActivity.class, landing.getClass());
        landing.findViewById(R.id.landing_sign_up).performClick();
        Activity register = Host.launch(shadowOf(landing).getNextStartedActivity());
        ((EditText) register.findViewById(R.id.email)).setText(email);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((CheckBox) register.findViewById(R.id.cb_terms_of_use)).setChecked(acceptTerms);
        return register;
    }

    @Test
    public void newUserSignsUpAndLandsHome() throws Exception {
        // the fresh install was reminded to sign up
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildIntentService(FreshInstallPushNotificationIntentService.class).create().handleIntent();
        assertNotNull(shadowOf(notifications).getNotification(FreshInstallPushNotificationIntentService.NOTIFICATION_ID));
        String email = newEmail();
        Activity register = fillSignUp(email, "Secret#2024", true);
        assertTrue(register.findViewById(R.id.register_btn).isEnabled());
        register.findViewById(R.id.register_btn).performClick();
        ((SignupNotificationCanceller) app.getApi().signupNotificationCanceller).showUnknownMediaNotification(null, new MessageImpl());
        Activity shown = Host.follow(register, 5000);
        assertEquals(HomeActivity.class, shown.getClass());
        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;
        assertNotNull(users.currentUser);
        // Home shows the call history, which clears the reminder and leaves the unknown sender's message
        Host.runFor(100);
        assertNull(shadowOf(notifications).getNotification(FreshInstallPushNotificationIntentService.NOTIFICATION_ID));
        assertNotNull(shadowOf(notifications).getNotification(SignupNotificationCanceller.UNKNOWN_NOTIFICATION_ID));
    }

    @Test
    public void emptyOrWeakFieldsAreRefusedByTheFormAndNothingIsSent() throws Exception {
        Activity register = fillSignUp("", "Secret#2024", true);
        assertFalse(register.findViewById(R.id.register_btn).isEnabled());
        ((EditText) register.findViewById(R.id.email)).setText(newEmail());
        ((EditText) register.findViewById(R.id.password)).setText("abcdefgh");
        assertFalse(register.findViewById(R.id.register_btn).isEnabled());
        assertFalse(server.requests().contains("POST /users"));
    }

    @Test
    public void aTakenEmailShowsTheEmailInUseDialog() throws Exception {
        String email = newEmail();
        ((UserServiceImpl) app.getApi().userService).register(email, "Secret#2024", "US", "en_US", true, "gartabex", "t", "d", null);
        Activity register = fillSignUp(email, "Secret#2024", true);
        register.findViewById(R.id.register_btn).performClick();
        Host.runFor(1500);
        GartaBexCustomDialogFragment dialog = null;
        for (Fragment f : ((FragmentActivity) register).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof GartaBexCustomDialogFragment && ((GartaBexCustomDialogFragment) child).getDialogId() == 400) {
                    dialog = (GartaBexCustomDialogFragment) child;
                }
            }
        }
        assertNotNull("the e-mail-in-use dialog", dialog);
    }

    @Test
    public void signInWithAWrongPasswordShowsTheAppsError() throws Exception {
        String email = newEmail();
        ((UserServiceImpl) app.getApi().userService).register(email, "Secret#2024", "US", "en_US", true, "gartabex", "t", "d", null);
        Activity login = Host.launch(new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_LOGIN_USERNAME, email));
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.sign_in_btn).performClick();
        Host.runFor(1500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.error_message_wrong_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(((UserServiceImpl) app.getApi().userService).isLoggedIn());
    }

    @Test
    public void signInWithTheRightPasswordGoesHome() throws Exception {
        String email = newEmail();
        ((UserServiceImpl) app.getApi().userService).register(email, "Secret#2024", "US", "en_US", true, "gartabex", "t", "d", null);
        Activity login = Host.launch(new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_LOGIN_USERNAME, email));
        ((EditText) login.findViewById(R.id.password)).setText("Secret#2024");
        login.findViewById(R.id.sign_in_btn).performClick();
        assertEquals(HomeActivity.class, Host.follow(login, 3000).getClass());
        // the fresh-install reminder's alarm fires: a signed-in install is not reminded
        Robolectric.buildIntentService(FreshInstallPushNotificationIntentService.class).create().handleIntent();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void theContactsAnswerAtSignUpStartsTheHomeScreenOnce() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity register = fillSignUp(newEmail(), "Secret#2024", true);
        register.findViewById(R.id.register_btn).performClick();
        Intent asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            Host.runFor(50);
            asked = shadowOf(register).getNextStartedActivity();
        }
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        Fragment form = ((FragmentActivity) register).getSupportFragmentManager()
                .findFragmentByTag("com.gartabex.android.activity.FRAGMENT_TAG_REGISTER");
        form.onRequestPermissionsResult(2674, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        int homes = 0;
        for (Intent started; (started = shadowOf(register).getNextStartedActivity()) != null; ) {
            homes += HomeActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void passwordResetAnswersForKnownAndUnknownAccounts() throws Exception {
        String email = newEmail();
        ((UserServiceImpl) app.getApi().userService).register(email, "Secret#2024", "US", "en_US", true, "gartabex", "t", "d", null);
        Activity recover = Host.launch(new Intent(app, PasswordRecoverActivity.class));
        ((EditText) recover.findViewById(R.id.email)).setText(email);
        recover.findViewById(R.id.send_btn).performClick();
        Host.runFor(1000);
        assertEquals(app.getString(R.string.password_reset_sent, email),
                ((TextView) recover.findViewById(R.id.password_reset_result)).getText().toString());
        ((EditText) recover.findViewById(R.id.email)).setText(newEmail());
        recover.findViewById(R.id.send_btn).performClick();
        Host.runFor(1000);
        assertEquals(app.getString(R.string.password_reset_not_found),
                ((TextView) recover.findViewById(R.id.password_reset_result)).getText().toString());
    }

    @Test
    public void passwordStrengthGrowsWithLengthAndKindsOfCharacters() {
        assertEquals(PasswordStrength.WEAK, PasswordStrength.fromPassword("Ab1#"));
        assertEquals(PasswordStrength.WEAK, PasswordStrength.fromPassword("abcdefgh"));
        assertEquals(PasswordStrength.MEDIUM, PasswordStrength.fromPassword("abcdef12"));
        assertEquals(PasswordStrength.STRONG, PasswordStrength.fromPassword("Abcdef12"));
        assertEquals(PasswordStrength.VERY_STRONG, PasswordStrength.fromPassword("Abcdef12#xyz"));
    }
}
