/*
 * Keeps ids within a bounded length: shortenKey returns ids of up to 512 characters as they are
 * and replaces longer ones with "sha256-v1:" plus the lowercase hex SHA-256 of their UTF-8 bytes.
 * findMatchingEntry resolves either form back to a single event, and truncateWithEllipsis shortens
 * display text.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class TextDigests {

    public static final RegexWrapper hashPattern = new RegexWrapper("sha256-v1:[0-9a-f]{64}");

    public static String computeHash(String digestedText) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digestedText.getBytes(StandardCharsets.UTF_8);
            byte[] digest = instance.digest(bytes);
            StringBuilder builder = new StringBuilder();
            // %02x gives two lowercase digits per byte, negative bytes included, so the hex part
            // is always 64 characters.
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return "sha256-v1:".concat(builder.toString());
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static CountdownEvent findMatchingEntry(List list, String idText) {
        list.getClass();
        Object match = null;
        // Null or empty keys match nothing.
        if (idText == null || idText.length() == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (Object candidateEvent : list) {
            String id = ((CountdownEvent) candidateEvent).id;
            // Long ids may be referenced by their hash instead of the full text
            if (CountdownSupportKt.equalsNullable(id, idText) || (((Pattern) hashPattern.value).matcher(idText).matches() && id.length() > 512 && computeHash(id).equals(idText))) {
                arrayList.add(candidateEvent);
            }
        }
        // Exactly one match is required; none or several give null.
        if (arrayList.size() == 1) {
            match = arrayList.get(0);
        }
        return (CountdownEvent) match;
    }

    public static String shortenKey(String idText) {
        idText.getClass();
        // A 512-character key is returned as it is; a 513-character key becomes its 74-character
        // hash form.
        if (idText.length() <= 512) {
            return idText;
        }
        return computeHash(idText);
    }

    public static String truncateWithEllipsis(String ellipsisSource, int i) {
        ellipsisSource.getClass();
        // i is the maximum length including the ellipsis and must be at least 2. "Hello world"
        // with 7 keeps "Hello ", drops the trailing space and gives "Hello…"; text of only spaces
        // gives just "…".
        if (i >= 2) {
            if (ellipsisSource.length() <= i) {
                return ellipsisSource;
            }
            String take = StringUtils.take(ellipsisSource, i - 1);
            int length = take.length() - 1;
            CharSequence trimmed = "";
            // Drop trailing whitespace before appending the ellipsis
            while (length >= 0) {
                if (!CountdownSupportKt.isWhitespaceChar(take.charAt(length))) {
                    trimmed = take.subSequence(0, length + 1);
                    break;
                }
                length--;
            }
            return trimmed.toString() + "…";
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
