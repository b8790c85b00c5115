/*
 * Orders overlays for display. Equal overlays tie, the two worldwide base vector layers go first,
 * and the rest are ranked by their JSON location, which is parsed into BCLocation on every
 * compare. With a state or country set, overlays whose location list contains it come first, and
 * state is checked before country. Ties, and the case with no filter, fall back to descending
 * order of the ww string.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.text.TextUtils;

import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.service.map.BCLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class BCOverlayComparator implements Comparator<BCOverlay> {
    /**
     * The filter values are fixed at construction. A null or empty value means that filter is
     * skipped.
     */
    private String country, state;

    public BCOverlayComparator(String state, String country) {
        this.state = state;
        this.country = country;
    }

    @Override
    public int compare(BCOverlay o1, BCOverlay o2) {
        if (o1.equals(o2)) return 0;
        // Worldwide base layers always come first; two of them compare as other overlays do
        boolean base1 = o1.getShortName().equals("worldbcnvector") || o1.getShortName().equals("wwbcnvector");
        boolean base2 = o2.getShortName().equals("worldbcnvector") || o2.getShortName().equals("wwbcnvector");
        if (base1 != base2) return base1 ? -1 : 1;
        // A null location string makes Gson return null, and the getLocation helpers then
        // substitute "".
        Gson gson = new Gson();
        BCLocation l1 = gson.fromJson(o1.getLocation(), BCLocation.class);
        BCLocation l2 = gson.fromJson(o2.getLocation(), BCLocation.class);

        // With neither filter set, only the ww strings decide the order.
        if (TextUtils.isEmpty(state) && TextUtils.isEmpty(country)) {
            return compareWW(getLocationWW(l1), getLocationWW(l2));
        } else {
            int valueCompare = 0;
            if (!TextUtils.isEmpty(state)) {
                valueCompare = compareState(getLocationState(l1), getLocationState(l2));
                if (valueCompare != 0) {
                    return valueCompare;
                }
            }
            if (!TextUtils.isEmpty(country)) {
                valueCompare = compareCountry(getLocationCountry(l1), getLocationCountry(l2));
                if (valueCompare != 0) {
                    return valueCompare;
                }
            }
            return compareWW(getLocationWW(l1), getLocationWW(l2));
        }
    }

    private String getLocationWW(BCLocation l1) {
        return l1 == null ? "" : l1.ww;
    }

    /**
     * A null location yields "", which compareValue treats as an empty list because it is not an
     * ArrayList.
     */
    private Object getLocationState(BCLocation l1) {
        return l1 == null ? "" : l1.state;
    }

    private Object getLocationCountry(BCLocation l1) {
        return l1 == null ? "" : l1.country;
    }

    private int compareWW(String l1world, String l2world) {
        // Negating compareTo sorts in descending order. For example, "b" comes before "a", and ""
        // from a missing location sorts after any non-empty ww.
        return -l1world.compareTo(l2world);
    }

    private int compareState(Object l1states, Object l2states) {
        return -(compareValue(l1states, l2states, state));
    }

    private int compareCountry(Object l1countries, Object l2countries) {
        return -(compareValue(l1countries, l2countries, country));
    }

    /**
     * Only ArrayList values count as lists; anything else counts as empty. This returns 1 when
     * only l1 contains the value and −1 when only l2 does, and the callers negate it. For example,
     * with state "CA", o1 ["CA"] and o2 ["OR"], this gives 1, compareState gives −1, and o1 sorts
     * first.
     */
    private int compareValue(Object l1, Object l2, String value) {
        List<String> l1List = null, l2List = null;
        if (l1 instanceof ArrayList) {
            l1List = (List<String>) l1;
        }
        if (l2 instanceof ArrayList) {
            l2List = (List<String>) l2;
        }
        if (isEmpty(l1List) && isEmpty(l2List)) {
            return 0;
        } else if (isEmpty(l1List) && l2List.contains(value)) {
            return -1;
        } else if (isEmpty(l2List) && l1List.contains(value)) {
            return 1;
        } else {
            if (!isEmpty(l1List) && !isEmpty(l2List)) {
                if (l1List.contains(value) && !l2List.contains(value)) {
                    return 1;
                } else if (!l1List.contains(value) && l2List.contains(value)) {
                    return -1;
                }
            }
        }
        return 0;
    }

    public boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty, which is what lets compareValue accept non-list
        // values.
        return collection == null || collection.isEmpty();
    }

}
