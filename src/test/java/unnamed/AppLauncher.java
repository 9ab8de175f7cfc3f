package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric the way Android does, for the README's start command (run with
 * -Dtest=AppLauncher; it is not one of the tests). Without app.activity it resolves the launcher
 * intent from the manifest; app.activity, app.action, app.uri and app.extras ("key=value;key=int:5")
 * give another intent. app.data names a directory whose files are the app's files before the run
 * and receive them after it. FolderMediaProvider stands in for the media store. It prints the texts
 * shown on screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Runs the background loads and what they post back, until both sides are quiet. */
    public static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            BackgroundRunner.serialExecutor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Saves a trip event whose id is its title, as a new event in the store. */
    public static CountdownEvent save(String title, LocalDate date, CountMode mode) {
        CountdownEvent event = new CountdownEvent(title, title, date, EventType.TRIP, EventIcon.AIRPLANE, ReminderMode.OFF,
                Instant.parse("2026-12-01T10:00:00Z"), RepeatRule.NONE, mode, null, null, new CountUpProgress(null, false, new ArrayList()));
        assertEquals(ConflictOutcome.APPLIED, new CountawayFileStore(RuntimeEnvironment.getApplication(), 2).replaceEntry(null, null, event));
        return event;
    }

    /** Saves a trip event with a time and zone, whose id is its title, as a new event in the store. */
    public static void saveTimed(String title, ZonedDateTime target) {
        CountdownEvent event = new CountdownEvent(title, title, target.toLocalDate(), EventType.TRIP, EventIcon.AIRPLANE, ReminderMode.OFF,
                Instant.now(), RepeatRule.NONE, CountMode.COUNT_DOWN, target.toLocalTime(), target.getZone(), new CountUpProgress(null, false, new ArrayList()));
        assertEquals(ConflictOutcome.APPLIED, new CountawayFileStore(RuntimeEnvironment.getApplication(), 2).replaceEntry(null, null, event));
    }

    /** The events in the store. */
    @SuppressWarnings("unchecked")
    public static List<CountdownEvent> stored() {
        return ((SuccessResult) new CountawayFileStore(RuntimeEnvironment.getApplication(), 0).readState()).events;
    }

    /** Makes the widget provider known to the launcher, as installing the app does. */
    public static ComponentName install(ShadowAppWidgetManager widgets, Class<?> provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(RuntimeEnvironment.getApplication(), provider);
        widgets.addInstalledProvider(info);
        return info.provider;
    }

    /** The texts of a widget's views as the home screen shows them. */
    public static List<String> widgetTexts(ShadowAppWidgetManager widgets, int id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View widget = widgets.getViewFor(id);
        host.setContentView(widget);
        List<String> texts = visibleTexts(host.getWindow().getDecorView());
        // Detached again, so that a later update off the main thread can redraw it.
        ((ViewGroup) widget.getParent()).removeView(widget);
        return texts;
    }

    /** Lays the window out at the display size and lists the texts of its shown views, in order. */
    public static List<String> visibleTexts(View root) {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void copyFiles(File from, File to) throws IOException {
        File[] files = from.listFiles();
        to.mkdirs();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static Intent intent(Context context) {
        String activity = System.getProperty("app.activity");
        if (activity == null) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        Intent intent = new Intent(System.getProperty("app.action")).setClassName(context, activity);
        String uri = System.getProperty("app.uri");
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        String extras = System.getProperty("app.extras", "");
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(";")) {
            String[] pair = extra.split("=", 2);
            if (pair[1].startsWith("int:")) {
                intent.putExtra(pair[0], Integer.parseInt(pair[1].substring(4)));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        return intent;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
        String data = System.getProperty("app.data");
        if (data != null) {
            copyFiles(new File(data), context.getFilesDir());
        }
        Intent intent = intent(context);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        visibleTexts(root).forEach(System.out::println);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            visibleTexts(dialog.getWindow().getDecorView()).forEach(System.out::println);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File(System.getProperty("app.screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
        if (data != null) {
            copyFiles(context.getFilesDir(), new File(data));
        }
    }
}
