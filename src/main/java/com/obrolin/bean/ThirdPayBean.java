/*
 * Has the same structure as SerMap: a Serializable holder for a string Hashtable. The getter
 * returns the table itself, so callers edit it in place, and setHashTable replaces it outright.
 */
package com.obrolin.bean;

import java.io.Serializable;
import java.util.Hashtable;

public class ThirdPayBean implements Serializable {
    private Hashtable<String, String> mHashTable = new Hashtable<>();

    public Hashtable<String, String> getHashTable() {
        return mHashTable;
    }

    public void setHashTable(Hashtable<String, String> mHashTable) {
        this.mHashTable = mHashTable;
    }
}
