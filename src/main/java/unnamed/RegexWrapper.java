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
    public Object eventHashPattern;

    public RegexWrapper(String pattern) {
        mode = 1;
        Pattern compile = Pattern.compile(pattern);
        this.eventHashPattern = compile;
    }

    public RegexWrapper() {
        mode = 0;
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0:
                return String.valueOf(eventHashPattern);
            default:
                String string = ((Pattern) eventHashPattern).toString();
                return string;
        }
    }
}
