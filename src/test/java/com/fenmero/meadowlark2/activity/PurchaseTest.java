/*
 * Tests the upgrade screen, restore, transfer and subscription management, the coach's purchase
 * and restore answers, and leaving the pilot program. Each test points the app at a local backend
 * that records requests and signs a user in first. By default the billing service offers no
 * products and has no history. A test that needs products binds TestStore, which prices two plans,
 * hands out a buy intent and reports whatever purchases the test adds to its lists. The backend
 * refuses every validation and transfer, so each test also checks that isPaying stays false. The
 * @After method resets the static programs list and the injected purchase history so that tests
 * don't share state.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.IInAppBillingService;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.preferences.PreferenceActivity;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.CommandRow;
import com.fenmero.meadowlark2.testing.Conversations;
import com.fenmero.meadowlark2.testing.Dialogs;
import com.fenmero.meadowlark2.testing.MainScreen;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.rx.ProgramsParser;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx_activity_result2.HolderActivity;
import standin.server.LarkServer;

/**
 * Buying the Pro upgrade, restoring, transferring and managing a purchase, and leaving the pilot
 * program. The Play Store is the billing stand-in (unpaid) unless a test binds its own store; the backend
 * stand-in validates no purchase, so no path here makes the user a paying one.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Set in signIn; later read back with recorded() to inspect the request bodies the app sent.
     */
    private LarkServer server;
    private String email;

    @Before
    public void signIn() throws Exception {
        server = OutsideHosts.pointAtBackend();
        email = SignedInUser.signIn();
    }

    /** The programs list, as the main screen loads it (MainLoadDataAction). */
    private static void loadPrograms() throws Exception {
        // Fetches the programs list synchronously and feeds it to the parser, so the upgrade
        // screen sees loaded programs.
        ProgramsParser.instance.apply(ServerInterface.getServerInterface().getProgramsList().blockingGet());
    }

    @After
    public void forgetProgramsAndPurchases() {
        // Both are static. Clearing them keeps one test's programs or purchase history from
        // reaching the next test.
        UserUtils.programsList = null;
        BillingClientImpl.setPurchaseHistoryForTests(null);
    }

    /** A Play Store that lists the monthly and yearly plans and sells them through its buy screen; it owns what the test gives it. */
    static final class TestStore extends IInAppBillingService.Stub {
        final ArrayList<String> ownedSkus = new ArrayList<>();
        final ArrayList<String> ownedData = new ArrayList<>();

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            // Each requested SKU gets a JSON detail entry. "monthly" is $9.99 in USD, and any
            // other SKU is $99.99 in CAD, for example
            // {"productId":"yearly","price":"$99.99","price_currency_code":"CAD","type":"subs"}.
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + ("monthly".equals(sku) ? "$9.99" : "$99.99")
                        + "\",\"price_currency_code\":\"" + ("monthly".equals(sku) ? "USD" : "CAD") + "\",\"type\":\"subs\"}");
            }
            Bundle result = new Bundle();
            // Response code 0 is the billing API's OK; any other value would be read as a failure.
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            // The buy intent wraps a plain "store.BUY" action carrying the SKU. The test never
            // runs it and delivers the purchase result itself.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("store.BUY").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ownedSkus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedData);
            return result;
        }
    }

    private static TestStore bindTestStore() {
        TestStore store = new TestStore();
        // The action and package the billing client binds to. Robolectric answers a bindService
        // call for this intent with the given store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    /** The purchase screen, opened by a $$(upgradeLark) row for result 101. */
    private static InAppPurchaseActivity openUpgrade() throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The screen binds to the store for the plans' prices and then unbinds, so the count of
        // unbound connections going past this snapshot marks the prices as loaded.
        int asked = app.getUnboundServiceConnections().size();
        ShadowActivity.IntentForResult upgrade = Shadows.shadowOf(CommandRow.tap("{\"type\":\"$$(upgradeLark)\"}"))
                .getNextStartedActivityForResult();
        // The $$(upgradeLark) row must start the purchase screen with request code 101.
        assertEquals(101, upgrade.requestCode);
        InAppPurchaseActivity activity = Robolectric.buildActivity(InAppPurchaseActivity.class, upgrade.intent).setup().get();
        // The store is asked for the plans' prices, then let go
        SignedInUser.await(() -> app.getUnboundServiceConnections().size() > asked);
        return activity;
    }

    private static boolean isPaying() {
        // The stored flag that marks a paying user; it reads false when unset.
        return UserUtils.getFunctionPreferences().getBoolean("isIAPUser", false);
    }

    @Test
    public void upgradeShowsTheUpsellAndPlansButTheServerValidatesNoPurchase() throws Exception {
        // The unpaid store lists no products: the upsell shows, with nothing to buy
        loadPrograms();
        InAppPurchaseActivity unpaid = openUpgrade();
        assertEquals("Lark Pro", unpaid.headerTitle.getText().toString());
        assertEquals(View.GONE, unpaid.promotionContainer.getVisibility());
        assertEquals("It changed how I eat.", unpaid.quote.getText().toString());
        // With programs loaded, the upsell shows two sections. Without them it shows one, as the
        // bundled-programs test checks.
        assertEquals(2, unpaid.sections.getChildCount());
        assertEquals(0, unpaid.purchaseButtons.getChildCount());

        bindTestStore();
        InAppPurchaseActivity activity = openUpgrade();
        assertEquals(2, activity.purchaseButtons.getChildCount());
        // Buttons follow the plan order: child 0 is monthly and child 1 is yearly.
        Button monthly = activity.purchaseButtons.getChildAt(0).findViewById(R.id.in_app_purchase_button);
        assertEquals("$9.99 per month", monthly.getText().toString());
        Button yearly = activity.purchaseButtons.getChildAt(1).findViewById(R.id.in_app_purchase_button);
        // A dollar price in another currency names the currency
        assertEquals("$99.99 CAD per year", yearly.getText().toString());

        // Buying opens the store's buy screen; it reports the purchase, which the server refuses
        monthly.performClick();
        // The buy flow starts its holder activity asynchronously after the click.
        SignedInUser.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent holder = Shadows.shadowOf(activity).getNextStartedActivity();
        HolderActivity buy = Robolectric.buildActivity(HolderActivity.class, holder).setup().get();
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"monthly\",\"purchaseToken\":\"token-1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        // The result goes to the holder activity's onActivityResult by reflection, just as the
        // store's screen would return it: request 0, RESULT_OK, and the purchase extras.
        ReflectionHelpers.callInstanceMethod(buy, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, bought));
        // The toast appears only once the server's answer has come back, so it marks the
        // validation as done.
        SignedInUser.await(() -> ShadowToast.getLatestToast() != null);

        List<JsonNode> validations = server.recorded("iap/validatePurchase");
        // Takes the most recent validation request. Its signature and data must be exactly what
        // the store reported.
        JsonNode sent = validations.get(validations.size() - 1).path("body");
        assertEquals("signature", sent.path("signature").asText());
        assertTrue(sent.path("data").asText().contains("token-1"));
        assertEquals(activity.getString(R.string.in_app_billing_error), ShadowToast.getTextOfLatestToast());
        assertFalse(isPaying());
        // A refused purchase leaves the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theBundledProgramsUpsellShowsBeforeTheProgramsAreFetched() throws Exception {
        UserUtils.programsList = null; // as in a new process
        InAppPurchaseActivity upgrade = openUpgrade();
        assertEquals("Coaching for every day", upgrade.headerSubtitle.getText().toString());
        // One section, not two, and no buttons, because the plans are never priced without the
        // store.
        assertEquals(1, upgrade.sections.getChildCount());
        assertEquals(0, upgrade.purchaseButtons.getChildCount());
    }

    @Test
    public void anOwnedPlanIsOfferedForTransferWhichTheServerRefuses() throws Exception {
        loadPrograms();
        TestStore store = bindTestStore();
        store.ownedSkus.add("monthly");
        // The store now reports that this user already owns monthly with token "owned-1", so
        // tapping monthly asks to transfer instead of buying.
        store.ownedData.add("{\"productId\":\"monthly\",\"purchaseToken\":\"owned-1\"}");
        InAppPurchaseActivity activity = openUpgrade();
        activity.purchaseButtons.getChildAt(0).findViewById(R.id.in_app_purchase_button).performClick();
        Dialogs.click(Dialogs.await(activity.getString(R.string.transfer_purchase_dialog_message)), DialogInterface.BUTTON_POSITIVE);
        SignedInUser.await(() -> ShadowToast.getLatestToast() != null);
        List<JsonNode> transfers = server.recorded("iap/transferPurchase");
        // The transfer sends the owned purchase's token as its data.
        assertEquals("owned-1", transfers.get(transfers.size() - 1).path("body").path("data").asText());
        assertEquals(activity.getString(R.string.in_app_billing_error), ShadowToast.getTextOfLatestToast());
        assertFalse(isPaying());
    }

    @Test
    public void restoreValidatesTheStoresPurchasesAndManageOpensTheStore() throws Exception {
        // Nothing bought: the restore finds nothing to refuse; its dialog is hidden on the main thread
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Rx errors that nothing else handles are captured here instead of being thrown. The
        // handler is reset before the assertion so a failure can't leave it installed for later
        // tests.
        RxJavaPlugins.setErrorHandler(failure::set);
        PreferenceActivity settings = CommandRow.tap("{\"type\":\"$$(restorePurchase)\"}");
        SignedInUser.await(() -> CommandRow.shows(settings, settings.getString(R.string.restore_purchase_success)));
        assertTrue(CommandRow.shows(settings, settings.getString(R.string.restore_purchase_success)));
        RxJavaPlugins.setErrorHandler(null);
        assertNull(failure.get());

        // A purchase in the store's history goes to the server, which refuses it
        BillingClientImpl.setPurchaseHistoryForTests(Collections.singletonList(
                new Purchase("{\"productId\":\"yearly\",\"purchaseToken\":\"old-1\"}", "old-signature")));
        long opening = System.currentTimeMillis();
        PreferenceActivity again = CommandRow.tap("{\"type\":\"$$(restorePurchase)\"}");
        SignedInUser.await(() -> CommandRow.shows(again, again.getString(R.string.restore_purchase_error)));
        assertTrue(CommandRow.shows(again, again.getString(R.string.restore_purchase_error)));
        List<JsonNode> validations = server.recorded("iap/validatePurchase");
        assertEquals("old-signature", validations.get(validations.size() - 1).path("body").path("signature").asText());
        assertFalse(isPaying());

        PreferenceActivity manage = CommandRow.tap("{\"type\":\"$$(manageIAPSubscriptions)\"}");
        // Manage opens the store's subscription page as a VIEW intent on the URL string resource.
        Intent store = Shadows.shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(manage.getString(R.string.manage_subscriptions_url)), store.getData());
    }

    @Test
    public void theCoachsRestoreAnswerAsksTheStoreAndSendsItsStatus() throws Exception {
        // A coach question whose only answer is a restorePurchase input, followed by a break that
        // ends the chat.
        server.queueConversation(email, "ask", "{\"ask\":{\"text\":\"Did you buy Lark before?\",\"childrenIds\":[\"restore\"]},"
                + "\"restore\":{\"input\":{\"type\":\"restorePurchase\",\"text\":\"Restore my purchase\"},\"childrenIds\":[\"end\"]},"
                + "\"end\":{\"convoBreak\":true,\"childrenIds\":[]}}");
        ActivityController<MainActivity> controller = MainScreen.open(MainScreen.launcher(), "Did you buy Lark before?");
        SignedInUser.await(() -> Screens.findText(controller.get(), "Restore my purchase") != null);
        Screens.click(controller.get(), "Restore my purchase");
        // The unpaid store has no purchase history: nothing to validate, so the restore succeeds
        assertEquals("status.iap.successful", Conversations.answerSent(server, "restore"));
        assertFalse(isPaying());
        // Tears down the screen this test opened, because this class has no @After for it.
        controller.pause().stop().destroy();
    }

    @Test
    public void theCoachsPurchaseAnswerRefusedByTheStoreSendsTheFailureAndTheChatGoesOn() throws Exception {
        // A purchase input for the Monthly plan. Whatever the result, the chat continues to the
        // "later" node.
        server.queueConversation(email, "ask", "{\"ask\":{\"text\":\"Ready for Lark Pro?\",\"childrenIds\":[\"buy\"]},"
                + "\"buy\":{\"input\":{\"type\":\"purchase\",\"text\":\"Buy it\",\"planName\":\"Monthly\"},\"childrenIds\":[\"later\"]},"
                + "\"later\":{\"text\":\"Maybe later, then.\",\"childrenIds\":[\"end\"]},"
                + "\"end\":{\"convoBreak\":true,\"childrenIds\":[]}}");
        ActivityController<MainActivity> controller = MainScreen.open(MainScreen.launcher(), "Ready for Lark Pro?");
        SignedInUser.await(() -> Screens.findText(controller.get(), "Buy it") != null);
        Screens.click(controller.get(), "Buy it");
        // The unpaid store refuses the buy
        assertEquals("status.iap.failed", Conversations.answerSent(server, "buy"));
        SignedInUser.await(() -> Screens.findText(controller.get(), "Maybe later, then.") != null);
        assertNotNull(Screens.findText(controller.get(), "Maybe later, then."));
        assertFalse(isPaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingThePilotProgramIsConfirmedAndSentToTheServer() throws Exception {
        // A pilot user, as the server knows the user
        SignedInUser.serverSetting("account_isPilotUser", true);
        assertTrue(UserUtils.isIapOrPilotUser());
        String confirm = RuntimeEnvironment.getApplication().getString(R.string.cancel_pilot_program_confirm);
        CommandRow.tap("{\"type\":\"$$(cancelPilotProgram)\"}");
        // Declining the confirmation leaves the user in the pilot program.
        Dialogs.click(Dialogs.await(confirm), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UserUtils.isIapOrPilotUser());

        long opening = System.currentTimeMillis();
        PreferenceActivity again = CommandRow.tap("{\"type\":\"$$(cancelPilotProgram)\"}");
        // the settings screen fetches the user's settings as it opens: the user's "yes" comes after they arrived
        SignedInUser.await(() -> UserUtils.getAppPreferences().getLong("last_fetched_userInfo_at", 0) >= opening);
        // and a second later: a choice made after the fetch keeps its place over the fetched value
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialogs.click(Dialogs.await(confirm), DialogInterface.BUTTON_POSITIVE);
        // Confirming clears pilot status locally, closes the settings screen and marks the
        // preference as dirty for upload.
        assertFalse(UserUtils.isIapOrPilotUser());
        assertTrue(again.isFinishing());
        assertTrue(UserUtils.getDirtyPreferences().contains("account_isPilotUser"));
        // The change is uploaded: the server's copy reads back as left
        SignedInUser.complete(UserUtils.listenForCompletion());
        // Once the upload completes, the preference is no longer dirty.
        assertFalse(UserUtils.getDirtyPreferences().contains("account_isPilotUser"));
        // Fetching the user's info again reads the server's copy, and it still reports that the
        // user has left.
        SignedInUser.complete(UserUtils.updateUserInfoDefault());
        assertFalse(UserUtils.isIapOrPilotUser());
    }
}
