/*
 * Base activity that wraps the incoming context with a chosen locale and night mode before the
 * activity's resources are read. attachBaseContext first uses a stored locale tag. Otherwise it
 * matches the system's primary locale against the catalog, and wraps with the default tag unless
 * the match already equals it. The theme name stored under "theme" in the "countaway_ui"
 * preferences then picks how the night bits of uiMode are set, falling back to DARK. On API 33 and
 * later, onCreate syncs the platform's per-app locale with the catalog and recreates the activity
 * when a tag applies.
 */
package unnamed;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import java.util.Locale;

public abstract class ThemedLocaleActivity extends Activity {
  @Override
  public final void attachBaseContext(Context base) {
    base.getClass();
    String storedLocaleTag = LocaleUtils.explicitTag(base);
    Context localeContext;
    if (storedLocaleTag != null) {
      localeContext = LocaleUtils.wrapWithLocale(base, storedLocaleTag);
    } else {
      LanguageCatalog catalog = LocaleUtils.catalog(base);
      String defaultTag = catalog.defaultTag;
      LocaleList systemLocales = base.getResources().getConfiguration().getLocales();
      Locale primary = systemLocales.get(0);
      primary.getClass();
      TagMatcher matcher = LocaleUtils.tagMatcher;
      String supportedTag = matcher.matchLocale(primary, catalog);
      // When the system locale already maps to the default tag, the base context is used
      // unchanged. The exception is a zh-Hans default, which is always wrapped explicitly.
      if (CountdownSupportKt.equalsNullable(supportedTag, defaultTag)
          && !defaultTag.equals("zh-Hans")) {
        localeContext = base;
      } else {
        localeContext = LocaleUtils.wrapWithLocale(base, defaultTag);
      }
    }
    // This is a copy of the locale context's configuration, so setting uiMode below does not alter
    // the configuration the context holds.
    Configuration configuration = new Configuration(
        localeContext.getResources().getConfiguration());
    SharedPreferences preferences = localeContext.getSharedPreferences("countaway_ui", Context.MODE_PRIVATE);
    String storedTheme = preferences.getString("theme", null);
    EnumList entries = ThemeMode.ENTRIES;
    SequenceIterator candidates = Helpers.createHolder(entries, entries);
    // Linear search of the theme enum for a name equal to the stored string; a missing or unknown
    // value leaves this null.
    ThemeMode parsedTheme = null;
    while (candidates.hasNext()) {
      ThemeMode next = (ThemeMode) candidates.next();
      if (CountdownSupportKt.equalsNullable(next.name(), storedTheme)) {
        parsedTheme = next;
        break;
      }
    }
    ThemeMode themeMode = parsedTheme;
    if (themeMode == null) {
      themeMode = ThemeMode.DARK;
    }
    int nightMode;
    // Ordinal 0 keeps the current night bits of uiMode, 1 sets night off and 2 sets night on.
    switch (themeMode.ordinal()) {
      case 0:
        nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        break;
      case 1:
        nightMode = Configuration.UI_MODE_NIGHT_NO;
        break;
      case 2:
        nightMode = Configuration.UI_MODE_NIGHT_YES;
        break;
      default:
        WidgetStateLambda.fail();
        return;
    }
    // Only the night bits are cleared before the chosen ones are ORed in.
    configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
    Context configured = localeContext.createConfigurationContext(configuration);
    configured.getClass();
    super.attachBaseContext(configured);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Per-app locales through LocaleManager exist only from API 33.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      LanguageCatalog catalog = LocaleUtils.catalog(this);
      LocaleManager localeManager = this.getSystemService(LocaleManager.class);
      if (!localeManager.getApplicationLocales().isEmpty()) {
        LocaleList applicationLocales = localeManager.getApplicationLocales();
        applicationLocales.getClass();
        String tagToApply = LocaleUtils.findSupportedTag(applicationLocales, catalog);
        if (tagToApply != null) {
          // The locale is written only when the current tag list differs, but the activity is
          // recreated whenever a supported tag is found.
          if (!CountdownSupportKt.equalsNullable(localeManager.getApplicationLocales().toLanguageTags(), tagToApply)) {
            localeManager.setApplicationLocales(LocaleList.forLanguageTags(tagToApply));
          }
          LocaleUtils.recreateActivity(this);
        }
      } else {
        // When no per-app locale is set, the tag found from the catalog is pushed to the platform
        // and the activity is recreated.
        String tagToApply = LocaleUtils.findAppLocaleTag(this, catalog);
        if (tagToApply != null) {
          localeManager.setApplicationLocales(LocaleList.forLanguageTags(tagToApply));
          LocaleUtils.recreateActivity(this);
        }
      }
    }
  }
}
