/*
 * Picks the catalog tag that suits a locale, or null when none does.
 */
package unnamed;

import java.util.Locale;

public interface TagMatcher {
    String matchLocale(Locale locale, LanguageCatalog catalog);
}
