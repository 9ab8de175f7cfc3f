/*
 * Unit-tests the day arithmetic in CountdownSupportKt against a fixed TODAY, so the results never
 * depend on the clock. It covers countdown status and day counts, the next occurrence for yearly
 * and monthly repeats, and counting up. One helper wraps computeCountdownStatus for non-repeating
 * countdowns, and another builds a minimal event for nextOccurrence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;

public class CountdownDatesTest {
    /**
     * Fixed reference day; every expected date and count below is an offset from it.
     */
    private static final LocalDate TODAY = LocalDate.of(2026, 12, 25);

    private static void assertCountdown(LocalDate date, CountdownStatus phase, long days) {
        EventCountValue value = CountdownSupportKt.computeCountdownStatus(date, RepeatRule.NONE, CountMode.COUNT_DOWN, TODAY);
        assertEquals(phase, value.countdownStatus);
        assertEquals(days, value.magnitude);
    }

    @Test
    public void countdownCountsDaysUntilAFutureDateTodayAndSinceAPastOne() {
        assertCountdown(TODAY.plusDays(5), CountdownStatus.FUTURE, 5);
        // One day ahead has its own TOMORROW status instead of FUTURE, still with magnitude 1.
        assertCountdown(TODAY.plusDays(1), CountdownStatus.TOMORROW, 1);
        assertCountdown(TODAY, CountdownStatus.TODAY, 0);
        // A past date is DONE, and its magnitude counts days since the date (3) as a positive
        // number.
        assertCountdown(TODAY.minusDays(3), CountdownStatus.DONE, 3);
    }

    private static LocalDate next(LocalDate start, RepeatRule rule, LocalDate from) {
        return CountdownSupportKt.nextOccurrence(new CountdownEvent("e", start, rule, CountMode.COUNT_DOWN, null, null, 0), from);
    }

    @Test
    public void yearlyLeapDayFallsOnTheLastDayOfFebruaryInOtherYears() {
        LocalDate leapDay = LocalDate.of(2024, 2, 29);
        // Asked from just after February of a non-leap year, the next yearly occurrence clamps to
        // the 28th of the following February. In a leap year it returns to the 29th.
        assertEquals(LocalDate.of(2026, 2, 28), next(leapDay, RepeatRule.YEARLY, LocalDate.of(2025, 3, 1)));
        assertEquals(LocalDate.of(2028, 2, 29), next(leapDay, RepeatRule.YEARLY, LocalDate.of(2027, 3, 1)));
    }

    @Test
    public void monthlyEndOfMonthClampsToShortMonthsAndReturnsToTheOriginalDay() {
        LocalDate monthEnd = LocalDate.of(2026, 1, 31);
        assertEquals(LocalDate.of(2026, 2, 28), next(monthEnd, RepeatRule.MONTHLY, LocalDate.of(2026, 2, 10)));
        // Once past February, the monthly repeat goes back to the 31st rather than staying on the
        // clamped 28th.
        assertEquals(LocalDate.of(2026, 3, 31), next(monthEnd, RepeatRule.MONTHLY, LocalDate.of(2026, 3, 1)));
    }

    @Test
    public void countUpCountsDaysElapsedAndDaysUntilItStarts() {
        EventCountValue running = CountdownSupportKt.computeCountdownStatus(LocalDate.of(2026, 12, 1), RepeatRule.NONE, CountMode.COUNT_UP, TODAY);
        assertEquals(CountDirection.ELAPSED, running.countUpState);
        // Twenty-four days pass from the 1st to TODAY, the 25th of the same month, so the
        // magnitude is 24.
        assertEquals(24, running.magnitude);
        EventCountValue ahead = CountdownSupportKt.computeCountdownStatus(TODAY.plusDays(4), RepeatRule.NONE, CountMode.COUNT_UP, TODAY);
        assertEquals(CountDirection.STARTS_IN, ahead.countUpState);
        assertEquals(4, ahead.magnitude);
    }
}
