// Stand-in for Firebase Cloud Messaging's RemoteMessage (a messaging service, not served).
package com.google.firebase.messaging;

/** A received push message. */
public class RemoteMessage {
}
