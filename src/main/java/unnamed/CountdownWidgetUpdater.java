/*
 * Redraws one home-screen widget, given its id. accept loads the widget's configuration and its
 * launcher options. On Android 12 and later it builds one layout per size picked from the reported
 * sizes and merges them with RemoteViewsFactory.create. If that path is not taken or gives no
 * views, it falls back to a portrait layout and a landscape layout built from the min and max size
 * options, wrapped in one RemoteViews. Every layout comes from CountdownSupportKt.buildWidgetViews
 * with the same date, configuration, settings and shared view cache.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SizeF;
import android.widget.RemoteViews;

import com.brarito.countaway.widget.CountdownWidgetProvider;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class CountdownWidgetUpdater implements ValueCallback {
    public final Context context;
    public final Context themedContext;
    public final AppWidgetManager appWidgetManager;
    public final TimeSnapshot dataSource;
    public final WidgetPrefKeys repository;
    public final WidgetDataState settings;
    public final HashMap viewCache;

    public CountdownWidgetUpdater(
            Context context,
            Context themedContext,
            AppWidgetManager appWidgetManager,
            TimeSnapshot dataSource,
            WidgetPrefKeys repository,
            WidgetDataState settings,
            HashMap viewCache
    ) {
        this.context = context;
        this.themedContext = themedContext;
        this.appWidgetManager = appWidgetManager;
        this.dataSource = dataSource;
        this.repository = repository;
        this.settings = settings;
        this.viewCache = viewCache;
    }

    @Override
    public Object accept(Object widgetId) {
        int id = (Integer) widgetId;
        int checkedWidgetId = CountdownWidgetProvider.DEFAULT_ID;
        // The date is read once, so every size built in this call shows the same day.
        LocalDate today = this.dataSource.today;
        WidgetConfiguration config = this.repository.loadConfiguration(id);
        Bundle options = this.appWidgetManager.getAppWidgetOptions(id);

        // From Android 12 on, one layout is built for every size the launcher reports
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            options.getClass();
            // "appWidgetSizes" is the launcher's list of SizeF sizes. A missing list is treated as
            // empty, which leads to the fallback below.
            Iterable sizes = options.getParcelableArrayList("appWidgetSizes");
            if (sizes == null) {
                sizes = EmptyList.INSTANCE;
            }

            ArrayList sizeEntries = new ArrayList(CollectionUtils.sizeOrDefault(sizes));
            for (Object o : sizes) {
                SizeF it = (SizeF) o;
                sizeEntries.add(new FloatSizeDp(it.getWidth(), it.getHeight()));
            }

            // An empty selection leaves views null, so the code falls through to the min/max
            // fallback.
            List<FloatSizeDp> selectedSizes = WidgetRenderer.candidateSizes(sizeEntries, this.context.getResources().getDisplayMetrics().density);
            RemoteViews views;

            if (selectedSizes.isEmpty()) {
                views = null;
            } else {
                LinkedHashMap viewsBySize = new LinkedHashMap(selectedSizes.size());
                for (FloatSizeDp sizeEntry : selectedSizes) {
                    SizeF size = new SizeF(sizeEntry.width, sizeEntry.height);
                    // Sizes are rounded to whole dp and raised to at least 1; a width that rounds
                    // to 0 is built as 1.
                    int width = CountdownSupportKt.roundFloat(sizeEntry.width);
                    if (width < 1) {
                        width = 1;
                    }
                    int height = CountdownSupportKt.roundFloat(sizeEntry.height);
                    if (height < 1) {
                        height = 1;
                    }
                    viewsBySize.put(
                            size,
                            CountdownSupportKt.buildWidgetViews(
                                    this.context,
                                    this.themedContext,
                                    id,
                                    today,
                                    config,
                                    this.settings,
                                    width,
                                    height,
                                    this.viewCache
                            )
                    );
                }

                Helpers.reset();
                views = RemoteViewsFactory.create(viewsBySize);
            }

            // Only a non-null views object returns early; otherwise the older two-orientation path
            // runs.
            if (views != null) {
                this.appWidgetManager.updateAppWidget(id, views);
                return Unit.INSTANCE;
            }
        }

        // Missing options read as 0 before validDimension replaces them with the defaults given.
        int minWidth = options.getInt("appWidgetMinWidth", 0);
        int maxWidth = options.getInt("appWidgetMaxWidth", 0);
        int minHeight = options.getInt("appWidgetMinHeight", 0);
        int maxHeight = options.getInt("appWidgetMaxHeight", 0);

        minWidth = WidgetRenderer.validDimension(minWidth, 56);
        maxWidth = WidgetRenderer.validDimension(maxWidth, 120);
        minHeight = WidgetRenderer.validDimension(minHeight, 50);
        maxHeight = WidgetRenderer.validDimension(maxHeight, 102);
        // Portrait pairs the minimum width with the maximum height, and landscape pairs the
        // maximum width with the minimum height. If either maximum is below its minimum, fixed
        // sizes of 56 by 102 and 120 by 50 are used.
        WidgetOrientationDimensions dimensions = maxWidth >= minWidth && maxHeight >= minHeight ?
                new WidgetOrientationDimensions(
                        new WidgetPreviewDimensions(minWidth, maxHeight),
                        new WidgetPreviewDimensions(maxWidth, minHeight)

                ) : new WidgetOrientationDimensions(
                new WidgetPreviewDimensions(56, 102),
                new WidgetPreviewDimensions(120, 50)
        );

        WidgetPreviewDimensions portraitSize = dimensions.portrait;
        RemoteViews portrait = CountdownSupportKt.buildWidgetViews(
                this.context,
                this.themedContext,
                id,
                today,
                config,
                this.settings,
                portraitSize.widthDp,
                portraitSize.heightDp,
                this.viewCache
        );
        WidgetPreviewDimensions landscapeSize = dimensions.landscape;
        RemoteViews landscape = CountdownSupportKt.buildWidgetViews(
                this.context,
                this.themedContext,
                id,
                today,
                config,
                this.settings,
                landscapeSize.widthDp,
                landscapeSize.heightDp,
                this.viewCache
        );
        // The Android constructor takes the landscape layout first and the portrait layout second,
        // and the launcher picks one by orientation.
        RemoteViews combined = new RemoteViews(landscape, portrait);
        this.appWidgetManager.updateAppWidget(id, combined);
        return Unit.INSTANCE;
    }
}
