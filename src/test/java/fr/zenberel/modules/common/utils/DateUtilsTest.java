/*
 * Checks the French output of DateUtils: short date, long date-time, short time, intervals and
 * relative times. setUp sets the JVM default locale to France for the French month names and
 * phrasing, and tearDown restores it. Expected strings for times in the configured zone are built
 * from Config's timezone at run time, so the tests hold whatever offset the zone has on the day
 * they run.
 */
package fr.zenberel.modules.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.zenberel.modules.common.config.Config;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs with the app's config.json: times are shown in Europe/Paris with their UTC offset.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Kept so that tearDown can put back the JVM-wide default, which is shared with other tests.
     */
    private Locale defaultLocale;
    private Context context;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * The suffix DateUtils gives times in the configured zone: its offset now.
     */
    private static String zoneSuffix() {
        // Offset in whole hours at 3600000 ms each: an offset of 7200000 ms gives UTC+02:00.
        int hours = Config.getInstance().getTimezone().getOffset(DateTime.now()) / 3600000;
        return String.format(Locale.US, "UTC+%02d:00", hours);
    }

    @Test
    public void shortDateIsPrintedInTheDateOwnZone() {
        DateTime date = new DateTime(2024, 5, 3, 23, 30, DateTimeZone.UTC);

        // The short date stays in the date's own UTC zone, so 23:30 does not roll over to the next
        // day, unlike the long form below.
        assertEquals("03/05/2024", DateUtils.formatShortDate(date));
    }

    @Test
    public void longDateTimeShowsTheDayAndTimeOfTheConfiguredZone() {
        DateTime lateUtc = new DateTime(2024, 5, 3, 23, 30, DateTimeZone.UTC);

        // With a two-hour offset, 23:30 UTC reads 01:30 in the configured zone, on the following
        // day.
        assertEquals("4 mai 2024 - 01:30 " + zoneSuffix(), DateUtils.formatLongDateTime(lateUtc));
    }

    @Test
    public void shortTimeIsConvertedToTheConfiguredZoneWithItsOffset() {
        // Noon UTC today, so the offset read here is the one DateUtils applies to the same
        // instant. With a two-hour offset, the expected text starts with 14:00.
        DateTime noonUtc = DateTime.now(DateTimeZone.UTC).withTime(12, 0, 0, 0);
        int offsetHours = Config.getInstance().getTimezone().getOffset(noonUtc) / 3600000;

        assertEquals(String.format(Locale.US, "%02d:00 ", 12 + offsetHours) + zoneSuffix(),
                DateUtils.formatShortTime(noonUtc));
    }

    @Test
    public void intervalOnOneDayShowsTheDayOnceAndBothTimes() {
        // Built in the configured zone, so 10:00 and 12:00 need no conversion and both fall on the
        // same day.
        DateTime start = DateTime.now(Config.getInstance().getTimezone()).withTime(10, 0, 0, 0);
        DateTime end = start.withTime(12, 0, 0, 0);

        assertEquals("Le " + start.toString("dd/MM/yyyy") + " 10:00 " + zoneSuffix() + " jusqu'à 12:00 " + zoneSuffix(),
                DateUtils.formatInterval(context, start, end));
    }

    @Test
    public void intervalAcrossDaysWithoutTimesShowsBothDates() {
        // Both bounds are at midnight UTC, two days apart, and the expected text carries no times.
        DateTime start = new DateTime(2024, 5, 3, 0, 0, DateTimeZone.UTC);
        DateTime end = new DateTime(2024, 5, 5, 0, 0, DateTimeZone.UTC);

        assertEquals("Du 03/05/2024 au 05/05/2024", DateUtils.formatInterval(context, start, end));
    }

    @Test
    public void timeAgoTellsPastFromFutureAndKeepsTheLargestUnit() {
        // DateTime.now is read here and again inside formatTimeAgo; the milliseconds between the
        // two calls stay far below the five extra hours.
        String past = DateUtils.formatTimeAgo(context, DateTime.now().minusDays(3).minusHours(5));
        String future = DateUtils.formatTimeAgo(context, DateTime.now().plusDays(2).plusHours(5));

        // One number and its unit word: the hours are dropped.
        assertTrue(past, past.matches("il y a 3 \\p{L}+"));
        // \p{L}+ accepts any run of letters, so the unit word's exact spelling, form or accents
        // are not pinned.
        assertTrue(future, future.matches("dans 2 \\p{L}+"));
    }
}
