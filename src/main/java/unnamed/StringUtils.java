/*
 * Text helpers: blank checks, trimming, prefixes, suffixes, padding and delimiter search.
 */
package unnamed;

public abstract class StringUtils {
    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!CountdownSupportKt.isWhitespaceChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && CountdownSupportKt.isWhitespaceChar(text.charAt(start))) {
            start++;
        }
        while (end > start && CountdownSupportKt.isWhitespaceChar(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** The first n characters, or the whole text when it is shorter. */
    public static String take(String text, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return text.substring(0, Math.min(n, text.length()));
    }

    /** The text after the last delimiter, or the whole text without one. */
    public static String substringAfterLast(String text, char delimiter) {
        return text.substring(text.lastIndexOf(delimiter) + 1);
    }

    /** Pads to at least two digits with a leading zero. */
    public static String zeroPad(String digits) {
        return digits.length() < 2 ? "0" + digits : digits;
    }

    /** Index of the first of the characters at or after from, or -1. */
    public static int indexOf(CharSequence text, char[] chars, int from, boolean ignoreCase) {
        for (int i = Math.max(from, 0); i < text.length(); i++) {
            char c = text.charAt(i);
            for (char candidate : chars) {
                if (c == candidate || ignoreCase && Character.toLowerCase(c) == Character.toLowerCase(candidate)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
