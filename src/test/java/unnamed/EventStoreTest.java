/*
 * Round-trips events through the file store and checks how it treats a data file it cannot accept.
 * Events written through one store instance must come back equal, and in the order they were
 * added, from a fresh instance reading the same file. For a future-schema or unreadable file,
 * reading reports the matching RestoreError and a write attempt throws RestoreException. In both
 * cases the file's bytes must stay exactly as they were.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only id, mode, time, zone and progress vary between cases; title, date, type, icon,
     * reminder, creation instant and repeat rule are fixed, so every event differs only where a
     * case needs it.
     */
    private static CountdownEvent event(String id, CountMode mode, LocalTime time, ZoneId zone, CountUpProgress progress) {
        return new CountdownEvent(id, "Event " + id, LocalDate.of(2027, 3, 1), EventType.TRIP, EventIcon.AIRPLANE,
                ReminderMode.OFF, Instant.parse("2026-12-01T10:00:00Z"), RepeatRule.NONE, mode, time, zone, progress);
    }

    @Test
    public void savesTwoEventsAndReadsThemBackFromANewStore() {
        CountdownEvent trip = event("trip", CountMode.COUNT_DOWN, LocalTime.of(9, 30), ZoneId.of("Europe/Paris"),
                new CountUpProgress(null, false, new ArrayList()));
        CountdownEvent streak = event("streak", CountMode.COUNT_UP, null, null, new CountUpProgress(30, true,
                Arrays.asList(new DateRange(LocalDate.of(2026, 1, 1), LocalDate.of(2026, 1, 20)))));
        CountawayFileStore editor = new CountawayFileStore(context, 2);
        assertEquals(ConflictOutcome.APPLIED, editor.replaceEntry(null, null, trip));
        assertEquals(ConflictOutcome.APPLIED, editor.replaceEntry(null, null, streak));

        // A second store instance does the reading, so the assertion covers what reached the file
        // rather than any state kept in the instance that wrote it.
        EventsResult state = new CountawayFileStore(context, 0).readState();
        assertEquals(Arrays.asList(trip, streak), ((SuccessResult) state).events);
    }

    /**
     * Writes the raw text to countaways.json, then requires three things: reading fails with the
     * given problem, adding an event throws instead of overwriting, and the file still holds the
     * original bytes afterwards.
     */
    private void assertFileRefused(String text, RestoreError problem) throws Exception {
        File file = new File(context.getFilesDir(), "countaways.json");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        assertEquals(problem, ((FailureResult) new CountawayFileStore(context, 0).readState()).problem);
        CountdownEvent added = event("new", CountMode.COUNT_DOWN, null, null, new CountUpProgress(null, false, new ArrayList()));
        assertThrows(RestoreException.class, () -> new CountawayFileStore(context, 2).replaceEntry(null, null, added));
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void fileFromANewerVersionIsReportedAndLeftUnchanged() throws Exception {
        assertFileRefused("{\"version\":2,\"events\":[]}", RestoreError.UNSUPPORTED_SCHEMA);
    }

    @Test
    public void corruptFileIsReportedAndLeftUnchanged() throws Exception {
        assertFileRefused("{\"version\":1,\"events\":[{\"id\":", RestoreError.CORRUPT);
    }
}
