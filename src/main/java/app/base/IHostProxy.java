/*
 * Callback contract a host supplies for enabled state, permission checks, ids and event logging.
 */
package app.base;

public interface IHostProxy {
    public boolean isEnabled();

    public boolean checkPermission(String perm, String pkg);

    public String getDeviceId();

    public String getUserId();

    public void logEvent(String category, String action, String label);
}
