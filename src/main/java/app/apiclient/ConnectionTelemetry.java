/*
 * Measures one API call and reports a TelemetryEvent when the call's task completes. create
 * consults three sources: the manager, the global RootTelemetryConfiguration, and any per-method
 * config of a GmsClient. From them it decides whether to track the call at all, returning null if
 * not, and whether to capture start timestamps. A zero start time later means no timing is sent.
 * onComplete re-checks the same configuration at completion, maps the task's outcome to a status
 * code and an error code, and hands the event to the manager with sample count, timeout and batch
 * size.
 */
package app.apiclient;

import android.os.SystemClock;

import app.util.ConnectionResult;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.util.ArrayUtils;

import tasks.OnCompleteListener;
import tasks.Task;

import common.GmsClient;
import common.MethodTelemetryConfig;
import common.RootTelemetryConfiguration;
import common.TelemetryEvent;
import common.TelemetryManager;

final class ConnectionTelemetry implements OnCompleteListener {

    private final ApiManager manager;
    private final int clientId;
    private final ApiKey key;
    /**
     * Wall-clock start in milliseconds, or 0 when timing was not captured; onComplete treats 0 as
     * "record no times".
     */
    private final long startTime;
    /**
     * Monotonic start from SystemClock.elapsedRealtime, used only to compute the call's duration.
     */
    private final long startElapsedTime;

    ConnectionTelemetry(ApiManager manager, int clientId, ApiKey key, long startTime, long startElapsedTime,
                        String resolveName, String methodName) {
        this.manager = manager;
        this.clientId = clientId;
        this.key = key;
        this.startTime = startTime;
        this.startElapsedTime = startElapsedTime;
    }

    /**
     * Returns the client's per-method config only if three conditions hold: tracking is on, the
     * client id passes the filter, and the session's call count is below the config's max count.
     * Otherwise it returns null, which both callers treat as "send no event".
     */
    private static MethodTelemetryConfig getTelemetryConfig(ApiSession session, GmsClient client, int clientId) {
        MethodTelemetryConfig config = client.getTelemetryConfig();
        if (config == null || !config.isTrackingEnabled()) {
            return null;
        }
        // An allowlist, when present, decides alone; the denylist is consulted only when there is
        // no allowlist. Example: with allowlist {3, 5}, clientId 4 gives null whatever the
        // denylist holds.
        int[] allowlist = config.getAllowlist();
        if (allowlist == null) {
            int[] denylist = config.getDenylist();
            if (denylist != null && ArrayUtils.contains(denylist, clientId)) {
                return null;
            }
        } else if (!ArrayUtils.contains(allowlist, clientId)) {
            return null;
        }
        // Caps events per session: with a max count of 10, a session whose call count has reached
        // 10 gets null.
        if (session.getCallCount() < config.getMaxCount()) {
            return config;
        }
        return null;
    }

    /**
     * Returns null in four cases: the manager is disabled, the root config is disabled, the
     * session's client is not a GmsClient, or the per-method filter rejects the call. A missing
     * root config counts as enabled.
     */
    static ConnectionTelemetry create(ApiManager manager, int clientId, ApiKey key) {
        long currentTimeMillis;
        long elapsedRealtime;
        boolean isEnabled = manager.isEnabled();

        if (isEnabled) {
            RootTelemetryConfiguration config = TelemetryManager.getInstance().getConfig();
            isEnabled = true;
            if (config != null) {
                if (!config.isEnabled()) {
                    return null;
                }
                // With a root config present, its shouldCollect decides timing; a per-method
                // config below can override it.
                isEnabled = config.shouldCollect();
                ApiSession session = manager.getSession(key);
                if (session != null) {
                    if (!(session.getClient() instanceof GmsClient)) {
                        return null;
                    }
                    GmsClient client = (GmsClient) session.getClient();
                    if (client.isTelemetrySupported() && !client.isInlineConfig()) {
                        MethodTelemetryConfig telemetryConfig = getTelemetryConfig(session, client, clientId);
                        if (telemetryConfig == null) {
                            return null;
                        }
                        session.resetTelemetry();
                        isEnabled = telemetryConfig.shouldRecord();
                    }
                }
            }
            // Both timestamps are 0 when timing is off, so onComplete's startTime > 0 test fails
            // and no times or duration are sent.
            if (isEnabled) {
                currentTimeMillis = System.currentTimeMillis();
            } else {
                currentTimeMillis = 0;
            }
            if (isEnabled) {
                elapsedRealtime = SystemClock.elapsedRealtime();
            } else {
                elapsedRealtime = 0;
            }
            return new ConnectionTelemetry(manager, clientId, key, currentTimeMillis, elapsedRealtime, null, null);
        }
        return null;
    }

    @Override
    public final void onComplete(Task task) {
        // Repeats create's checks; a missing root config again counts as enabled.
        if (this.manager.isEnabled()) {
            RootTelemetryConfiguration config = TelemetryManager.getInstance().getConfig();
            if (config == null || config.isEnabled()) {
                ApiSession session = this.manager.getSession(this.key);
                if (session != null && session.getClient() instanceof GmsClient) {
                    GmsClient client = (GmsClient) session.getClient();
                    // Times can be recorded only if create captured a start time.
                    boolean shouldRecord = this.startTime > 0L;
                    int clientVersion = client.getClientVersion();
                    int statusCode = 0;
                    int sampleCount;
                    int timeoutMillis;
                    int batchSize;
                    if (config != null) {
                        shouldRecord &= config.shouldCollect();
                        timeoutMillis = config.getTimeoutMillis();
                        batchSize = config.getBatchSize();
                        sampleCount = config.getSampleCount();
                        if (client.isTelemetrySupported() && !client.isInlineConfig()) {
                            MethodTelemetryConfig telemetryConfig = getTelemetryConfig(session, client, this.clientId);
                            if (telemetryConfig == null) {
                                return;
                            }
                            shouldRecord = telemetryConfig.shouldRecord() && this.startTime > 0L;
                            // For clients with a per-method config, the batch size passed on is
                            // that config's max count, replacing the root value.
                            batchSize = telemetryConfig.getMaxCount();
                        }
                    } else {
                        // Without a root config, fixed defaults apply: sample count 0, batch size
                        // 100, timeout 5000.
                        sampleCount = 0;
                        batchSize = 100;
                        timeoutMillis = 5000;
                    }
                    // Stays -1 whenever timing is not recorded.
                    int elapsedMillis = -1;
                    int errorCode;
                    // Outcome mapping: success gives status 0 and error 0. Cancellation gives
                    // status 100 and error -1. An ApiException gives its status code, plus its
                    // connection result's error code or -1 if it has none. Any other exception
                    // gives status 101 and error -1.
                    if (task.isSuccessful()) {
                        errorCode = 0;
                    } else if (!task.isCanceled()) {
                        Exception exception = task.getException();
                        if (!(exception instanceof ApiException)) {
                            statusCode = 101;
                            errorCode = -1;
                        } else {
                            Status status = ((ApiException) exception).getStatus();
                            statusCode = status.getStatusCode();
                            ConnectionResult connectionResult = status.getConnectionResult();
                            if (connectionResult != null) {
                                errorCode = connectionResult.getErrorCode();
                            } else {
                                errorCode = -1;
                            }
                        }
                    } else {
                        statusCode = 100;
                        errorCode = -1;
                    }
                    long recordedStart;
                    long currentTimeMillis;
                    if (shouldRecord) {
                        recordedStart = this.startTime;
                        long elapsedStart = this.startElapsedTime;
                        currentTimeMillis = System.currentTimeMillis();
                        // The duration comes from the monotonic clock, so wall-clock changes do
                        // not affect it; the long difference is narrowed to int.
                        elapsedMillis = (int) (SystemClock.elapsedRealtime() - elapsedStart);
                    } else {
                        recordedStart = 0L;
                        currentTimeMillis = 0L;
                    }
                    this.manager.sendTelemetry(new TelemetryEvent(this.clientId, statusCode, errorCode, recordedStart,
                            currentTimeMillis, null, null, clientVersion, elapsedMillis), sampleCount, timeoutMillis, batchSize);
                }
            }
        }
    }
}
