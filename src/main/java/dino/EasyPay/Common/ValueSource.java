package dino.EasyPay.Common;

/**
 * toJson writes the object as JSON text, and fromJson fills it from such text, returning 0 or an
 * error string id.
 */
public interface ValueSource {

	String toJson();

	public abstract int fromJson(String json);

}
