/*
 * Drives the real screens and LocationService against a local app server under Robolectric, with
 * the geocoder and SIM carrier fixed. Helpers sign users up through SignUpActivity, locate a
 * number from MainActivity and wait for the worker-thread answers by idling the main looper. Tests
 * check the map URI opened for a registered and an unregistered number, the refusals for bad
 * input, and that LocationService stores and shares a simulated position.
 */
package com.valderel.cellphonetracker.screens;

import static com.valderel.cellphonetracker.screens.MainActivityTest.VIEW;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.prefrences.AppPreferences;
import com.valderel.cellphonetracker.services.LocationService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Jobs that ask the app's server, here its stand-in from stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocateNumberTest {
    /**
     * One server serves every test in the class and keeps what earlier sign-ups saved.
     */
    private static AppServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new AppServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void simAndPlace() {
        // Each test's SIM carrier is "Jazz", which sign-up stores and the server then gives as
        // provider.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Jazz");
        // Every geocoder answers Lahore, Pakistan, so saved users carry location
        // "Lahore,Pakistan".
        GeocoderShadow.answer("Lahore", "Pakistan");
    }

    /**
     * Tries up to 250 times, 20 ms apart, about five seconds in all, idling the main looper each
     * time so answers posted from worker threads run; fails if the condition is still false after
     * that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            MainActivityTest.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private SignUpActivity fillSignUp(String name, String number) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.signUpName)).setText(name);
        ((EditText) signUp.findViewById(R.id.signUpNumber)).setText(number);
        // A click runs SignUpActivity.save, which validates and, when both fields are filled,
        // sends the save.
        signUp.findViewById(R.id.signUpSave).performClick();
        return signUp;
    }

    private void signUp(String name, String number) throws InterruptedException {
        // isFinishing turns true only after the save answer arrives, so the user is on the server
        // once this returns.
        waitFor(fillSignUp(name, number)::isFinishing);
    }

    /** Locates number from the main screen; gives the screen that opened, its URI decoded. */
    private String locate(String number) throws InterruptedException {
        MainActivity activity = MainActivityTest.start();
        ((EditText) activity.findViewById(R.id.contactNo)).setText(number);
        activity.findViewById(R.id.LocateNumberBtn).performClick();
        // With an ad filled an interstitial dialog shows first and the lookup runs once it is
        // dismissed; otherwise the overlay is shown while the lookup runs.
        if (AdRequest.fillForTest) {
            ShadowDialog.getLatestDialog().dismiss();
        } else {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        }
        // A toast marks the end of the lookup, after which the overlay must be hidden again.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());
        String opened = MainActivityTest.next(activity);
        // Decoding lets the expected URI be written with plain spaces and +.
        return opened == null ? null : Uri.decode(opened);
    }

    @Test
    public void registeredNumberOpensTheMapAtThatUsersPosition() throws InterruptedException {
        // Zara signs up while 31.5,74.3 is stored, so the server saves her there.
        AppPreferences.saveLocation(app, 31.5, 74.3);
        signUp("Zara", "+923001112222");
        // The locating user is saved at 1,2, so the expected URI can only come from Zara's server
        // position, not from the phone's own.
        AppPreferences.saveLocation(app, 1, 2);
        signUp("Me", "+923003334444");
        assertEquals(VIEW + "geo:0,0?q=31.5,74.3(Zara, Jazz, Lahore,Pakistan)", locate("+923001112222"));
    }

    @Test
    public void unregisteredNumberOpensTheMapAtItsRegionWithItsCarrier() throws InterruptedException {
        // Only the locating user is registered, so the asked number has no user and no position;
        // the label then starts with the number since the name is empty.
        signUp("Me", "+923005556666");
        AdRequest.fillForTest = true; // the lookup runs once the interstitial closes
        assertEquals(VIEW + "geo:0,0?q=Pakistan(+923001234567, Jazz, Pakistan)", locate("+923001234567"));
        AdRequest.fillForTest = false;
    }

    @Test
    public void failedUserLookupSaysNoInternetAndOpensNothing() throws InterruptedException {
        // Nobody has signed up in this test, and the lookup is expected to fail with a "No
        // Internet" toast and open no screen.
        assertNull(locate("+923001234567"));
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidNumberIsRefusedBeforeAnyLookup() {
        MainActivity activity = MainActivityTest.start();
        EditText number = activity.findViewById(R.id.contactNo);
        // Seven digits are refused on the spot: an error on the field and the overlay never shown,
        // so no lookup starts.
        number.setText("1234567");
        activity.findViewById(R.id.LocateNumberBtn).performClick();
        assertEquals("Invalid number", number.getError().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void signUpRefusesAnEmptyField() {
        // An empty name stops save before any preference is written, so the user stays signed out
        // and the screen stays open.
        SignUpActivity signUp = fillSignUp("", "+923001112222");
        assertEquals("Required", ((EditText) signUp.findViewById(R.id.signUpName)).getError().toString());
        assertFalse(signUp.isFinishing());
        assertFalse(AppPreferences.isSignedIn(app));
    }

    @Test
    public void locationServiceStoresEachLocationAndSharesItWhenTrackMeIsOn() throws InterruptedException {
        signUp("Sam", "+923007778888");
        AppPreferences.saveTrackMe(app, true);
        // Starting the service registers it for GPS updates, which simulateLocation then feeds.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.5);
        location.setLongitude(-3.7);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        MainActivityTest.idle();
        // The position is stored at once on the main thread, before any server answer.
        assertEquals(40.5, AppPreferences.getLatitude(app), 0);
        // The save runs on a worker thread, so the test waits until the server holds the new
        // latitude; String.valueOf(40.5) sends "40.5".
        waitFor(() -> server.user("+923007778888").optString("latitude").equals("40.5"));
        // Track me was on when the save body was built, so loc_info reached the server as "on".
        assertEquals("on", server.user("+923007778888").optString("loc_info"));
    }
}
