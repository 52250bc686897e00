/*
 * Firebase token-refresh callback with an empty body, so refreshed tokens get no handling.
 */
package com.dorlatra.stocktracker;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }


}
