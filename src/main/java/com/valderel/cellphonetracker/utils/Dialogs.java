package com.valderel.cellphonetracker.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;

import com.valderel.cellphonetracker.R;

public enum Dialogs {
    INSTANCE;

    private AlertDialog dialog;

    /** Lists the ways to track a friend; a click goes to listener with the picked position. */
    public void showTrackFriendDialogDialog(Activity activity, AdapterView.OnItemClickListener listener) {
        dialog = new AlertDialog.Builder(activity).setItems(R.array.track_friend_options, null).show();
        dialog.getListView().setOnItemClickListener(listener);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
