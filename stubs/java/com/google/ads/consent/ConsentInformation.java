// Stand-in for the Google consent SDK's ConsentInformation (no consent server here): an update
// fails without a publisher id and otherwise answers UNKNOWN, on the main thread; the location
// can't be told here, so it counts as in the EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(final String[] publisherIds,
                                         final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String publisherId : publisherIds) {
                    if (TextUtils.isEmpty(publisherId)) {
                        listener.onFailedToUpdateConsentInfo("No publisher id");
                        return;
                    }
                }
                // This always answers UNKNOWN, even after the form was answered. The Google
                // consent SDK answers from its server and from what it has stored.
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
