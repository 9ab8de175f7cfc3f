/*
 * The languages the app offers, in picker order, and the tag used when nothing else matches.
 */
package unnamed;

import java.util.ArrayList;

public final class LanguageCatalog {
    public final ArrayList languages;
    public final String defaultTag;

    public LanguageCatalog(ArrayList languages, String defaultTag) {
        this.languages = languages;
        this.defaultTag = defaultTag;
    }

    public Language find(String tag) {
        for (Object item : languages) {
            if (((Language) item).tag.equals(tag)) {
                return (Language) item;
            }
        }
        return null;
    }

    public ArrayList tags() {
        ArrayList tags = new ArrayList();
        for (Object item : languages) {
            tags.add(((Language) item).tag);
        }
        return tags;
    }
}
