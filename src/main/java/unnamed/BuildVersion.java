/*
 * The lookup runs once during class initialization and catches every Throwable, so a missing class
 * or field never escapes. A non-Integer value also gives null.
 */
package unnamed;

// Build.VERSION.SDK_INT read reflectively; null when it is missing or not positive.
public abstract class BuildVersion {
	public static final Integer sdkInt;

	static {
		Integer fallback = null;
		Integer found;
		try {
			Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
			if (value instanceof Integer) {
				found = (Integer) value;
			} else {
				found = null;
			}
		} catch (Throwable throwable) {
			found = null;
		}

		sdkInt = found != null && found.intValue() > 0 ? found : fallback;
	}
}
