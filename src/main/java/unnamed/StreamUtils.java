/*
 * Reads text streams and converts the event list to and from the JSON of countaways.json and its
 * backups: {"version": 1, "events": [...]}, one object per event with every field of the event.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StreamUtils {
    /** The schema version written; a file with a higher one is left to a newer app version. */
    public static final int SCHEMA_VERSION = 1;

    public static String readText(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Chunks are collected until read returns -1; a zero-length read just loops again.
        for (int read = stream.read(buffer); read >= 0; read = stream.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        // Decoding only once all bytes are in means a multi-byte UTF-8 character split across two
        // 8192-byte chunks is still read correctly.
        return bytes.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Parses and validates a whole event list. A version above SCHEMA_VERSION gives
     * UNSUPPORTED_SCHEMA; anything unreadable or invalid gives CORRUPT.
     */
    public static List parseEvents(String text, boolean fromBackup) throws RestoreException {
        ArrayList events = new ArrayList();
        try {
            JSONObject root = new JSONObject(text);
            int version = root.getInt("version");
            // The version is checked before any event is read, so a newer file is reported as
            // unsupported even when its events would not parse with this schema.
            if (version > SCHEMA_VERSION) {
                throw new RestoreException(RestoreError.UNSUPPORTED_SCHEMA, null);
            }
            // A version of zero or below is treated as damaged rather than as an older format.
            if (version < 1) {
                throw new RestoreException(RestoreError.CORRUPT, null);
            }
            JSONArray array = root.getJSONArray("events");
            for (int i = 0; i < array.length(); i++) {
                events.add(parseEvent(array.getJSONObject(i)));
            }
        } catch (JSONException | RuntimeException e) {
            // Missing keys and wrong JSON types raise JSONException, while bad dates, times and
            // zones and unknown enum names raise runtime exceptions; all of them end up as CORRUPT
            // with the cause kept.
            throw new RestoreException(RestoreError.CORRUPT, e);
        }
        // Validation sees the complete list and sits outside the catch, so its exceptions pass
        // through without being rewrapped as CORRUPT.
        CountdownSupportKt.validateEvents(events);
        return events;
    }

    public static String serializeEvents(List events) {
        try {
            JSONArray array = new JSONArray();
            for (Object event : events) {
                array.put(toJson((CountdownEvent) event));
            }
            // The root always carries SCHEMA_VERSION, so files written here pass the version check
            // in parseEvents.
            return new JSONObject().put("version", SCHEMA_VERSION).put("events", array).toString();
        } catch (JSONException e) {
            // The checked JSONException is turned into an unchecked error, so callers handle no
            // checked exception when saving.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Enums are written by name() and dates, times and instants by toString(), which are exactly
     * the forms parseEvent reads back with valueOf and parse.
     */
    private static JSONObject toJson(CountdownEvent event) throws JSONException {
        JSONArray history = new JSONArray();
        for (Object range : event.progress.history) {
            history.put(new JSONObject().put("start", ((DateRange) range).start.toString())
                    .put("end", ((DateRange) range).end.toString()));
        }
        JSONObject progress = new JSONObject().put("recording", event.progress.recording).put("history", history);
        // goalDays, time and zone are left out when null rather than written as JSON null, and
        // parseEvent relies on has() to tell them apart.
        if (event.progress.goalDays != null) {
            progress.put("goalDays", event.progress.goalDays.intValue());
        }
        JSONObject json = new JSONObject().put("id", event.id).put("title", event.title)
                .put("date", event.date.toString()).put("type", event.type.name()).put("icon", event.icon.name())
                .put("reminder", event.reminder.name()).put("createdAt", event.createdAt.toString())
                .put("repeat", event.repeatRule.name()).put("countMode", event.countMode.name())
                .put("progress", progress);
        if (event.eventTime != null) {
            json.put("time", event.eventTime.toString());
        }
        if (event.eventZone != null) {
            json.put("zone", event.eventZone.getId());
        }
        return json;
    }

    private static CountdownEvent parseEvent(JSONObject json) throws JSONException {
        JSONObject progressJson = json.getJSONObject("progress");
        JSONArray historyJson = progressJson.getJSONArray("history");
        ArrayList history = new ArrayList();
        for (int i = 0; i < historyJson.length(); i++) {
            JSONObject range = historyJson.getJSONObject(i);
            history.add(new DateRange(LocalDate.parse(range.getString("start")), LocalDate.parse(range.getString("end"))));
        }
        // An absent goalDays reads back as null; any present value must be an int.
        Integer goalDays = progressJson.has("goalDays") ? Integer.valueOf(progressJson.getInt("goalDays")) : null;
        CountUpProgress progress = new CountUpProgress(goalDays, progressJson.getBoolean("recording"), history);
        // Required keys use getString and throw when missing. Enum names must match exactly, so a
        // renamed constant makes older files unreadable.
        return new CountdownEvent(json.getString("id"), json.getString("title"), LocalDate.parse(json.getString("date")),
                EventType.valueOf(json.getString("type")), EventIcon.valueOf(json.getString("icon")),
                ReminderMode.valueOf(json.getString("reminder")), Instant.parse(json.getString("createdAt")),
                RepeatRule.valueOf(json.getString("repeat")), CountMode.valueOf(json.getString("countMode")),
                json.has("time") ? LocalTime.parse(json.getString("time")) : null,
                json.has("zone") ? ZoneId.of(json.getString("zone")) : null, progress);
    }
}
