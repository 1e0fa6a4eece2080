/*
 * Holds two public mutable maps: one keyed by object, one by int.
 */
package app.core;

import android.util.SparseIntArray;

import java.util.HashMap;

public class ResourceCache {
    public HashMap itemsByKey = new HashMap<>();
    public SparseIntArray counts = new SparseIntArray();
}
