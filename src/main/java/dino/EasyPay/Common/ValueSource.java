package dino.EasyPay.Common;

/**
 * find looks up an integer for a key, and describe returns text about the source.
 */
public interface ValueSource {

	String describe();

	public abstract int find(String keyValue);

}
