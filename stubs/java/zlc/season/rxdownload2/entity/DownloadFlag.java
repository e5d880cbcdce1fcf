// Stand-in for rxdownload2 (zlc.season.rxdownload2, not served): the flags of a download record.
package zlc.season.rxdownload2.entity;

public final class DownloadFlag {
    /** no record, nothing downloaded */
    public static final int NORMAL = 9990;
    public static final int WAITING = 9991;
    public static final int STARTED = 9992;
    public static final int COMPLETED = 9995;
    public static final int FAILED = 9996;

    private DownloadFlag() {
    }
}
