/*
 * Serializable wrapper around a Hashtable of string pairs, and the setter replaces the held table
 * reference.
 */
package PhoneType;

import java.io.Serializable;
import java.util.Hashtable;

public class SerMap implements Serializable {
	private Hashtable<String, String> mHashTable = new Hashtable<String, String>();

	public Hashtable<String, String> getHashTable() {
		return mHashTable;
	}

	public void setHashTable(Hashtable<String, String> mHashTable) {
		this.mHashTable = mHashTable;
	}

}
