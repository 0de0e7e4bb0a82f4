package com.valderel.cellphonetracker.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.valderel.cellphonetracker.interfaces.MyCallback;
import com.valderel.cellphonetracker.prefrences.AppPreferences;
import com.valderel.cellphonetracker.utils.CustomCallback;

/**
 * Stores each location of the phone and, for a signed-in user with Track me on, saves it on the
 * server so that others find it. Started only once ACCESS_FINE_LOCATION is granted.
 */
public class LocationService extends Service implements LocationListener {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        AppPreferences.saveLocation(this, location.getLatitude(), location.getLongitude());
        if (AppPreferences.isSignedIn(this) && AppPreferences.isTrackMe(this)) {
            new CustomCallback(new MyCallback() {
            }, this).savedata();
        }
    }

    // Abstract before API 30, so these stay for the older phones that minSdkVersion allows.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        getSystemService(LocationManager.class).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
