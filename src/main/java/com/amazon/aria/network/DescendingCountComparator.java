/*
 * Sorts entries highest count first: comparing counts 2 and 5 returns a positive value, so the
 * entry with 5 comes first.
 */
package com.amazon.aria.network;

import java.util.Comparator;
import java.util.Map;

/** Orders map entries by descending count. */
public final class DescendingCountComparator implements Comparator<Map.Entry<String, Integer>> {
    @Override
    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
        return o2.getValue().compareTo(o1.getValue());
    }
}
