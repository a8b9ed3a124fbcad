/*
 * ListenerRegistrar that executes by handing the client and completion source to its listener's
 * consumer; the features, flag and code go to the superclass unchanged.
 */
package app.apiclient;

import app.util.FeatureFlag;

import com.google.android.gms.common.api.Api;

import tasks.TaskCompletionSource;

final class ListenerRegistrationTask extends ListenerRegistrar {

    final ListenerRegistrar.Listener listener;

    ListenerRegistrationTask(ListenerRegistrar.Listener listener, FeatureFlag[] features, boolean flag, int code) {
        super(features, flag, code);
        this.listener = listener;
    }

    @Override
    protected final void execute(Api.AnyClient anyClient, TaskCompletionSource taskSource) {
        ListenerRegistrar.Listener.getConsumer(this.listener).accept(anyClient, taskSource);
    }
}
