/*
 * Runnable that hands a stored sign-in Result to ResultNotifier.deliverResult, so the delivery can
 * be posted and run later.
 */
package app.apiclient;

import signin.Result;

final class NotifyResultTask implements Runnable {
    final ResultNotifier owner;
    final Result result;

    NotifyResultTask(ResultNotifier owner, Result result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        ResultNotifier.deliverResult(this.owner, this.result);
    }
}
