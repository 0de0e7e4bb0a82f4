/*
 * Robolectric tests that drive MainActivity through its views, its drawer menu and its dialogs,
 * then check the card's text, the stored preferences and the screens or intents it starts. Most
 * tests build a fresh activity with start() after changing preferences, installed packages or ad
 * fill, and then read the result through next(), text() or the shadows. Static state outlives a
 * single test, so reset() clears it afterwards: GeocoderShadow.failure and AdRequest.fillForTest.
 * AdRequest.fillForTest decides whether an interstitial dialog comes before a screen opens.
 */
package com.valderel.cellphonetracker.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.models.GetPhoneLocationModel;
import com.valderel.cellphonetracker.prefrences.AppPreferences;
import com.valderel.cellphonetracker.services.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class MainActivityTest {
    static final String VIEW = Intent.ACTION_VIEW + " ";
    static final String MARKET = VIEW + "market://details?id=";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Without these resets, a later test would inherit a failing geocoder or filled ads.
        GeocoderShadow.failure = null;
        AdRequest.fillForTest = false;
    }

    /**
     * The permission is granted before the build so that setup() runs the lifecycle with it
     * already held. Each call gives a new activity over the same application preferences, so tests
     * call it again to see what an earlier activity stored.
     */
    static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next screen the activity opened: its class, or its action and data. */
    static String next(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so successive calls report
        // successive starts. An explicit intent gives its short class name, e.g.
        // ".screens.PhoneTrackingActivity". An implicit one gives "action data", where missing
        // data prints as "null". Nothing started gives null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getAction() + " " + intent.getDataString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so work queued by a click or a dismissal has
        // finished before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // Ids that are not views in the layout are treated as drawer menu items and fired through
        // the NavigationView's menu.
        if (view != null) {
            view.performClick();
        } else {
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        }
        idle();
    }

    private AlertDialog popup(MainActivity activity, int id) {
        click(activity, id);
        // Assumes the click showed a support AlertDialog. The latest dialog of any other type
        // makes this cast throw.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void startShowsTheStoredCardAndStartsTheLocationService() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("loginname", "Ann").putString("simprovider", "Jazz").apply();
        GeocoderShadow.answer("Lahore", "Pakistan");
        // Built without start(), so fine location is not yet granted. This must come before
        // start(), because the grant in start() stays on the application.
        MainActivity unpermitted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(unpermitted).getNextStartedService());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(unpermitted).getLastRequestedPermission().requestedPermissions[0]);

        MainActivity activity = start();

        assertEquals("Ann", text(activity, R.id.contactNameTv));
        assertEquals("Jazz", text(activity, R.id.contactProviderTv));
        // City and country, given to the geocoder shadow above, appear joined by a comma with no
        // space.
        assertEquals("Lahore,Pakistan", text(activity, R.id.contactAddressTv));
        assertEquals(LocationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void addressIsUnknownWithoutResultsAndEmptyOnGeocoderFailure() {
        // An empty address list gives "Unknown", while an IOException from the geocoder gives an
        // empty string.
        GeocoderShadow.addresses = List.of();
        MainActivity activity = start();
        assertEquals("Unknown", activity.getLocation(1, 2));
        GeocoderShadow.failure = new IOException("offline");
        assertEquals("", activity.getLocation(1, 2));
    }

    @Test
    public void rateUsShowsAfterClicksUntilRated() {
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.layRateUs).getVisibility());
        // Five fab clicks are enough here to make the next activity show the rate-us block.
        // Pressing it opens the app's own store page and hides the block for every later start.
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.fab);
        }
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layRateUs).getVisibility());

        click(activity, R.id.rateUsBtn);
        assertEquals(MARKET + "com.valderel.cellphonetracker", next(activity));
        assertEquals(View.GONE, start().findViewById(R.id.layRateUs).getVisibility());
    }

    @Test
    public void promoBlockFollowsInstalledApps() {
        // The promo block offers findlostphone first, then brainitonthedots once that is
        // installed, and disappears once both are installed.
        MainActivity activity = start();
        click(activity, R.id.adBtnMNT);
        assertEquals(MARKET + "com.valderel.findlostphone", next(activity));

        install("com.valderel.findlostphone");
        activity = start();
        assertEquals("Brain It On The Dots", text(activity, R.id.adTitle));
        click(activity, R.id.adBtnMNT);
        assertEquals(MARKET + "com.valderel.brainitonthedots", next(activity));

        install("com.valderel.brainitonthedots");
        assertEquals(View.GONE, start().findViewById(R.id.myAdLay).getVisibility());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the activity's installed-app
        // check sees it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void resumeShowsTrackMeAndGetLocationStates() {
        // Keeps the controller so the same activity can be paused and resumed, which shows that
        // both buttons re-read the stored flags on resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(R.drawable.circlebg_enable, background(activity, R.id.trackMeBtn));
        assertEquals(R.drawable.circlebg_enable, background(activity, R.id.getlocationIMG));

        AppPreferences.saveTrackMe(app, true);
        AppPreferences.saveGetPhoneLocationModel(app, new GetPhoneLocationModel(true));
        controller.pause().resume();
        assertEquals(R.drawable.purpal_circle, background(activity, R.id.trackMeBtn));
        assertEquals(R.drawable.purpal_circle, background(activity, R.id.getlocationIMG));
    }

    private static int background(Activity activity, int id) {
        // Compares drawables by the resource id they were created from, since drawable objects
        // don't compare equal.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once. The first back press must close
        // it without finishing the activity, and only the second finishes.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Lets the timed steps of the closing animation run before the next frame is settled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // the next frame settles the closing drawer
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdShowsOnlyOnceLoaded() {
        assertEquals(View.GONE, start().findViewById(R.id.adViewNative).getVisibility());
        // With fill set, onAdLoaded fires during setup and the native view turns visible.
        AdRequest.fillForTest = true;
        assertEquals(View.VISIBLE, start().findViewById(R.id.adViewNative).getVisibility());
    }

    @Test
    public void everyScreenOpensDirectlyOrAfterTheInterstitial() {
        String blocked = "android.telecom.action.MANAGE_BLOCKED_NUMBERS";
        // The shadow TelecomManager returns this action-only intent for managing blocked numbers.
        // It carries no data, so next() renders it as "action null", hence the suffix.
        shadowOf(app.getSystemService(TelecomManager.class)).setManageBlockNumbersIntent(new Intent(blocked));
        blocked += " null";
        String map = VIEW + "geo:0.0,0.0";
        String calls = VIEW + "content://call_log/calls";
        String contacts = Intent.ACTION_PICK + " content://com.android.contacts/data/phones";
        String track = ".screens.PhoneTrackingActivity";
        // Each row holds the clicked id, the expected target with no ad, and optionally a
        // different target after the interstitial. The settings row expects SignUpActivity after
        // the ad.
        List<Object[]> routes = new ArrayList<>(List.of(new Object[][]{
                {R.id.privacyPolicy, VIEW + "https://example.com/privacy-policy"}, {R.id.nav_call_history, calls},
                {R.id.search_number, track}, {R.id.trackNearby, map}, {R.id.nav_contacts, contacts},
                // signed out, the interstitial's path leads to sign-up instead
                {R.id.setting, ".screens.SettingsActivity", ".screens.SignUpActivity"}, {R.id.nav_location, map},
                {R.id.BlackList, blocked}, {R.id.blacklistSettings, blocked}, {R.id.receivedBlockCallLogs, calls},
                {R.id.search_track, track}, {R.id.track_contacts, contacts}, {R.id.track_logs, calls},
                {R.id.getPhoneLocation, ".screens.GetPhoneLocationActivity"}, {R.id.LiveTrackbtn, map},
                {R.id.TrackLiveFrndsBtn, track}, {R.id.callBlocker, blocked}, {R.id.TrackPhoneBtn, track},
                {R.id.trackNearbyBtn, map}}));
        // places and types pair by index, so both arrays must keep the same length and order. For
        // example, R.id.gasstation expects "android.intent.action.VIEW geo:0.0,0.0?q=gas_station".
        int[] places = {R.id.atm, R.id.hospital, R.id.restaurant, R.id.school, R.id.gasstation, R.id.bookstore,
                R.id.gym, R.id.shoppingmall, R.id.university, R.id.church, R.id.movieTheater, R.id.airport,
                R.id.mosque, R.id.park, R.id.salon, R.id.bank, R.id.busStation, R.id.hinduTemple, R.id.parking,
                R.id.pharmacy};
        String[] types = ("atm hospital restaurant school gas_station book_store gym shopping_mall university church"
                + " movie_theater airport mosque park beauty_salon bank bus_station hindu_temple parking pharmacy").split(" ");
        for (int i = 0; i < places.length; i++) {
            routes.add(new Object[]{places[i], map + "?q=" + types[i]});
        }

        // First pass, no ad: every click starts its target at once. Second pass: the click only
        // shows the interstitial, and the target starts after the dialog is dismissed.
        for (boolean withAd : new boolean[]{false, true}) {
            AdRequest.fillForTest = withAd;
            MainActivity activity = start();
            for (Object[] route : routes) {
                click(activity, (int) route[0]);
                if (withAd) {
                    assertNull(next(activity));
                    ShadowDialog.getLatestDialog().dismiss();
                    idle();
                }
                // A two-element row uses index 1 in both passes. The three-element row uses index
                // 2 after the ad, e.g. ".screens.SignUpActivity" for R.id.setting.
                assertEquals(route[withAd ? route.length - 1 : 1], next(activity));
            }
        }
    }

    /**
     * Requires fillForTest to be set. Otherwise the latest dialog could be the friends dialog
     * itself, and it would be dismissed here.
     */
    private AlertDialog friendsDialog(MainActivity activity) {
        click(activity, R.id.TrackFriendsBtn);
        ShadowDialog.getLatestDialog().dismiss(); // the interstitial
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void trackFriendsDialogTracksByNumberOrFromContacts() {
        AdRequest.fillForTest = true;
        MainActivity activity = start();
        AlertDialog dialog = friendsDialog(activity);
        ListView list = dialog.getListView();
        assertEquals("By number", list.getAdapter().getItem(0));
        assertEquals("From contacts", list.getAdapter().getItem(1));
        // Item 0 closes the dialog and opens PhoneTrackingActivity in "friend" mode. Item 1 starts
        // a contact pick for result with code 200, the same code that pickedContactFillsTheCard
        // answers.
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        Intent byNumber = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneTrackingActivity.class.getName(), byNumber.getComponent().getClassName());
        assertEquals("friend", byNumber.getStringExtra("mode"));

        friendsDialog(activity).getListView().performItemClick(null, 1, 1);
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void shareLocationSendsTheStoredPosition() {
        // The stored coordinates appear unformatted in a Google Maps query URL inside the shared
        // text.
        AppPreferences.saveLocation(app, 31.5, 74.3);
        MainActivity activity = start();
        click(activity, R.id.shareLocation);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("My location: https://maps.google.com/maps?q=31.5,74.3", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promotedAppsOpenTheirStorePagesWithoutTheInterstitial() {
        // Ads are filled, yet each promoted-app action must start its store page at once, with no
        // interstitial in between.
        AdRequest.fillForTest = true;
        MainActivity activity = start();
        press(popup(activity, R.id.installFLPWifi), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MARKET + "com.valderel.findlostphone", next(activity));
        AlertDialog dialog = popup(activity, R.id.installFLPWifi);
        // The negative button only closes the dialog, so nothing is started.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(next(activity));

        click(activity, R.id.flp);
        assertEquals(MARKET + "com.valderel.findlostphone", next(activity));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.gpsRouteFinder, 0);
        assertEquals(MARKET + "com.valderel.gpstracker", next(activity));

        // The neutral button of the driving-route dialog rates this app: it opens the app's own
        // store page and stores that rate-us should no longer show.
        press(popup(activity, R.id.drivingRoute), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MARKET + "com.valderel.cellphonetracker", next(activity));
        assertFalse(AppPreferences.isShowRateUs(activity));
    }

    @Test
    public void invitationIsSentAndItsIdsLogged() {
        MainActivity activity = start();
        click(activity, R.id.inviteFriendsBtn);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        // Answers the invite, started with request code 1234, as RESULT_OK with one invitation id.
        // The activity must log that id under the "Invitation" tag.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[]{"inv-1"}));
        assertTrue(ShadowLog.getLogsForTag("Invitation").stream().anyMatch(log -> log.msg.endsWith("inv-1")));
    }

    @Test
    public void pickedContactFillsTheCard() {
        MainActivity activity = start();
        click(activity, R.id.track_contacts);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        // A one-row cursor with number, name and an empty photo URI, which the shadow content
        // resolver returns for the picked contact's URI.
        RoboCursor contactRow = new RoboCursor();
        contactRow.setColumnNames(List.of(Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI));
        contactRow.setResults(new Object[][]{{"+923001234567", "Bob", ""}});
        Uri contact = Uri.parse("content://com.android.contacts/data/1");
        shadowOf(app.getContentResolver()).setCursor(contact, contactRow);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("Bob", text(activity, R.id.contactNameTv));
        assertEquals("Unknown", text(activity, R.id.contactAddressTv));
        // The activity must close the cursor after reading the row.
        assertTrue(contactRow.isClosed());
    }
}
