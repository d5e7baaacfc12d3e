package com.gartabex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.view.FontableEditText;
import com.stepstone.stepper.StepperLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.LifeLineRoutes;
import backend.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LifeLineWizardTest {

    private GartaBexApplication app;
    private final String user = "wizard" + System.nanoTime();

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, user, "secret12");
    }

    private Activity launchWizard() throws Exception {
        Activity wizard = Host.launch(new Intent(app, LifeLineActivity.class));
        Host.runFor(300);
        return wizard;
    }

    private static StepperLayout stepper(Activity wizard) {
        return wizard.findViewById(R.id.stepperLayout);
    }

    private static View step(Activity wizard) {
        int container = stepper(wizard).getChildAt(0).getId();
        Fragment fragment = ((FragmentActivity) wizard).getSupportFragmentManager().findFragmentById(container);
        return fragment.getView();
    }

    private static void next(Activity wizard) throws Exception {
        ((ViewGroup) stepper(wizard).getChildAt(1)).getChildAt(1).performClick();
        Host.runFor(300);
    }

    private static void type(Activity wizard, int id, String text) {
        ((TextView) step(wizard).findViewById(id)).setText(text);
    }

    private static void pickState(Activity wizard, String state) throws Exception {
        step(wizard).findViewById(R.id.spinner_state).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.item_listview);
        int position = Arrays.asList(wizard.getResources().getStringArray(R.array.us_states)).indexOf(state);
        list.performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runFor(100);
    }

    /** Opens the screen the activity started, as the host would, and names it. */
    private static String startedActivity(Activity activity) throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity shown = Host.launch(started);
        assertFalse(shown.isFinishing());
        return shown.getClass().getName();
    }

    @Test
    public void aFilledFormIsSubmittedItsStatusShownAndARejectedOneOffersToReapply() throws Exception {
        Activity wizard = launchWizard();
        pickState(wizard, "California");
        next(wizard);
        next(wizard); // eligibility
        type(wizard, R.id.first_name, "Grace");
        type(wizard, R.id.last_name, "Hopper");
        next(wizard);
        type(wizard, R.id.service_address_editText, "1 Main St");
        type(wizard, R.id.city_editText, "Fresno");
        type(wizard, R.id.zip_code_editText, "93650");
        next(wizard);
        type(wizard, R.id.ssn, "4321");
        type(wizard, R.id.birth_date, "01/02/1980");
        type(wizard, R.id.phone, "5555550100");
        assertEquals(user, ((TextView) step(wizard).findViewById(R.id.email)).getText().toString()); // the account's address
        type(wizard, R.id.email, "grace@example.com");
        next(wizard);
        for (int i = 5; i < 9; i++) {
            next(wizard); // opt-in, language, print, authorization
        }
        assertEquals(9, stepper(wizard).getCurrentStepPosition());
        assertEquals("Hopper", ((TextView) step(wizard).findViewById(R.id.last_name)).getText().toString());
        next(wizard); // authorize: submits

        Activity success = Host.follow(wizard, 3000);
        assertTrue(success instanceof LifeLineSuccessActivity);
        assertTrue(((TextView) success.findViewById(R.id.submission_id_textView)).getText().toString().contains("GHopper4321"));
        assertEquals("93650", LifeLineRoutes.form("GHopper4321").getAsJsonObject("orderData").get("residenceZip").getAsString());

        Activity status = Host.launch(new Intent(app, LifeLineStatusActivity.class));
        Host.runFor(1000);
        assertEquals("Submission Processed", ((TextView) status.findViewById(R.id.status_value_textview)).getText().toString());
        assertTrue(((TextView) status.findViewById(R.id.status_form_id_textview)).getText().toString().matches("\\d+"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.status_view_root_layout).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.reapply_life_line_linearLayout).getVisibility());

        LifeLineRoutes.moveSubmission("GHopper4321", "REJECTED", "Income could not be verified.", "Proof of income is missing");
        status = Host.launch(new Intent(app, LifeLineStatusActivity.class));
        Host.runFor(1000);
        assertEquals("Rejected Submission", ((TextView) status.findViewById(R.id.status_value_textview)).getText().toString());
        assertEquals("Income could not be verified.", ((TextView) status.findViewById(R.id.release_notes_textView)).getText().toString());
        assertEquals("Proof of income is missing\n", ((TextView) status.findViewById(R.id.review_issues_textView)).getText().toString());
        status.findViewById(R.id.reapply_life_line_linearLayout).performClick(); // re-apply: back into the wizard
        assertTrue(status.isFinishing());
        assertEquals(LifeLineActivity.class.getName(), startedActivity(status));
    }

    @Test
    public void aHalfFilledFormReopensAtTheLastSavedStepWithItsValues() throws Exception {
        Activity wizard = launchWizard();
        pickState(wizard, "California");
        next(wizard);
        next(wizard);
        type(wizard, R.id.first_name, "Ada");
        type(wizard, R.id.last_name, "King");
        next(wizard);
        wizard.finish();

        Activity again = launchWizard();
        Host.runFor(300);
        assertEquals(2, stepper(again).getCurrentStepPosition());
        assertEquals("King", ((TextView) step(again).findViewById(R.id.last_name)).getText().toString());
    }

    @Test
    public void anEmptyRequiredFieldKeepsTheStepAndShowsItsError() throws Exception {
        Activity wizard = launchWizard();
        next(wizard); // no state chosen
        assertEquals(0, stepper(wizard).getCurrentStepPosition());
        stepper(wizard).setCurrentStepPosition(3);
        Host.runFor(300);
        type(wizard, R.id.service_address_editText, "1 Main St");
        next(wizard);
        assertEquals(3, stepper(wizard).getCurrentStepPosition());
        assertTrue(((FontableEditText) step(wizard).findViewById(R.id.city_editText)).isErrorDrawableShowing());
        assertFalse(((FontableEditText) step(wizard).findViewById(R.id.service_address_editText)).isErrorDrawableShowing());
    }

    @Test
    public void theDetailTermsAndComingSoonScreensOpenFromTheWizard() throws Exception {
        Activity wizard = launchWizard();
        pickState(wizard, "Oregon");
        next(wizard);
        assertEquals(LifeLineComingSoonActivity.class.getName(), startedActivity(wizard));
        assertEquals(0, stepper(wizard).getCurrentStepPosition());

        stepper(wizard).setCurrentStepPosition(1);
        Host.runFor(300);
        step(wizard).findViewById(R.id.detail_eligibility_linearLayout).performClick();
        assertEquals(LifeLineCaliforniaEligibilityDetailActivity.class.getName(), startedActivity(wizard));

        stepper(wizard).setCurrentStepPosition(5);
        Host.runFor(300);
        step(wizard).findViewById(R.id.terms_and_conditions_linearLayout).performClick();
        assertEquals(LifeLineTermsConditionsDetailActivity.class.getName(), startedActivity(wizard));
    }

    @Test
    public void backAndUpOnEachScreenGoToItsParentUnderAReadableTitle() throws Exception {
        Class<?>[][] parents = {{LifeLineActivity.class, HomeActivity.class}, {LifeLineStatusActivity.class, HomeActivity.class},
                {LifeLineSuccessActivity.class, HomeActivity.class}, {LifeLineComingSoonActivity.class, LifeLineActivity.class},
                {LifeLineCaliforniaEligibilityDetailActivity.class, LifeLineActivity.class},
                {LifeLineTermsConditionsDetailActivity.class, LifeLineActivity.class}};
        for (Class<?>[] screenAndParent : parents) {
            Intent intent = new Intent(app, screenAndParent[0]).putExtra(LifeLineSuccessActivity.CUSTOMER_ID, "GHopper4321");
            Activity screen = Host.launch(intent);
            assertTrue("light on the dark bar", Color.luminance(((TextView) screen.findViewById(R.id.actionbar_title)).getCurrentTextColor()) > 0.5);
            assertEquals(screenAndParent[1].getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
            screen.findViewById(R.id.action_bar_extended_back).performClick();
            assertTrue("Up is handled", Host.launch(intent).onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        }
    }
}
