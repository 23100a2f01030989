/*
 * Maps a placement number to its ad unit ids through the nested lookup, which getAdUnitIds only
 * delegates to.
 */
package app.ads.core;

import java.util.ArrayList;

/**
 * Ad unit ids per placement. No real id is in the code: each placement used (2, 3, 4) has one
 * placeholder, every other placement an empty list.
 */
public class AdUnitIds {

    public static ArrayList<String> getAdUnitIds(int placement) {
        return FacebookPlacementIds.getPlacementIds(placement);
    }

    public static class FacebookPlacementIds {
        public static ArrayList<String> getPlacementIds(int placement) {
            // A new list is made on each call, so callers may change it; placement 3 gives one
            // entry ending in "_3", and placement 5 gives an empty list.
            ArrayList<String> ids = new ArrayList<>();
            if (placement == 2 || placement == 3 || placement == 4) {
                ids.add("YOUR_PLACEMENT_ID_" + placement);
            }
            return ids;
        }
    }
}
