// Stand-in for rxdownload2 (zlc.season.rxdownload2, not served): the state of one url's download.
package zlc.season.rxdownload2.entity;

/**
 * Keeps a url, save path and name, and a volatile, changeable flag.
 */
public class DownloadRecord {
    private final String url;
    private final String savePath;
    private final String saveName;
    private volatile int flag;

    public DownloadRecord(String url, String savePath, String saveName, int flag) {
        this.url = url;
        this.savePath = savePath;
        this.saveName = saveName;
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveName() {
        return saveName;
    }

    /** one of DownloadFlag */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
