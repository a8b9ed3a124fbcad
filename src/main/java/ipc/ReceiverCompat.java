package ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.a_2;

public abstract class ReceiverCompat extends a_2 {

    public static Intent registerReceiverCompat(
            Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (ReceiverFlags.isFlagSupported()) {
            int flags = ReceiverFlags.isFlagSupported() ? 2 /* RECEIVER_EXPORTED */ : 0;
            return context.registerReceiver(receiver, filter, flags);
        }

        return context.registerReceiver(receiver, filter);
    }
}
