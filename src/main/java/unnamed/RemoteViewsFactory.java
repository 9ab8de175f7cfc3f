/*
 * Static factory that builds a RemoteViews from an ordered map using the platform's map-taking
 * constructor.
 */
package unnamed;

import android.widget.RemoteViews;

import java.util.LinkedHashMap;

public abstract class RemoteViewsFactory {

    public static RemoteViews create(LinkedHashMap map) {
        return new RemoteViews(map);
    }

}
