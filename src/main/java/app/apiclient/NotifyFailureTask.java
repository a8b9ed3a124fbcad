/*
 * Runnable that reports a connection failure with error code 4 to its ResultNotifier's callbacks.
 */
package app.apiclient;

import app.util.ConnectionResult;

final class NotifyFailureTask implements Runnable {
    final ResultNotifier owner;

    NotifyFailureTask(ResultNotifier owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ResultNotifier.getCallbacks(owner).onConnectionFailed(new ConnectionResult(4));
    }

}
