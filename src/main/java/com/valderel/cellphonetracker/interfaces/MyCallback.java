package com.valderel.cellphonetracker.interfaces;

import com.valderel.cellphonetracker.models.LocationProviderModel;
import com.valderel.cellphonetracker.models.UsersData;

/**
 * Answers of CustomCallback's server calls, on the main thread. type is false on any failure.
 * Each caller overrides the answers of the calls it makes.
 */
public interface MyCallback {
    default void callbacksavedata(Boolean type, String msg) {
    }

    default void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String msg) {
    }

    default void callbackusersdata(UsersData usersData, Boolean type, String msg) {
    }
}
