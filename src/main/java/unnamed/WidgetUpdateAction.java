/*
 * Renders one app widget, whose id arrives as the callback value, and pushes the result to the
 * AppWidgetManager. It loads the widget's stored configuration and resolves a fixed event from the
 * templates map. On SDK 31 and above it builds one layout for each size chosen from the sizes the
 * launcher reports, keyed by that size. If that path yields nothing, or on older releases, it
 * builds one portrait and one landscape layout from the min/max size options. Every layout comes
 * from WidgetUpdater.buildTimeWidgetViews with the same palette, time snapshot and sizeCache.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SizeF;
import android.widget.RemoteViews;

import com.brarito.countaway.widget.TimeWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WidgetUpdateAction implements ValueCallback {
    public final WidgetPrefKeys store;
    public final Map templates;

    public final AppWidgetManager appWidgetManager;

    public final Context context;
    public final Context appContext;

    public final RestoreError palette;
    public final TimeSnapshot nowProvider;
    /**
     * Passed unchanged to every buildTimeWidgetViews call this action makes, so all sizes rendered
     * through one instance share a single cache.
     */
    public final HashMap sizeCache;

    public WidgetUpdateAction(WidgetPrefKeys store, Map templates, AppWidgetManager appWidgetManager, Context context, Context appContext, RestoreError palette, TimeSnapshot nowProvider, HashMap sizeCache) {
        this.store = store;
        this.templates = templates;
        this.appWidgetManager = appWidgetManager;
        this.context = context;
        this.appContext = appContext;
        this.palette = palette;
        this.nowProvider = nowProvider;
        this.sizeCache = sizeCache;
    }

    @Override
    public final Object accept(Object value) {
        // The value must be an Integer widget id; any other type fails this cast with
        // ClassCastException.
        int widgetId = (Integer) value;
        WidgetConfiguration config = store.loadConfiguration(widgetId);
        RemoteViews remoteViews = null;
        // An event is looked up only when a config exists, selects FIXED and names an event id. In
        // every other case, including an id missing from templates, event stays null.
        CountdownEvent event = (config != null && config.eventSelection == EventSelection.FIXED
                && config.eventId != null) ? (CountdownEvent) templates.get(config.eventId) : null;
        AppWidgetManager appWidgetManager = this.appWidgetManager;
        Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31) {
            Iterable widgetSizes = options.getParcelableArrayList("appWidgetSizes");
            if (widgetSizes == null) {
                widgetSizes = EmptyList.INSTANCE;
            }
            ArrayList sizeEntries = new ArrayList<>(CollectionUtils.sizeOrDefault(widgetSizes));
            for (SizeF size : (Iterable<SizeF>) widgetSizes) {
                sizeEntries.add(new FloatSizeDp(size.getWidth(), size.getHeight()));
            }
            // candidateSizes gets the reported sizes and the display density. If it returns no
            // sizes, remoteViews stays null and the fallback below runs.
            List selectedSizes = WidgetRenderer.candidateSizes(sizeEntries, context.getResources().getDisplayMetrics().density);
            if (!selectedSizes.isEmpty()) {
                LinkedHashMap result = new LinkedHashMap<>();
                for (FloatSizeDp selectedSize : (List<FloatSizeDp>) selectedSizes) {
                    // Whatever roundFloat returns, Math.max raises anything below 1 to 1, so a
                    // reported width that rounds to 0 is rendered at 1.
                    result.put(new SizeF(selectedSize.width, selectedSize.height),
                            WidgetUpdater.buildTimeWidgetViews(context, appContext, widgetId, config, event, palette,
                                    nowProvider, Math.max(1, CountdownSupportKt.roundFloat(selectedSize.width)),
                                    Math.max(1, CountdownSupportKt.roundFloat(selectedSize.height)), sizeCache, true));
                }
                Helpers.reset();
                remoteViews = RemoteViewsFactory.create(result);
            }
        }
        // Reached below SDK 31, or when no size was selected above.
        if (remoteViews == null) {
            // A missing option reads as 0; validDimension supplies 150, 269, 50 or 102 whenever it
            // does not accept the value.
            Integer minWidth = options.getInt("appWidgetMinWidth", 0);
            Integer maxWidth = options.getInt("appWidgetMaxWidth", 0);
            Integer minHeight = options.getInt("appWidgetMinHeight", 0);
            Integer maxHeight = options.getInt("appWidgetMaxHeight", 0);
            int portraitWidth = WidgetRenderer.validDimension(minWidth, 150);
            int landscapeWidth = WidgetRenderer.validDimension(maxWidth, 269);
            int landscapeHeight = WidgetRenderer.validDimension(minHeight, 50);
            int portraitHeight = WidgetRenderer.validDimension(maxHeight, 102);
            // Portrait uses the narrowest width with the tallest height, landscape the reverse
            WidgetOrientationDimensions dimensions;
            // Example: min width 110, max width 250, min height 40 and max height 110, all
            // accepted, give portrait 110x110 and landscape 250x40. If max width were below min
            // width, or max height below min height, the fixed 150x102 and 269x50 pair is used
            // instead.
            if (landscapeWidth >= portraitWidth && portraitHeight >= landscapeHeight) {
                dimensions = new WidgetOrientationDimensions(
                        new WidgetPreviewDimensions(portraitWidth, portraitHeight),
                        new WidgetPreviewDimensions(landscapeWidth, landscapeHeight));
            } else {
                dimensions = new WidgetOrientationDimensions(
                        new WidgetPreviewDimensions(150, 102),
                        new WidgetPreviewDimensions(269, 50));
            }
            WidgetPreviewDimensions portraitSize = dimensions.portrait;
            RemoteViews portraitViews = WidgetUpdater.buildTimeWidgetViews(context, appContext, widgetId, config, event, palette,
                    nowProvider, portraitSize.widthDp, portraitSize.heightDp, sizeCache, true);
            WidgetPreviewDimensions landscapeSize = dimensions.landscape;
            RemoteViews landscapeViews = WidgetUpdater.buildTimeWidgetViews(context, appContext, widgetId, config, event, palette,
                    nowProvider, landscapeSize.widthDp, landscapeSize.heightDp, sizeCache, true);
            // The platform constructor takes the landscape views first and the portrait views
            // second, and shows one of them based on the device's orientation.
            remoteViews = new RemoteViews(landscapeViews, portraitViews);
        }
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
        return Unit.INSTANCE;
    }
}
