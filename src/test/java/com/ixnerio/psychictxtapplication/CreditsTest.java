/*
 * Robolectric tests of buying credits, applying promo codes and spinning the prize wheel. Each
 * test starts the app with a stored client session, moves between screens with StartApp.follow and
 * StartApp.back, and finds controls by their shown text. Results are checked both on screen and in
 * server().requests, the calls the app made to the server, matched by prefix and parameters. A
 * paid purchase is queued on BillingClient before a package is tapped; without one, the purchase
 * ends cancelled.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Stand.host;
import static testing.Stand.idleFor;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import com.ixnerio.psychictxtapplication.SpinAWheel.SpinAWheelActivity;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.PromoCodeActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.ui.Credits_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.StartApp;

/**
 * Buying credits and subscriptions, promo codes and the prize wheel, against the stand-ins, from
 * where each job starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CreditsTest {

    private static Activity last(List<Activity> reached) {
        return reached.get(reached.size() - 1);
    }

    private static String screen(Activity activity) {
        // One shown text per line, so contains checks spanning newlines match adjacent views.
        return String.join("\n", StartApp.texts(activity, false));
    }

    /** Taps the row or button showing the text. */
    private static void tap(Activity activity, String text) {
        // Searches the activity first, then the latest dialog; the match must equal the text after
        // trimming.
        View view = find(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null) view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no " + text + " on " + screen(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps Consult on the home list's row of the advisor. */
    private static void consult(Activity home, String advisor) {
        // Climbs one level at a time, so the first ancestor containing a Consult text is taken,
        // which is the advisor's own row and not a larger container.
        View row = find(home.getWindow().getDecorView(), advisor);
        View consult = null;
        while (consult == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            consult = find(row, "Consult");
        }
        consult.performClick();
    }

    /**
     * Returns the first shown TextView, depth-first, whose trimmed text equals the given text, or
     * null.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home screen of a client signed in earlier, on its More tab. */
    private static Activity moreTab(String email) throws Exception {
        host();
        storeSession("client:" + email);
        // The More tab is index 4 of the TabLayout; its Personal Info row shows that the tab is
        // loaded.
        Activity home = last(StartApp.start(3000, null));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        waitFor("the More tab", () -> screen(home).contains("Personal Info"));
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home screen of a client signed in earlier, on its Readers tab once its balance is fetched. */
    private static Activity home(String email, String credits) throws Exception {
        host();
        storeSession("client:" + email);
        Activity home = last(StartApp.start(3000, null));
        // The balance text appears only once the fetch returns, so it marks the home screen as
        // ready.
        waitFor("the balance", () -> screen(home).contains(credits));
        return home;
    }

    /** Runs the main looper and its clock on by the given time, for animations and delays. */
    private static void advance(long millis) {
        // Moves the clock as well as running tasks, so delayed posts and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the dialog showing the view, or "" when none does. */
    private static String dialogWith(int id) {
        // Only showing dialogs that contain the view count, because earlier dialogs stay in the
        // shown list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return String.join("\n", texts(dialog.getWindow().getDecorView()));
            }
        }
        return "";
    }

    private static View dialogView(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Opens Activate Coupon from the More tab and applies the code; returns the coupon screen. */
    private static Activity applyCode(Activity home, String code) throws Exception {
        waitFor("the coupon row", () -> screen(home).contains("Activate Coupon"));
        tap(home, "Activate Coupon");
        Activity promo = last(StartApp.follow(home, 500));
        assertTrue(promo instanceof PromoCodeActivity);
        ((EditText) promo.findViewById(R.id.editText_promocode)).setText(code);
        promo.findViewById(R.id.button_apply_promocode).performClick();
        return promo;
    }

    private static Activity store(Activity home) throws Exception {
        tap(home, "Top Up My Balance");
        Activity store = last(StartApp.follow(home, 500));
        assertTrue(store instanceof Credits_New);
        ListView packages = store.findViewById(R.id.lv_credits);
        // Two packages in the adapter means the catalogue has loaded.
        waitFor("the packages", () -> packages.getAdapter().getCount() == 2);
        return store;
    }

    private static void buy(Activity store, int row) {
        ListView packages = store.findViewById(R.id.lv_credits);
        // Row is both the position and the id, and getChildAt indexes laid-out children, so this
        // works while both packages are on screen.
        packages.performItemClick(packages.getChildAt(row), row, row);
    }

    @Test
    public void aPaidPurchaseFromTopUpCreditsTheAccount() throws Exception {
        Activity home = moreTab("ada.penrose@example.com");
        Activity store = store(home);
        // Each package's texts appear as adjacent lines: the credit count, its name and its price.
        assertTrue(screen(store), screen(store).contains("10\n10 TXT Credits\n$4.99"));
        assertTrue(screen(store).contains("30\n30 TXT Credits + 20 LIVE Credits\n$12.99"));
        assertEquals("12 TXT Credits", text(store, R.id.textview_txtcredits));

        BillingClient.queuePaidPurchaseForTest("gp-token-401");
        buy(store, 0);
        // The balance goes from 12 to 22 when the 10-credit package is bought.
        waitFor("the new balance", () -> text(store, R.id.textview_txtcredits).equals("22 TXT Credits"));
        assertTrue(screen(store).contains("Thank you! Your purchase is complete."));
        // The session records that a purchase was made and that no credits are left pending.
        assertEquals("1", new UserSession(store).gethas_made_inapp_purchase());
        assertFalse(new UserSession(store).getPendingCredits());
    }

    @Test
    public void withoutPaymentThePurchaseBuysNothing() throws Exception {
        Activity home = moreTab("bo.lindqvist@example.com");
        Activity store = store(home);
        buy(store, 1);
        waitFor("the answer", () -> screen(store).contains("Purchase cancelled. Nothing was bought."));
        idleFor(300);
        assertEquals("1 TXT Credits", text(store, R.id.textview_txtcredits));
        assertEquals("0.00 LIVE Credits", text(store, R.id.textview_livecredits));
        // No token validation was sent for this client, so a cancelled purchase never reaches the
        // server's credit step.
        assertFalse(server().requests.stream().anyMatch(r -> r.startsWith("validateToken") && r.contains("client_id=402")));
    }

    @Test
    public void aCreditCodeFromActivateCouponAddsItsCredits() throws Exception {
        Activity home = moreTab("cleo.arden@example.com");
        Activity promo = applyCode(home, "WELCOME5");
        // 5 credits added, bringing the displayed balance to 10.
        waitFor("the credits", () -> text(promo, R.id.textView_enter_promocode).equals("Congratulations 5 credits have been added to your account"));
        assertEquals("10 TXT Credits", text(promo, R.id.textview_txtcredits));
        promo.findViewById(R.id.button_mainmenu).performClick();
        StartApp.back(promo, home, false);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        // the balance the server keeps
        waitFor("the server's balance", () -> screen(home).contains("10 TXT Credits"));
    }

    @Test
    public void aDiscountCodeLowersTheRatesShownUntilItExpires() throws Exception {
        Activity home = moreTab("finn.rourke@example.com");
        Activity promo = applyCode(home, "SAVE30");
        waitFor("the discount", () -> text(promo, R.id.textView_enter_promocode).equals("30% off live readings for the next 48 hours"));
        AlarmManager alarms = (AlarmManager) promo.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm expiry = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm's distance from now, in hours, rounded: the code's 48-hour window.
        assertEquals(48, Math.round((expiry.triggerAtTime - System.currentTimeMillis()) / 3_600_000.0));
        promo.findViewById(R.id.button_mainmenu).performClick();
        StartApp.back(promo, home, false);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        waitFor("the advisors", () -> screen(home).contains("Tarot Ines"));
        // Tarot Ines's 2.49 a minute, 30% off (over the running promotion's 20%)
        consult(home, "Tarot Ines");
        Activity profile = last(StartApp.follow(home, 500));
        // 2.49 at 30% off is 1.743, shown as 1.74; the code's discount is used in place of the
        // promotion's 20%.
        waitFor("the discounted rate", () -> screen(profile).contains("1.74 Cr/Min"));
        assertTrue(screen(profile).contains("2.49 Cr/Min"));
        profile.finish();
        StartApp.back(profile, home, false);

        // Sending the alarm's PendingIntent runs the expiry as if the time had come.
        expiry.operation.send();
        idleFor(500);
        // After expiry the session's code is back to "0" and the singleton holds no promotion, so
        // the profile falls back to 1.99.
        assertEquals("0", new UserSession(home).getPromocode());
        assertNull(PromoCodeDiscountSingleton.getInstance().getPromotion());
        consult(home, "Tarot Ines");
        Activity after = last(StartApp.follow(home, 500));
        waitFor("the promotion's rate", () -> screen(after).contains("1.99 Cr/Min"));
        assertFalse(screen(after).contains("1.74 Cr/Min"));
    }

    @Test
    public void theGiftIconSpinsTheWheelAndThePrizeIsAdded() throws Exception {
        Activity home = home("dev.okafor@example.com", "2 TXT Credits");
        home.findViewById(R.id.view_credits).findViewById(R.id.btn_back).performClick();
        Activity wheel = last(StartApp.follow(home, 500));
        assertTrue(wheel instanceof SpinAWheelActivity);
        waitFor("the wheel", () -> wheel.findViewById(R.id.spinview).getVisibility() == View.VISIBLE);
        wheel.findViewById(R.id.btn_spin).performClick();
        // Runs the spin animation to its end before the prize dialog is awaited.
        advance(6000);
        waitFor("the prize", () -> dialogWith(R.id.btn_gotit).contains("You have won"));
        String prize = dialogWith(R.id.btn_gotit);
        // A credit prize names its count and kind; otherwise the prize must be a discount code.
        Matcher credits = Pattern.compile("You have won (\\d+) (Txt|Live) Credits").matcher(prize);
        if (credits.find()) {
            int won = Integer.parseInt(credits.group(1));
            idleFor(500);
            dialogView(R.id.btn_gotit).performClick();
            StartApp.back(wheel, home, false);
            // The client starts at 2 TXT credits, so a TXT prize adds to that, while a LIVE prize
            // is shown alone with two decimals, for example 3 giving "3.00 LIVE Credits".
            String balance = credits.group(2).equals("Txt") ? (2 + won) + " TXT Credits" : won + ".00 LIVE Credits";
            waitFor("the server's balance " + balance, () -> screen(home).contains(balance));
            waitFor("the wheel's transaction", () -> transactions(home, "spin_wheel") == 1);
        } else {
            assertTrue(prize, prize.contains("You have won a discount promocode"));
            waitFor("the wheel's code", () -> !new UserSession(wheel).getPromocode().equals("0"));
            assertTrue(server().requests.stream().anyMatch(r -> r.startsWith("applyPromocode")
                    && r.contains("promocode=WHEEL15") && r.contains("is_wheel_promocode=1")));
            AlarmManager alarms = (AlarmManager) wheel.getSystemService(Context.ALARM_SERVICE);
            // The wheel's code expires 24 hours after it is won.
            assertEquals(24, Math.round((shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 3_600_000.0));
            waitFor("the code's transaction", () -> transactions(home, "discount_coupon") == 1);
        }
        idleFor(500);
        // Exactly one transaction in total, whichever prize came up.
        assertEquals(1, transactions(home, "spin_wheel") + transactions(home, "discount_coupon"));
    }

    /** The transactions of this type that the app has recorded at the stand-in for the signed-in client. */
    private static long transactions(Activity activity, String type) {
        // Requiring a comma or a brace after the id means client_id=40 does not match
        // client_id=402.
        String client = "client_id=" + new UserSession(activity).getUserId();
        return server().requests.stream().filter(r -> r.startsWith("createTransaction ") && r.contains(type)
                && (r.contains(client + ",") || r.contains(client + "}"))).count();
    }

    @Test
    public void creditsAddUpAsTheCatalogueAndCodesSay() throws Exception {
        // a package of 30 TXT and 20 LIVE credits, a live code of 10 LIVE credits (30 seconds each)
        Activity home = moreTab("hal.brenner@example.com");
        Activity store = store(home);
        BillingClient.queuePaidPurchaseForTest("gp-token-408");
        buy(store, 1);
        // The 30-credit package raises TXT to 36, so the client started at 6.
        waitFor("the new balance", () -> text(store, R.id.textview_txtcredits).equals("36 TXT Credits"));
        assertEquals("20.00 LIVE Credits", text(store, R.id.textview_livecredits));
        store.findViewById(R.id.btn_back).performClick();
        StartApp.back(store, home, false);

        Activity promo = applyCode(home, "LIVE10");
        waitFor("the live credits", () -> text(promo, R.id.textView_enter_promocode).equals("Congratulations 10 live credits have been added to your account"));
        // The 10 live credits from the code are added to the 20 from the package.
        assertEquals("30.00 LIVE Credits", text(promo, R.id.textview_livecredits));
        promo.findViewById(R.id.button_mainmenu).performClick();
        StartApp.back(promo, home, false);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        waitFor("the server's balance", () -> screen(home).contains("30.00 LIVE Credits"));
        assertTrue(screen(home).contains("36 TXT Credits"));
    }

    @Test
    public void unknownExpiredAndUsedCodesShowTheServersMessage() throws Exception {
        Activity home = moreTab("ines.navarro@example.com");
        // Each pair is a code and the toast the server's refusal shows; the entry field stays
        // visible after each one.
        for (String[] refused : new String[][]{{"NOPE42", "Invalid coupon code"}, {"SPRING19", "This coupon code has expired"},
                {"WHEEL15", "Invalid coupon code"}}) {
            Activity promo = applyCode(home, refused[0]);
            waitFor(refused[1], () -> refused[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, promo.findViewById(R.id.editText_promocode).getVisibility());
            promo.findViewById(R.id.btn_back).performClick();
            StartApp.back(promo, home, false);
        }
        // The lower-case code is accepted, and the same code in upper case is then refused as
        // already used.
        Activity first = applyCode(home, "welcome5");
        waitFor("the credits", () -> text(first, R.id.textView_enter_promocode).startsWith("Congratulations 5 credits"));
        first.findViewById(R.id.button_mainmenu).performClick();
        StartApp.back(first, home, false);
        applyCode(home, "WELCOME5");
        waitFor("the refusal", () -> "You have already used this coupon code".equals(ShadowToast.getTextOfLatestToast()));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        waitFor("the server's balance", () -> screen(home).contains("7 TXT Credits"));
    }

    @Test
    public void theWheelPicksByChanceAndSpinsOnceADay() throws Exception {
        Activity home = home("jude.kerr@example.com", "1 TXT Credits");
        home.findViewById(R.id.view_credits).findViewById(R.id.btn_back).performClick();
        SpinAWheelActivity wheel = (SpinAWheelActivity) last(StartApp.follow(home, 500));
        waitFor("the wheel", () -> wheel.findViewById(R.id.spinview).getVisibility() == View.VISIBLE);
        // the prize left off (status 0) is not on the wheel; the others come up by their chances
        Map<String, Integer> picks = new HashMap<>();
        // 20,000 draws straight from weightedRandom; only ids 1 to 4 appear, because the prize
        // with status 0 never comes up.
        for (int i = 0; i < 20_000; i++) picks.merge(wheel.weightedRandom().getId(), 1, Integer::sum);
        assertEquals(Set.of("1", "2", "3", "4"), picks.keySet());
        int[] chances = {40, 30, 20, 10};
        for (int i = 0; i < 4; i++) {
            // Each frequency must be within 0.02 of its chance, for example 0.38 to 0.42 for the
            // 40% prize.
            assertEquals(chances[i] / 100.0, picks.get(String.valueOf(i + 1)) / 20_000.0, 0.02);
        }

        wheel.findViewById(R.id.btn_spin).performClick();
        advance(6000);
        waitFor("the prize", () -> dialogWith(R.id.btn_gotit).contains("You have won"));
        idleFor(500);
        dialogView(R.id.btn_gotit).performClick();
        StartApp.back(wheel, home, false);
        home.findViewById(R.id.view_credits).findViewById(R.id.btn_back).performClick();
        Activity again = last(StartApp.follow(home, 500));
        waitFor("the wheel", () -> again.findViewById(R.id.spinview).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btn_spin).performClick();
        // A second spin on the same day is refused with a dialog, and the spin button is disabled.
        assertTrue(dialogWith(R.id.btn_ok).contains("You have already used your spin."));
        assertFalse(again.findViewById(R.id.btn_spin).isEnabled());
    }
}
