package logging;

import timber.log.Timber;

/**
 * The Timber tree the app plants at start: writes each log call to Android's log, tagged with the calling class.
 */
public class LogTree extends Timber.DebugTree {
}
