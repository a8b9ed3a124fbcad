package fenmevio.download;

/**
 * Specifies a class that holds the downloader message that should be shown right away.
 * Messages like success or failure of actions.
 */
public class DownloadMessage {
    public final String text;
    public final boolean inProgress;
    public final boolean succeeded;

    /**
     * inProgress is true while a delete runs. succeeded is meaningful only once inProgress is
     * false.
     */
    public DownloadMessage(String text, boolean inProgress, boolean succeeded) {
        this.text = text;
        this.inProgress = inProgress;
        this.succeeded = succeeded;
    }
}
