/*
 * Starts false; the field is public, so holders write it directly, and toString yields only "true"
 * or "false".
 */
package unnamed;

import java.io.Serializable;

// Mutable boolean that can be shared with listeners.
public final class BooleanHolder extends Object implements Serializable {
	public boolean value;

	@Override
	public final String toString() {
		return String.valueOf(value);
	}

	public BooleanHolder() {
		this.value = false;
	}
}
