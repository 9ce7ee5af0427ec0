/*
 * Single callback that Xiaomi implements and calls from tuisong().
 */
package PhoneType;

public interface TypeListener {

	public void tuiSongItenface();

}
