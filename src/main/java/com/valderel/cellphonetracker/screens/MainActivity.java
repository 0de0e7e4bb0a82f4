/*
 * Runs the home screen: a navigation drawer, buttons for tracking, nearby places and call
 * blocking, a phone-number lookup box, a profile card, and two kinds of ads. Most actions pass
 * through one interstitial ad gate. If no interstitial has loaded, the action navigates at once
 * through ActivityStackManager. Otherwise the ad is shown and a string tag is stored in
 * InterstitialTag, and when the ad closes handelAfterAd maps that tag to the same navigation.
 * onCreate must call initialize before anything else uses mStackManager, and results from started
 * screens come back to onActivityResult keyed by request code.
 */
package com.valderel.cellphonetracker.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.interfaces.MyCallback;
import com.valderel.cellphonetracker.models.LocationProviderModel;
import com.valderel.cellphonetracker.models.PlacesResult;
import com.valderel.cellphonetracker.models.UsersData;
import com.valderel.cellphonetracker.prefrences.AppPreferences;
import com.valderel.cellphonetracker.utils.ActivityStackManager;
import com.valderel.cellphonetracker.utils.CustomCallback;
import com.valderel.cellphonetracker.utils.Dialogs;
import com.valderel.cellphonetracker.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.plus.PlusOneButton;

import java.io.IOException;
import java.util.List;

/**
 * Acts as the listener for drawer items and for the views registered to it.
 * onNavigationItemSelected and onClick are therefore the main entry points for user actions, and
 * both feed the shared interstitial gate.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /*Regarding Interstitial Ad*/
    private String InterstitialTag = "";
    /*Regarding Interstitial Ad*/

    private MainActivity mCurrentActivity;
    /**
     * Set in initialize and used by nearly every navigation path and by onCreate's
     * startLocationService call. It stays null until initialize has run.
     */
    private ActivityStackManager mStackManager;
    ScrollView mScrollView;
    /**
     * Profile card views. initialize fills them from preferences and the geocoder, and
     * contactPicked overwrites them when a contact comes back.
     */
    TextView userName, userAddress, userSimProvider;
    ImageView contactImgV;

    /**
     * The lookup number is read twice: once in onClick for validation, and again inside
     * locateNumber when the lookup actually starts.
     */
    private EditText contactNo;
    /**
     * Filled as a side effect of getLocation from the first geocoder result, together with city.
     */
    private String country;
    private String city;
    /**
     * Request codes compared in onActivityResult: 201 marks a returning place search and 200 a
     * contact pick.
     */
    private static int SEARCH_PLACE = 201;
    private static int PICK_CONTACT = 200;

    private GoogleMap mMap;
    /**
     * Handed to startMainTrackingScreen. It is true until a place search returns RESULT_OK and
     * false after that for the life of this activity.
     */
    private boolean usingMyLocation = true;
    /**
     * Place parcel read from the places_result extra of a successful place search.
     */
    private PlacesResult mPlace;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionButton fab4;

    private Marker homeMarker, OfficeMarker, GymMarker, customMarker;
    private PlusOneButton mPlusOneButton;

    EditText phoneNo;

    /*
   * Defines a tag to identify the intent started by
   * {@link com.google.android.gms.plus.PlusOneButton}.
   */
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * Request code for the app invite flow. On RESULT_OK, onActivityResult logs each sent
     * invitation ID.
     */
    private static final int REQUEST_INVITE = 1234;

    private final String PLUS_ONE_URL = "https://market.android.com/details?id=com.valderel.cellphonetracker";

    /**
     * One interstitial serves every gated action and is reloaded after each close. isLoaded is
     * false until that reload finishes, so actions taken in the gap navigate directly.
     */
    InterstitialAd mInterstitialAd;
    private NativeExpressAdView mAdView;
    private VideoController mVideoController;
    /**
     * Value 1 selects the first promoted package and 2 the second. onCreate sets 2 only when the
     * first app is installed and the second is not, and the adBtnMNT click picks the package by
     * this value.
     */
    private int InstallAdTag=1;
    private String AddressIntent = "";

    /**
     * Used by the friend dialog on both the direct path and the after-ad path. It dismisses the
     * dialog first, then passes the tapped row position and the current trackingMode to
     * startFriendTrackingScreen.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startFriendTrackingScreen(position, trackingMode);

        }
    };

    /**
     * Read when a dialog row is tapped, not when the listener above is built, so declaring it
     * after the listener is harmless. Both callers set it to friend before opening the dialog.
     */
    private String trackingMode = "friend";

    /**
     * Order matters here: layout, then both ads, then the drawer, then initialize, which sets
     * mStackManager. startLocationService comes last because it needs that manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mPlusOneButton = findViewById(R.id.plus_one_button);
        contactNo = findViewById(R.id.contactNo);
        /* Seting up the ad */
        initAd();
        initNativeAd();
        // Picks the house ad card. If the first promoted app is missing, the layout defaults stay
        // and InstallAdTag stays 1. If it is installed but the second is not, the card is
        // rewritten for the second app and the tag becomes 2. With both installed, the card is
        // hidden.
        if(Utils.isappInstalled(MainActivity.this,getString(R.string.AdflpPackageName))){
            if(Utils.isappInstalled(MainActivity.this,getString(R.string.AdBrainItOnPackageName))){
                findViewById(R.id.myAdLay).setVisibility(View.GONE);
            }else {
                InstallAdTag=2;
                findViewById(R.id.adLayBgImg).setBackgroundResource(R.drawable.brainitonad);
                ((ImageView) findViewById(R.id.adIcon)).setImageResource(R.drawable.ic_brainitonad);
                ((TextView) findViewById(R.id.adTitle)).setText("Brain It On The Dots");
                ((TextView) findViewById(R.id.adDescription)).setText("Draw shapes and make dots love");

            }
        }
        /* Seting up the ad */
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer movement so the toolbar icon changes with it, and syncState
        // matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        initialize();
        mStackManager.startLocationService();
    }

    /**
     * Builds the interstitial once. On close, the listener first requests a fresh ad so one is
     * loading for the next action, then runs the navigation stored in InterstitialTag.
     */
    private void initAd() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        // Set the ad unit ID.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ad_unit_id));
        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                handelAfterAd();
            }
        });
        requestNewInterstitial();
    }

    /**
     * Loads the native ad with video starting muted. The load listener makes the view visible only
     * after a successful load, and the video callbacks only write log lines.
     */
    public void initNativeAd() {

        mAdView = findViewById(R.id.adViewNative);

        // Set its video options.
        mAdView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());

        // The VideoController can be used to get lifecycle events and info about an ad's video
        // asset.
        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d("AsyncHttpClient", "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        // Show the native ad once it has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                // Only decides which log line is written; the ad is shown either way.
                if (mVideoController.hasVideoContent()) {
                    Log.d("AsyncHttpClient", "Received an ad that contains a video asset.");
                } else {
                    Log.d("AsyncHttpClient",
                            "Received an ad that does not contain a video asset.");
                }
            }
        });

        // Start loading the ad.

        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build());
    }

    /**
     * Builds a new request for every load. The two test device IDs come from string resources, so
     * those devices receive test ads instead of live ones.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.deviceTestIdAbd))
                .addTestDevice(getResources().getString(R.string.deviceTestIdAnwar))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Performs the navigation postponed when an ad was shown. Each case repeats the direct branch
     * of the caller that set the same tag, so a new gated action needs a matching case label here.
     * Any tag not listed falls to the default and is treated as a nearby place type, so place type
     * strings must never equal one of these labels.
     */
    private void handelAfterAd() {
        switch (InterstitialTag) {
            // The number was validated before the ad was shown, and locateNumber reads the field
            // again now that the ad has closed.
            case "Search":
                locateNumber();
                break;
            case "PRIVACY_POLICY":
                mStackManager.gotoPrivacyPolicy(MainActivity.this);
                break;
            case "callLogs":
                mStackManager.callHistoryScreen();
                break;
            case "SEARCH_NUMBER":
                mStackManager.searchNumberScreen();
                break;
            case "Activity_selectNearby":
                mStackManager.startActivity_selectNearby();
                break;
            case "contacts":
                mStackManager.contactsScreen();
                break;
            case "mylocation":
                mStackManager.startMainTrackingScreen(usingMyLocation);
                break;
            // After an ad, settings opens only for a signed-in user; anyone else is sent to the
            // sign-up screen.
            case "settings":
                if (AppPreferences.isSignedIn(MainActivity.this)) {
                    mStackManager.settingsActivity();
                } else {
                    mStackManager.startMainSignUpScreen();
                }
                break;
            case "GETPHONE_LOCATION":
                mStackManager.startGetPhoneLocationScreen();
                break;
            case "CallBlocker":
                mStackManager.gotoCallBlockerHomeScreen();
                break;
            case "BLOCKSETTINGS":
                mStackManager.gotoBlackListSettingsActivity();
                break;
            case "RECEIVED_BLOCKED_CALLS":
                mStackManager.gotoReceievedCallsActivity();
                break;
            case "LIVE_LOCATION":
                mStackManager.startLiveLocationScreen();
                break;
            case "LIVE_FRIEND_LOCATION":
                mStackManager.startFriendsTrackingScreen();
                break;
            case "FRIENDS_TRACKING":
                // The mode is set before the dialog opens because the row click listener reads
                // trackingMode only when a row is tapped.
                trackingMode="friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                break;
            case "PHONE_TRACKIN":
                mStackManager.startPhoneTrackingScreen();
                break;
            default:
                // Any other tag is a nearby place type: open the map with places of that type
                mStackManager.gotoNearbyPlacesActivity(MainActivity.this, InterstitialTag);
                break;
        }
    }

    /**
     * Back closes an open drawer first. Only with the drawer already closed does it fall through
     * to the default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the drawer and counts the click before branching. Each gated item navigates at once
     * when no interstitial is ready; otherwise it shows the ad and stores the tag, and
     * handelAfterAd performs the same navigation when the ad closes. The flp and gpsRouteFinder
     * items bypass the ad. Returning true marks the item as selected, including ids with no
     * branch.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        /*Incrementing the click counter*/
        AppPreferences.IncrementClick(MainActivity.this);

        // For example, choosing the privacy policy item while an ad is loaded shows the ad and
        // stores PRIVACY_POLICY. Closing the ad then reaches gotoPrivacyPolicy through
        // handelAfterAd.
        if (id == R.id.privacyPolicy) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.gotoPrivacyPolicy(MainActivity.this);
            } else {
                mInterstitialAd.show();
                // The tag is read only in the close callback, which runs later once the user
                // dismisses the ad, so storing it after show is still in time.
                InterstitialTag = "PRIVACY_POLICY";
            }
        } else if (id == R.id.nav_call_history) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.callHistoryScreen();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "callLogs";
            }
        } else if (id == R.id.search_number) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.searchNumberScreen();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "SEARCH_NUMBER";
            }
        } else if (id == R.id.trackNearby) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.startActivity_selectNearby();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "Activity_selectNearby";
            }
        } else if (id == R.id.nav_contacts) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.contactsScreen();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "contacts";
            }
        } else if (id == R.id.setting) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.settingsActivity();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "settings";
            }
        } else if (id == R.id.nav_location) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.startMainTrackingScreen(usingMyLocation);
            } else {
                mInterstitialAd.show();
                InterstitialTag = "mylocation";
            }
        } else if (id == R.id.BlackList) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.gotoCallBlockerHomeScreen();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "CallBlocker";
            }
        } else if (id == R.id.blacklistSettings) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.gotoBlackListSettingsActivity();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "BLOCKSETTINGS";
            }
        } else if (id == R.id.receivedBlockCallLogs) {
            if (!mInterstitialAd.isLoaded()) {
                mStackManager.gotoReceievedCallsActivity();
            } else {
                mInterstitialAd.show();
                InterstitialTag = "RECEIVED_BLOCKED_CALLS";
            }
        } else if (id == R.id.flp) {
            mStackManager.gotoFLP(MainActivity.this);

        } else if (id == R.id.gpsRouteFinder) {
            mStackManager.gotoGPSrouteFinder(MainActivity.this);

        }
        return true;
    }

    /**
     * Binds views, registers the four FABs and fills the profile card. The login name and SIM
     * provider come from default preferences and are empty when absent. The address is reverse
     * geocoded from the coordinates kept in AppPreferences. It also sets mCurrentActivity and
     * mStackManager, which later callbacks depend on.
     */
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);
        fab1 = findViewById(R.id.fab);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);

        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);

        userName = findViewById(R.id.contactNameTv);
        userAddress = findViewById(R.id.contactAddressTv);
        userSimProvider = findViewById(R.id.contactProviderTv);
        contactImgV = findViewById(R.id.contactImgV);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mCurrentActivity);

        String name = preferences.getString("loginname", "");

        userName.setText(name);


        // Shows Unknown when the geocoder finds nothing, and an empty string when it throws an
        // IOException.
        String address = getLocation(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        userAddress.setText(address);
        String simprovider = preferences.getString("simprovider", "");
        userSimProvider.setText(simprovider);

        // The rate-us card is only ever made visible here, when isShowRateUs returns true;
        // otherwise it keeps the layout's own visibility.
        if(AppPreferences.isShowRateUs(mCurrentActivity)){
            findViewById(R.id.layRateUs).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counts every click, then dispatches on the view id. Nearby-place buttons hand a place type
     * to performClickAction. Feature buttons use the same ad gate as the drawer. Promoted-app
     * buttons open an install dialog. shareLocation, rateUsBtn and adBtnMNT act at once.
     */
    @Override
    public void onClick(View v) {

        AppPreferences.IncrementClick(MainActivity.this);

        switch (v.getId()) {
            // Place type strings such as gas_station for the gas station button. They also serve
            // as InterstitialTag values and are resolved by handelAfterAd's default branch.
            case R.id.atm:
                performClickAction("atm");
                break;
            case R.id.hospital:
                performClickAction("hospital");
                break;
            case R.id.restaurant:
                performClickAction("restaurant");
                break;
            case R.id.school:
                performClickAction("school");
                break;
            case R.id.gasstation:
                performClickAction("gas_station");
                break;
            case R.id.bookstore:
                performClickAction("book_store");
                break;
            case R.id.gym:
                performClickAction("gym");
                break;
            case R.id.shoppingmall:
                performClickAction("shopping_mall");
                break;
            case R.id.university:
                performClickAction("university");
                break;
            case R.id.church:
                performClickAction("church");
                break;
            case R.id.movieTheater:
                performClickAction("movie_theater");
                break;
            case R.id.airport:
                performClickAction("airport");
                break;
            case R.id.mosque:
                performClickAction("mosque");
                break;
            case R.id.park:
                performClickAction("park");
                break;
            case R.id.salon:
                performClickAction("beauty_salon");
                break;
            case R.id.bank:
                performClickAction("bank");
                break;
            case R.id.busStation:
                performClickAction("bus_station");
                break;
            case R.id.hinduTemple:
                performClickAction("hindu_temple");
                break;
            case R.id.parking:
                performClickAction("parking");
                break;
            case R.id.pharmacy:
                performClickAction("pharmacy");
                break;

            // Same target as the drawer's search_number item, with the same tag, so both reach the
            // same after-ad case.
            case R.id.search_track:

                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.searchNumberScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "SEARCH_NUMBER";
                }

                break;

            case R.id.track_contacts:

                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.contactsScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "contacts";
                }

                break;

            case R.id.track_logs:

                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.callHistoryScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "callLogs";
                }

                break;


            case R.id.getPhoneLocation:

                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startGetPhoneLocationScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "GETPHONE_LOCATION";
                }

                break;

            case R.id.LiveTrackbtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startLiveLocationScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_LOCATION";
                }
                break;

            case R.id.TrackLiveFrndsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startFriendsTrackingScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "LIVE_FRIEND_LOCATION";
                }
                break;

            // Sharing never shows the interstitial. The message text is built by Utils from this
            // activity.
            case R.id.shareLocation:
                mStackManager.shareLocation(Utils.getLocationSMSDetails(mCurrentActivity));
                break;

            // Validation comes before any ad. An invalid entry only marks the field with an error
            // and focuses it, and neither the ad nor the lookup runs.
            case R.id.LocateNumberBtn:

                if (isValidPhoneNumber(contactNo.getText().toString())) {
                    if (mInterstitialAd.isLoaded()) {
                        // Here the tag is stored before show, unlike the other branches. Either
                        // order works because the tag is read only after the ad closes.
                        InterstitialTag = "Search";
                        mInterstitialAd.show();
                    } else {
                        locateNumber();
                    }

                } else {
                    contactNo.setError("Invalid number");
                    contactNo.requestFocus();
                }

                break;
            case R.id.callBlocker:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.gotoCallBlockerHomeScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "CallBlocker";
                }
                break;

            case R.id.installFLPWifi:
                showAd("Find Lost Phone",getResources().getString(R.string.AdflpPackageName));

                break;

            case R.id.gpsRouteFinder:
                showAd("GPS Route Finder","com.valderel.gpstracker");
                break;
            case R.id.drivingRoute:
                showAd("15 Day fitness Challenge","com.valderel.fitnesschallange");
                break;
            case R.id.adBtnMNT:
                // Opens the package that matches the house ad card as set up in onCreate.
                if(InstallAdTag==1){
                    mStackManager.gotoMyAd(MainActivity.this,getResources().getString(R.string.AdflpPackageName));
                }else {
                    mStackManager.gotoMyAd(MainActivity.this,getResources().getString(R.string.AdBrainItOnPackageName));
                }
                break;
            case R.id.TrackFriendsBtn:
                if (!mInterstitialAd.isLoaded()) {
                    trackingMode="friend";
                    Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity, mItemClickListener);
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "FRIENDS_TRACKING";
                }

                break;
            // Saves the never-show flag before starting the rating flow, the same pair of calls
            // the install dialog's Rate Us button makes.
            case R.id.rateUsBtn:
                AppPreferences.saveNeverShowRateUs(MainActivity.this);
                ActivityStackManager.rateUs(MainActivity.this);
                break;

            case R.id.TrackPhoneBtn:
                if (!mInterstitialAd.isLoaded()) {
                    mStackManager.startPhoneTrackingScreen();
                } else {
                    mInterstitialAd.show();
                    InterstitialTag = "PHONE_TRACKIN";
                }

                break;


            default:
                break;

        }

    }

    /**
     * When an ad is loaded, shows it and keeps the place type as the tag, so handelAfterAd's
     * default branch opens nearby places for it after the ad closes. Otherwise it opens nearby
     * places at once. For example, the ATM button with no ad loaded goes straight to the nearby
     * screen with atm.
     */
    private void performClickAction(String nearbyType){
        if (mInterstitialAd.isLoaded()) {
            InterstitialTag = nearbyType;
            mInterstitialAd.show();
        } else {
            ActivityStackManager.gotoNearbyPlacesActivity(MainActivity.this, nearbyType);
        }
    }

    /**
     * Offers a promoted app in a dialog whose three buttons share one listener, told apart by
     * which. Install passes the package name to gotoMyAd, Cancel only dismisses, and Rate Us saves
     * the never-show flag and starts rating.
     */
    private void showAd(final String appName, final String packageName) {
        showAppInstallPopup(appName,getString(R.string.app_install_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mStackManager.gotoMyAd(MainActivity.this,packageName);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        AppPreferences.saveNeverShowRateUs(MainActivity.this);
                        ActivityStackManager.rateUs(MainActivity.this);
                        break;
                }
            }
        });
    }


    /**
     * setCancelable(false) means back and outside taps do not close the dialog, so one of the
     * three buttons must be pressed.
     */
    private void showAppInstallPopup(String appName, String message, DialogInterface.OnClickListener okListener) {

        new AlertDialog.Builder(MainActivity.this)
                .setTitle(appName)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("INSTALL", okListener)
                .setNegativeButton("Cancel", okListener)
                .setNeutralButton("Rate Us", okListener)
                .create().show();
    }


    /**
     * Accepts lengths 8 through 16 only, then requires the platform phone pattern to match the
     * whole text. For example, 12345 fails on length before any pattern check, while +15551234567,
     * 12 characters long, passes the length test and is then matched. Null or empty input returns
     * false.
     */
    private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.length() > 7 && phoneNumber.length() < 17)) {
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }
        return false;
    }

    /**
     * Two lookups run in sequence. userCallback first matches the signed-in number from
     * preferences, and only its user-data reply starts the location request for the typed number
     * through locationCallback. The overlay, spinner and disabled button set here are undone in
     * every callback, so each reply path re-enables the search.
     */
    private void locateNumber() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mCurrentActivity);

        // The chain starts from the signed-in user's number. When none is saved, an empty string
        // is sent to matchinguser.
        String mynumber = preferences.getString("loginnumber", "");
        final String contactnumber = contactNo.getText().toString();

        // While a lookup is pending, the disabled button keeps another tap from starting a second
        // one.
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.LocateNumberBtn).setEnabled(false);

        // Built first but used only after userCallback's users-data reply calls calltogetlocation
        // on it. Its save-data reply does nothing.
        final CustomCallback locationCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String msg) {
                // temp user whose data is saved
            }

            // Reply to the location request. Every branch opens the provider screen with the typed
            // number and the returned location, provider and coordinates. Only the name argument
            // differs.
            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String msg) {
                // user saved Location data

                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

                // For example, type true with name Unknown passes an empty name, type true with
                // any other name passes that name, and type false passes an empty name whatever
                // came back.
                if (type) {
                    if (locationProviderModel.getName().equals("Unknown")) {

                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.LocateNumberBtn).setEnabled(true);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast
                                .LENGTH_SHORT).show();

                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(),
                                locationProviderModel.getProvider(), locationProviderModel.getLatitude(),
                                locationProviderModel.getLongitude(), "", contactnumber);

                    } else {

                        findViewById(R.id.overlay).setVisibility(View.GONE);
                        findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                        findViewById(R.id.LocateNumberBtn).setEnabled(true);
                        Toast.makeText(mCurrentActivity, "Tracking started", Toast
                                .LENGTH_SHORT).show();

                        mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(),
                                locationProviderModel.getProvider(), locationProviderModel.getLatitude(),
                                locationProviderModel.getLongitude(), locationProviderModel.getName(), contactnumber);
                    }

                } else {
                    findViewById(R.id.overlay).setVisibility(View.GONE);
                    findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                    findViewById(R.id.LocateNumberBtn).setEnabled(true);

                    Toast.makeText(mCurrentActivity, "Tracking started", Toast
                            .LENGTH_SHORT).show();

                    mStackManager.startLocationProviderScreen(locationProviderModel.getLocation(),
                            locationProviderModel.getProvider(), locationProviderModel.getLatitude(),
                            locationProviderModel.getLongitude(), "", contactnumber);

                }
            }

            // On this callback, a users-data reply only restores the search controls.
            @Override
            public void callbackusersdata(UsersData usersData, Boolean type, String msg) {


                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);
            }
        }, mCurrentActivity);

        // Handles the reply to matchinguser. The save and matching replies only restore the search
        // controls.
        final CustomCallback userCallback = new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String msg) {

                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String msg) {
                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

            }

            // Only this reply continues the chain. A true type starts the location request for the
            // typed number; a false type shows No Internet and ends the lookup.
            @Override
            public void callbackusersdata(UsersData usersData, Boolean type, String msg) {

                findViewById(R.id.overlay).setVisibility(View.GONE);
                findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
                findViewById(R.id.LocateNumberBtn).setEnabled(true);

                if (type) {

                    // The loc_info value is forwarded to the location request unchanged.
                    if (usersData.getLoc_info().equalsIgnoreCase("on")) {

                        locationCallback.calltogetlocation(contactnumber, usersData.getLoc_info());
                    } else {

                        locationCallback.calltogetlocation(contactnumber, usersData.getLoc_info());

                    }

                } else {
                    Toast.makeText(mCurrentActivity, "No Internet", Toast
                            .LENGTH_SHORT).show();
                }
            }
        }, mCurrentActivity);

        // Starts the chain. Nothing more happens here until userCallback is called back.
        userCallback.matchinguser(mynumber);
    }

    /**
     * Dispatches on the request code. Place and contact results are used only with RESULT_OK,
     * while the invite result also logs a failure line for any other code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SEARCH_PLACE) {
            if (resultCode == Activity.RESULT_OK) {
                // The stored place and the false flag change what later calls to
                // startMainTrackingScreen receive.
                mPlace = data.getParcelableExtra("places_result");
                usingMyLocation = false;
            }
        } else if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                contactPicked(data);
            }
        } else if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d("Invitation", "onActivityResult: sent invitation " + id);
                }
            } else {
                // Sending failed or it was canceled
                Log.d("Invitation", "onActivityResult: sent invitation Failed");
            }
        }



    }

    /**
     * Reads the first row at the picked contact URI and shows its display name, Unknown as the
     * address, and its thumbnail. Any exception, such as a null URI or cursor, goes to the catch
     * and is only printed. getColumnIndexOrThrow throws when the thumbnail column is missing,
     * after the name and address are already set. The finally block closes the cursor whenever one
     * was opened.
     */
    private void contactPicked(Intent data) {
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);

            userName.setText(name);
            userAddress.setText("Unknown");
            contactImgV.setImageURI(Uri.parse(cursor.getString(cursor
                    .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs on every resume so that changes made on other screens show here. The +1 button is
     * initialised again, and two circle backgrounds follow the track-me flag and whether a saved
     * phone-location model exists and is enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPlusOneButton.initialize(PLUS_ONE_URL, PLUS_ONE_REQUEST_CODE);

        if (AppPreferences.isTrackMe(MainActivity.this)) {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.purpal_circle);
        } else {
            findViewById(R.id.trackMeBtn).setBackgroundResource(R.drawable.circlebg_enable);
        }

        /*set the background*/
        if (null != AppPreferences.getGetPhoneLocationModel(MainActivity.this) && AppPreferences.getGetPhoneLocationModel(MainActivity.this).getEnabled()) {
            // The enabled check is reached only when the model is not null, because the null test
            // runs first in the condition.
            findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.purpal_circle);
        } else {
            findViewById(R.id.getlocationIMG).setBackgroundResource(R.drawable.circlebg_enable);
        }
    }

    /**
     * Reverse geocodes a single result into city,country, for example Paris,France. An empty list
     * gives Unknown and an IOException gives an empty string. The city and country fields are set
     * as a side effect.
     */
    public String getLocation(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        Geocoder gc = new Geocoder(this);
        try {
            List<Address> list = gc.getFromLocation(latitude, longitude, 1);
            if (list.size() == 0) {
                result.append("Unknown");
            } else {
                Address address = list.get(0);
                country = address.getCountryName();
                city = address.getLocality();


                result.append(city).append(",").append(country);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /*This method is used to start share APP Activity*/
    public void inviteFriends(View view){
        // No interstitial is shown before sharing.
        mStackManager.shareApp();
    }

    /**
     * Uses the same gate as the drawer's trackNearby item: it goes directly when no ad is ready,
     * otherwise it shows the ad and reaches Activity_selectNearby through handelAfterAd.
     */
    public void trackNearbyPlaces(View v){
        if (!mInterstitialAd.isLoaded()) {
            mStackManager.startActivity_selectNearby();
        } else {
            mInterstitialAd.show();
            InterstitialTag = "Activity_selectNearby";
        }
    }
}
