/*
 * Registers a broadcast receiver with the exported flag on Android 13 (T) and later, where
 * registerReceiver takes flags, and uses the flagless overload on older releases.
 */
package ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class ReceiverCompat extends ContextCompat {

    public static Intent registerReceiverCompat(
            Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (PlatformVersion.isAtLeastT()) {
            int flags = PlatformVersion.isAtLeastT() ? RECEIVER_EXPORTED : 0;
            return context.registerReceiver(receiver, filter, flags);
        }

        // Returns the first matching sticky intent, or null.
        return context.registerReceiver(receiver, filter);
    }
}
