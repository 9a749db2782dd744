// Stand-in for the maker's analytics library: the parameters of one event, each at its position.
package com.calbedor.mainlib.business.analysis;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class UmsParams {
    private final TreeMap<Integer, String[]> mItems = new TreeMap<>();

    public void put(String key, String value, int index) {
        mItems.put(index, new String[]{key, value});
    }

    /** key -> value in position order. */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] item : mItems.values()) {
            map.put(item[0], item[1]);
        }
        return map;
    }
}
