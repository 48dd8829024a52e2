/*
 * Holds the config list; each entry's adOpen, interval and maxSize arrive as strings, so callers
 * must parse them themselves.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import java.util.List;

/** The ad-config server's answer (AdConfigApi). */
public class AppListResponse {

    private List<AppListItem> list;

    public List<AppListItem> getList() {
        // Null if nothing ever assigned the list.
        return list;
    }

    public static class AppListItem {

        private String adOpen;
        private String interval;
        private String maxSize;

        public String getAdOpen() {
            return adOpen;
        }

        public String getInterval() {
            return interval;
        }

        public String getMaxSize() {
            return maxSize;
        }
    }
}
