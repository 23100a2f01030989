package app.notify;

/**
 * Routing data for one notification: display mode, pending-intent type and the id it is posted
 * under.
 */
public class NotifyHeader {
    public int mode; // displaying mode
    public int type; // classification of pending intent
    public int id; // notification id
}
