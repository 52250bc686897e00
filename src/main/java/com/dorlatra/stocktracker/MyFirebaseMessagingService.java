/*
 * Firebase messaging service whose message callback is empty, so received messages trigger no
 * action in this class.
 */
package com.dorlatra.stocktracker;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

}
