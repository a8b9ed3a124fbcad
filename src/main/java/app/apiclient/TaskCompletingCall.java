/*
 * API call whose outcome goes to a TaskCompletionSource: subclasses implement doExecute, and every
 * failure reaches the task as an exception.
 */
package app.apiclient;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import tasks.TaskCompletionSource;

abstract class TaskCompletingCall extends ApiCallTask {
    protected final TaskCompletionSource taskSource;

    public TaskCompletingCall(int clientId, TaskCompletionSource taskSource) {
        super(clientId);
        this.taskSource = taskSource;
    }

    @Override
    public final void failWithStatus(Status status) {
        // Wraps the Status in an ApiException so task listeners receive it as the task's
        // exception.
        this.taskSource.setException(new ApiException(status));
    }

    @Override
    public final void failWithException(Exception exc) {
        this.taskSource.setException(exc);
    }

    @Override
    public final void runTask(ApiSession apiSession) throws DeadObjectException {
        try {
            // A DeadObjectException fails the task and is rethrown so the caller sees the dead
            // binder. Other RemoteExceptions and RuntimeExceptions only fail the task.
            doExecute(apiSession);
        } catch (DeadObjectException e) {
            failWithStatus(BaseApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e) {
            failWithStatus(BaseApiCall.toStatus(e));
        } catch (RuntimeException e) {
            taskSource.setException(e);
        }
    }

    protected abstract void doExecute(ApiSession apiSession) throws RemoteException;
}
