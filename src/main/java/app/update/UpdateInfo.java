/*
 * Immutable holder for an announced update: version code and name, download address and message
 * text, all read through getters.
 */
package app.update;

/**
 * UpdateInfo
 *
 * What the update server announces: the newest version and where to get it.
 */
public class UpdateInfo {
    private final int code;
    private final String name;
    private final String url;
    private final String des;

    public UpdateInfo(int code, String name, String pkgname, String url, long time, String des) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.des = des;
    }

    public int getVersionCode() {
        return code;
    }

    public String getVersionName() {
        return name;
    }

    /**
     * getMessage returns the des argument.
     */
    public String getMessage() {
        return des;
    }

    public String getDownloadUrl() {
        return url;
    }
}
