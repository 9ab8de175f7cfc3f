/*
 * The app's language choice. The languages it offers are read once from res/xml/language_catalog
 * (a default tag and one element per language). A tag the user picks is stored under "language"
 * in the "countaway_ui" preferences and, from API 33, handed to the platform's per-app locales;
 * without one the system locale is matched against the catalog, script first.
 */
package unnamed;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.LocaleList;

import com.brarito.countaway.R;
import com.brarito.countaway.ui.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();
    public static final TagMatcher tagMatcher = (locale, catalog) -> WidgetRenderer.pickLocaleTag(locale,
            catalog.tags(), new CallableReference(1, INSTANCE, LocaleUtils.class, "normalize",
                    "normalize(Ljava/util/Locale;)Ljava/lang/String;", 3));
    private static LanguageCatalog cachedCatalog;

    public static synchronized LanguageCatalog catalog(Context context) {
        if (cachedCatalog == null) {
            ArrayList languages = new ArrayList();
            String defaultTag = null;
            try (XmlResourceParser parser = context.getResources().getXml(R.xml.language_catalog)) {
                for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlResourceParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("languages")) {
                        defaultTag = CountdownSupportKt.readLanguageAttribute(parser, "default");
                    } else if (parser.getName().equals("language")) {
                        languages.add(new Language(CountdownSupportKt.readLanguageAttribute(parser, "tag"),
                                CountdownSupportKt.readLanguageAttribute(parser, "label"),
                                parser.getAttributeResourceValue(null, "icon", R.drawable.ic_language)));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Unreadable language catalog", e);
            }
            cachedCatalog = new LanguageCatalog(languages, defaultTag);
        }
        return cachedCatalog;
    }

    /** The script a locale is written in, inferred for Chinese from its region when not given. */
    public static String normalize(Locale locale) {
        if (!StringUtils.isBlank(locale.getScript())) {
            return locale.getScript();
        }
        if (!locale.getLanguage().equals("zh")) {
            return null;
        }
        String region = locale.getCountry();
        return region.equals("TW") || region.equals("HK") || region.equals("MO") ? "Hant" : "Hans";
    }

    /** The tag the user chose, or null when the app follows the system. */
    public static String explicitTag(Context context) {
        return context.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE).getString("language", null);
    }

    public static void clearStoredLocale(Context context) {
        context.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE).edit().remove("language").apply();
    }

    public static String systemTag(Context context) {
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        String tag = tagMatcher.matchLocale(system, catalog(context));
        return tag != null ? tag : system.toLanguageTag();
    }

    /** The chosen tag when the catalog has it, else the system's match, else the default. */
    public static String currentTag(Context context) {
        LanguageCatalog catalog = catalog(context);
        String tag = explicitTag(context);
        if (tag != null && catalog.find(tag) != null) {
            return tag;
        }
        tag = tagMatcher.matchLocale(Resources.getSystem().getConfiguration().getLocales().get(0), catalog);
        return tag != null ? tag : catalog.defaultTag;
    }

    public static Locale currentLocale(Context context) {
        return Locale.forLanguageTag(currentTag(context));
    }

    public static Context withLocale(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    public static Context wrapWithLocale(Context context, String tag) {
        return withLocale(context, Locale.forLanguageTag(tag));
    }

    /** The first of the platform's per-app locales that the catalog supports. */
    public static String findSupportedTag(LocaleList locales, LanguageCatalog catalog) {
        for (int index = 0; index < locales.size(); index++) {
            String tag = tagMatcher.matchLocale(locales.get(index), catalog);
            if (tag != null) {
                return tag;
            }
        }
        return null;
    }

    /** The stored tag when the catalog supports it, for pushing to the platform. */
    public static String findAppLocaleTag(Context context, LanguageCatalog catalog) {
        String tag = explicitTag(context);
        return tag != null && catalog.find(tag) != null ? tag : null;
    }

    /** Recreates the activity only when its resources are not yet in the current language. */
    public static void recreateActivity(Activity activity) {
        Locale shown = activity.getResources().getConfiguration().getLocales().get(0);
        if (!CountdownSupportKt.equalsNullable(tagMatcher.matchLocale(shown, catalog(activity)), currentTag(activity))) {
            activity.recreate();
        }
    }

    public void applyLocale(MainActivity activity, String tag) {
        activity.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE).edit().putString("language", tag).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags(tag));
        }
        recreateActivity(activity);
    }
}
