/*
 * Looks up promoted-app groups by place and collects icons or valid items from the group lists,
 * treating a null list as empty.
 */
package com.belrorix.tik.downloader.referrer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The config's promoted apps, grouped by the place they show in, such as "titlebar".
 */
public class ReferrerStream implements Serializable {
    public List<General> general;

    public General getGeneral(String place) {
        if (general != null) {
            for (General item : general) {
                // Returns the first group with this place, or null when none matches; place must
                // be non-null.
                if (place.equals(item.place)) return item;
            }
        }
        return null;
    }

    public List<String> getAllImage() {
        List<String> images = new ArrayList<>();
        if (general != null) {
            for (General item : general) {
                if (item.items == null) continue;
                for (ReferrerItem referrerItem : item.items) {
                    // Collects each item's icon, valid or not, so the list may hold null or empty
                    // entries.
                    images.add(referrerItem.icon);
                }
            }
        }
        return images;
    }

    public static class General implements Serializable {
        public String place;
        public List<ReferrerItem> items;

        public List<ReferrerItem> getValidItems() {
            List<ReferrerItem> valid = new ArrayList<>();
            if (items != null) {
                for (ReferrerItem item : items) {
                    if (item.isValid()) valid.add(item);
                }
            }
            return valid;
        }

        /**
         * Also true when items is null, since getValidItems then returns an empty list.
         */
        public boolean isInvalid() {
            return getValidItems().isEmpty();
        }
    }
}
