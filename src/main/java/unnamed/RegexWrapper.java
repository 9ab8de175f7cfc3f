/*
 * In mode 1, holds a Pattern compiled from the constructor string, so an invalid pattern throws at
 * construction, and toString returns the pattern's source. In mode 0 the public field starts null,
 * and toString prints String.valueOf of whatever it holds.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexWrapper implements Serializable {
    public final int mode;
    public Object value;

    public RegexWrapper(String pattern) {
        mode = 1;
        this.value = Pattern.compile(pattern);
    }

    public RegexWrapper() {
        mode = 0;
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0:
                return String.valueOf(value);
            default:
                return ((Pattern) value).toString();
        }
    }
}
