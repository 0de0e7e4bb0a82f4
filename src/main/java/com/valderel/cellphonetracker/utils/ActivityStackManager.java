/*
 * Starts every screen the app opens: its own activities by class, and maps, store pages, the call
 * log, blocked numbers, the contact picker and share sheets through platform intents. Instance
 * methods work on mActivity, the activity last given to getInstance, so a caller passes its
 * current activity there before using them; static methods and those taking an Activity use the
 * one they get. Map screens build geo: URIs centred on the position AppPreferences stores or, in
 * showLocation, on a located number.
 */
package com.valderel.cellphonetracker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.prefrences.AppPreferences;
import com.valderel.cellphonetracker.screens.GetPhoneLocationActivity;
import com.valderel.cellphonetracker.screens.PhoneTrackingActivity;
import com.valderel.cellphonetracker.screens.SettingsActivity;
import com.valderel.cellphonetracker.screens.SignUpActivity;
import com.valderel.cellphonetracker.services.LocationService;

/** Opens screens from the latest activity given to getInstance; the platform's by their intents. */
public class ActivityStackManager {
    /**
     * One shared instance; each getInstance call replaces its activity, so a later caller also
     * changes where earlier holders' calls land.
     */
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /**
     * Request codes come back with the result to the activity that asked, which tells the answers
     * apart by them.
     */
    private static final int REQUEST_INVITE = 1234;
    private static final int PICK_CONTACT = 200;
    private static final int REQUEST_LOCATION = 1;

    private Activity mActivity;

    public static ActivityStackManager getInstance(Activity activity) {
        INSTANCE.mActivity = activity;
        return INSTANCE;
    }

    /**
     * Starts nothing while fine location is missing; it only asks for it, and updates begin on a
     * later call made after the grant.
     */
    public void startLocationService() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mActivity.startService(new Intent(mActivity, LocationService.class));
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private static void view(Activity activity, String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private void open(Class<? extends Activity> screen) {
        mActivity.startActivity(new Intent(mActivity, screen));
    }

    /** The map at the stored location, with query appended to the geo: URI. */
    private static void map(Activity activity, String query) {
        // With 31.5 and 74.3 stored and query "?q=atm" this opens geo:31.5,74.3?q=atm; with no
        // position stored both read 0.
        view(activity, "geo:" + AppPreferences.getLatitude(activity) + "," + AppPreferences.getLongitude(activity)
                + query);
    }

    public void gotoPrivacyPolicy(Activity activity) {
        view(activity, activity.getString(R.string.privacy_policy_url));
    }

    public void gotoMyAd(Activity activity, String packageName) {
        // The market: scheme opens the store page of the given package.
        view(activity, "market://details?id=" + packageName);
    }

    public void gotoFLP(Activity activity) {
        gotoMyAd(activity, activity.getString(R.string.AdflpPackageName));
    }

    public void gotoGPSrouteFinder(Activity activity) {
        gotoMyAd(activity, "com.valderel.gpstracker");
    }

    public static void rateUs(Activity activity) {
        // Uses the shared instance only to reach gotoMyAd, which needs no stored activity.
        INSTANCE.gotoMyAd(activity, activity.getPackageName());
    }

    public static void gotoNearbyPlacesActivity(Activity activity, String type) {
        // Uri.encode keeps spaces and symbols in type inside the query, e.g. "gas station" becomes
        // gas%20station.
        map(activity, "?q=" + Uri.encode(type));
    }

    public void startActivity_selectNearby() {
        map(mActivity, "");
    }

    public void startMainTrackingScreen(boolean usingMyLocation) {
        map(mActivity, "");
    }

    public void startLiveLocationScreen() {
        map(mActivity, "");
    }

    public void startLocationProviderScreen(String location, String provider, String latitude, String longitude,
                                            String name, String number) {
        showLocation(mActivity, location, provider, latitude, longitude, name, number);
    }

    /** The map at the located position, or at the location's name when the position is unknown. */
    public static void showLocation(Activity activity, String location, String provider, String latitude,
                                    String longitude, String name, String number) {
        // Only latitude is tested for emptiness; e.g. "31.5" and "74.3" give where "31.5,74.3",
        // while an empty latitude with location "Pakistan" gives where "Pakistan".
        String where = latitude.isEmpty() ? location : latitude + "," + longitude;
        // Name "Zara", provider "Jazz", location "Lahore,Pakistan" give "Zara, Jazz,
        // Lahore,Pakistan"; an empty name puts the number first instead.
        String label = (name.isEmpty() ? number : name) + ", " + provider + ", " + location;
        // geo:0,0 with a q query makes the map search for where and label the pin with the text in
        // parentheses; encoding the whole string keeps its commas, spaces and the leading + of a
        // number intact.
        view(activity, "geo:0,0?q=" + Uri.encode(where + "(" + label + ")"));
    }

    public void callHistoryScreen() {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI));
    }

    public void gotoReceievedCallsActivity() {
        callHistoryScreen();
    }

    public void gotoCallBlockerHomeScreen() {
        // TelecomManager builds the platform's screen for managing blocked numbers.
        mActivity.startActivity(mActivity.getSystemService(TelecomManager.class).createManageBlockedNumbersIntent());
    }

    public void gotoBlackListSettingsActivity() {
        gotoCallBlockerHomeScreen();
    }

    public void contactsScreen() {
        // The picked phone comes back to the activity's onActivityResult under PICK_CONTACT.
        mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
    }

    public void shareLocation(String text) {
        mActivity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public void shareApp() {
        // The invitation carries the app's store details link built from its package name, and its
        // result returns under REQUEST_INVITE.
        mActivity.startActivityForResult(new AppInviteInvitation.IntentBuilder(mActivity.getString(R.string.app_name))
                .setMessage("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName())
                .build(), REQUEST_INVITE);
    }

    public void settingsActivity() {
        open(SettingsActivity.class);
    }

    public void startMainSignUpScreen() {
        open(SignUpActivity.class);
    }

    public void startGetPhoneLocationScreen() {
        open(GetPhoneLocationActivity.class);
    }

    public void searchNumberScreen() {
        open(PhoneTrackingActivity.class);
    }

    public void startPhoneTrackingScreen() {
        open(PhoneTrackingActivity.class);
    }

    public void startFriendsTrackingScreen() {
        open(PhoneTrackingActivity.class);
    }

    /** Position 0 of the track-friend dialog tracks by number, 1 picks a contact. */
    public void startFriendTrackingScreen(int position, String mode) {
        // Position 0 opens number tracking with mode as the "mode" extra; any other position opens
        // the contact picker.
        if (position == 0) {
            mActivity.startActivity(new Intent(mActivity, PhoneTrackingActivity.class).putExtra("mode", mode));
        } else {
            contactsScreen();
        }
    }
}
