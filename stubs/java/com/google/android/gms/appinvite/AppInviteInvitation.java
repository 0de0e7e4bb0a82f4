// Stand-in for Google Play services' AppInviteInvitation (not served by any registry): the
// invitation is a plain ACTION_SEND intent, and the ids are read back from the result.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteInvitation {
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";

    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public IntentBuilder(CharSequence title) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
