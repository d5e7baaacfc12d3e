package com.gartabex.android.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.InAppBilling;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.fragment.EntitlementFragment;

import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlansScreenTest {

    @Test
    public void listsThePlansOnSaleAndThoseBought() throws Exception {
        backend.StandIn.start();
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, "plans@example.com", "secret1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntitlementFragment plans = Screens.add(activity, android.R.id.content, EntitlementFragment.getInstance());
        View screen = plans.requireView();
        View products = screen.findViewById(R.id.container_products);
        Host.waitFor(() -> Screens.texts(products).contains("No Ads"));

        List<String> onSale = Screens.texts(products);
        assertTrue(onSale.toString(), onSale.containsAll(List.of("Unlimited Calling", "BEST\nVALUE", "$4.99 / month", "No Ads", "$1.99")));
        assertFalse("sticker packs are not plans", onSale.contains("Smiles") || onSale.contains("Cats"));
        assertEquals(List.of(app.getString(R.string.no_plans_text)), Screens.texts(screen.findViewById(R.id.container_my_plans)));

        // the store answers unpaid: the app says so and the plan stays on sale
        Screens.withText(products, "$1.99").performClick();
        Host.waitFor(() -> Screens.errorShown(plans) != null);
        assertEquals(app.getString(R.string.message_purchase_error), Screens.errorShown(plans));

        // a purchase that this test set as paid goes through and the plan is the user's
        InAppBilling.setPaid("sku.plan.unlimited");
        Screens.withText(products, "$4.99 / month").performClick();
        View myPlans = screen.findViewById(R.id.container_my_plans);
        Host.waitFor(() -> Screens.texts(myPlans).contains("Unlimited Calling"));
        assertEquals(List.of("Unlimited Calling", "Call any number", app.getString(R.string.label_details)), Screens.texts(myPlans));
        assertTrue(Screens.texts(products).contains(app.getString(R.string.label_active)));
    }

    @Test
    public void plansThatCouldNotBeLoadedAreLoadedAgainOnRetry() throws Exception {
        backend.BackendServer down = backend.StandIn.start();
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, "retry@example.com", "secret1");
        down.stop();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntitlementFragment plans = Screens.add(activity, android.R.id.content, new EntitlementFragment());
        View products = plans.requireView().findViewById(R.id.container_products);
        Host.waitFor(() -> products.findViewById(R.id.button_retry) != null);
        assertEquals(List.of(app.getString(R.string.products_unavailable_text), app.getString(R.string.btn_retry)), Screens.texts(products));

        backend.StandIn.start();
        products.findViewById(R.id.button_retry).performClick();
        Host.waitFor(() -> Screens.texts(products).contains("No Ads"));
        assertTrue(Screens.texts(products).contains("Unlimited Calling"));
    }
}
