/*
 * Static Joda-Time helpers that turn dates, durations and intervals into display strings for the
 * default locale, plus one parser. Helpers that print times ask Config whether the user is in the
 * client time zone: if so they print in the value's own zone, otherwise in Config's zone with a
 * "UTC±hh:mm" suffix from getTimeZoneString. Relative helpers shrink an interval to its largest
 * nonzero unit through getGreatestPeriodValue before printing it. The Context-taking
 * formatInterval combines the short date and time formatters into "on", "until" or range strings,
 * depending on which ends are present and whether they carry a time of day.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;

import java.util.Locale;
import java.util.ResourceBundle;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DateUtils {

    /**
     * Joda's word-based period message bundle; the static block reads unit words and separators
     * from it once, for the locale that is the default when the class loads.
     */
    private static final String BUNDLE_NAME = "org.joda.time.format.messages";
    private static final PeriodFormatter PERIOD_FORMATTER = PeriodFormat.wordBased();
    /**
     * Prints minutes and seconds with two digits each; hours appear only when nonzero, because
     * printZeroAlways affects only the fields appended after it: 3903 s prints "1:05:03", 303 s
     * prints "05:03".
     */
    private static final PeriodFormatter DURATION_FORMAT = new PeriodFormatterBuilder()
            .appendHours()
            .printZeroAlways()
            .appendSeparatorIfFieldsBefore(":")
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .appendSeconds()
            .toFormatter();
    /**
     * Same layout without seconds: a period of 1 h 5 min prints "1:05", and 5 min alone prints
     * "05".
     */
    private static final PeriodFormatter DURATION_FORMAT_HOUR_MINUTES = new PeriodFormatterBuilder()
            .appendHours()
            .printZeroAlways()
            .appendSeparatorIfFieldsBefore(":")
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter();

    /**
     * Localized words and separators for years through days; hours, minutes and seconds get the
     * fixed suffixes "H", "min" and "s" with no space, so 1 h 30 min prints "1H30min".
     */
    private static final PeriodFormatter PERIOD_FORMATTER_SHORT;

    static {
        // A missing bundle or key throws while the class initialises, which makes every method of
        // this class unusable.
        final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
        // Alternative separator spellings that the builder accepts when parsing; printing always
        // uses the first two separator arguments.
        final String [] variants =
                {
                        bundle.getString("PeriodFormat.space"),
                        bundle.getString("PeriodFormat.comma"),
                        bundle.getString("PeriodFormat.commandand"),
                        bundle.getString("PeriodFormat.commaspaceand")
                };

        PERIOD_FORMATTER_SHORT =
                new PeriodFormatterBuilder()
                        .appendYears
                                ().appendSuffix(bundle.getString("PeriodFormat.year"),
                                                bundle.getString("PeriodFormat.years"))
                        .appendSeparator(bundle.getString("PeriodFormat.commaspace"),
                                         bundle.getString("PeriodFormat.spaceandspace"), variants)
                        .appendMonths
                                ().appendSuffix(bundle.getString("PeriodFormat.month"),
                                                bundle.getString("PeriodFormat.months"))
                        .appendSeparator(bundle.getString("PeriodFormat.commaspace"),
                                         bundle.getString("PeriodFormat.spaceandspace"), variants)
                        .appendWeeks
                                ().appendSuffix(bundle.getString("PeriodFormat.week"),
                                                bundle.getString("PeriodFormat.weeks"))
                        .appendSeparator(bundle.getString("PeriodFormat.commaspace"),
                                         bundle.getString("PeriodFormat.spaceandspace"), variants)
                        .appendDays
                                ().appendSuffix(bundle.getString("PeriodFormat.day"),
                                                bundle.getString("PeriodFormat.days"))
                        .appendSeparator(bundle.getString("PeriodFormat.commaspace"),
                                         bundle.getString("PeriodFormat.spaceandspace"), variants)
                        .appendHours
                                ().appendSeparatorIfFieldsBefore("H")
                        .appendMinutes
                                ().appendSeparatorIfFieldsBefore("min")
                        .appendSeconds
                                ().appendSeparatorIfFieldsBefore("s")
                        .toFormatter();
    }

    @Nullable
    public static String formatShortDate(@Nullable DateTime date) {
        String formatedDate = null;

        // A null date, or any Throwable thrown while formatting, leads to a null result; the
        // Throwable is logged.
        if (date != null) {
            try {
                formatedDate = DateTimeFormat.shortDate().withLocale(Locale.getDefault()).print(date);
            } catch (Throwable t) {
                Logger.warn("", t);
            }
        }

        return formatedDate;
    }

    @Nullable
    public static String formatFullDate(@Nullable DateTime date) {
        String formatedDate = null;

        if (date != null) {
            try {
                formatedDate = DateTimeFormat.fullDate().withLocale(Locale.getDefault()).print(date);
            } catch (Throwable t) {
                Logger.warn("", t);
            }
        }

        return formatedDate;
    }

    @Nullable
    public static String formatLongDate(@Nullable DateTime date) {
        String formatedDate = null;

        if (date != null) {
            try {
                formatedDate = DateTimeFormat.longDate().withLocale(Locale.getDefault()).print(date);
            } catch (Throwable t) {
                Logger.warn("", t);
            }
        }

        return formatedDate;
    }

    @Nullable
    public static String formatShortTime(@Nullable DateTime date) {
        String formatedDate = null;

        if (date != null) {
            try {
                // In client time zone mode the time prints in the DateTime's own zone with no
                // suffix.
                if (Config.getInstance().isUserInClientTimeZone()) {
                    formatedDate = DateTimeFormat
                            .shortTime()
                            .withLocale(Locale.getDefault())
                            .print(date);
                } else {
                    // Otherwise the formatter converts the instant to Config's zone, and the
                    // offset suffix makes clear which zone is meant.
                    DateTimeZone timezone = Config.getInstance().getTimezone();
                    formatedDate = DateTimeFormat
                            .shortTime()
                            .withZone(timezone)
                            .withLocale(Locale.getDefault())
                            .print(date) + " " + getTimeZoneString(timezone);
                }
            } catch (Throwable t) {
                Logger.warn("", t);
            }
        }

        return formatedDate;
    }

    @Nullable
    public static String formatMediumTime(@Nullable DateTime date) {
        String formatedDate = null;

        if (date != null) {
            try {
                if (Config.getInstance().isUserInClientTimeZone()) {
                    formatedDate = DateTimeFormat
                            .mediumTime()
                            .withLocale(Locale.getDefault())
                            .print(date);
                } else {
                    // Same zone choice as formatShortTime, with the medium time style.
                    DateTimeZone timezone = Config.getInstance().getTimezone();
                    formatedDate = DateTimeFormat
                            .mediumTime()
                            .withZone(timezone)
                            .withLocale(Locale.getDefault())
                            .print(date) + " " + getTimeZoneString(timezone);
                }
            } catch (Throwable t) {
                Logger.warn("", t);
            }
        }

        return formatedDate;
    }

    public static String formatDurationHourMinutes(long durationSeconds) {
        // standardSeconds followed by toPeriod fills only hours, minutes and seconds, so hours
        // pass 24: 90000 s prints "25:00".
        Duration duration = Duration.standardSeconds(durationSeconds);
        return formatDurationHourMinutes(duration.toPeriod());
    }

    public static String formatDuration(Period duration) {
        if (duration == null) {
            return null;
        }
        // Fields that DURATION_FORMAT does not include, such as days, are left out of the output.
        return DURATION_FORMAT.print(duration);
    }

    @NonNull
    public static String formatTimeAgo(@NonNull Context context, @Nullable DateTime date) {
        // A null date gives an empty string, not null.
        if (date == null) {
            return "";
        } else {
            DateTime now = DateTime.now();
            String dateFormated;
            // The earlier instant is always passed first because an Interval whose end is before
            // its start throws; equal instants take the else branch and produce a zero-length
            // interval.
            if (date.isBefore(now)) {
                Interval interval = new Interval(date, now);
                dateFormated = context.getString(R.string.date_time_ago_before, formatInterval(interval));
            } else {
                Interval interval = new Interval(now, date);
                dateFormated =  context.getString(R.string.date_time_ago_after, formatInterval(interval));
            }
            return dateFormated;
        }
    }

    /**
     * date must be non-null: unlike formatTimeAgo there is no null check, and isBefore would
     * throw.
     */
    public static String formatTimeAgoShort(DateTime date) {
        DateTime now = DateTime.now();
        Interval interval;
        if(date.isBefore(now)) {
            interval = new Interval(date, now);
        } else {
            interval = new Interval(now, date);

        }
        Period greatestPeriod = getGreatestPeriodValue(interval);
        return PERIOD_FORMATTER_SHORT.print(greatestPeriod);
    }

    private static String formatInterval(Interval interval) {
        Period greatestPeriod = getGreatestPeriodValue(interval);
        return PERIOD_FORMATTER.print(greatestPeriod);
    }

    /**
     * Checks units from years down to seconds and returns the first nonzero one on its own,
     * dropping the rest: 1 year 11 months gives 1 year, and 10 days gives 1 week.
     */
    private static Period getGreatestPeriodValue(Interval interval) {
        Period period = interval.toPeriod();

        if(period.getYears() > 0) {
            return Period.years(period.getYears());
        } else if(period.getMonths() > 0) {
            return Period.months(period.getMonths());
        } else if(period.getWeeks() > 0) {
            return Period.weeks(period.getWeeks());
        } else if(period.getDays() > 0) {
            return Period.days(period.getDays());
        } else if(period.getHours() > 0) {
            return Period.hours(period.getHours());
        } else if(period.getMinutes() > 0) {
            return Period.minutes(period.getMinutes());
        } else if(period.getSeconds() > 0) {
            return Period.seconds(period.getSeconds());
        }

        // Intervals shorter than one second return the whole period unchanged, which holds only
        // milliseconds or nothing.
        return period;
    }


	@Nullable
	public static String formatShortDateTime(DateTime date) {
		// No try/catch here, unlike the date-only helpers, so formatting errors reach the caller.
		if (date == null) {
			return null;
		} else {
			if (Config.getInstance().isUserInClientTimeZone()) {

				return DateTimeFormat
						.shortDateTime()
						.withLocale(Locale.getDefault())
						.print(date);
			} else {
				DateTimeZone timezone = Config.getInstance().getTimezone();
				return DateTimeFormat
						.shortDateTime()
						.withZone(timezone)
						.withLocale(Locale.getDefault())
						.print(date.withZone(timezone)) + " " + getTimeZoneString(timezone);
			}
		}
	}

	/**
	 * Outside client time zone mode, both parts are converted to the configured zone and the time
	 * is given the offset suffix.
	 */
	public static String formatLongDateTime(DateTime date) {
		if (date == null) {
			// A null date returns null; Config is not consulted in that case.
			return null;
		} else {
			if (Config.getInstance().isUserInClientTimeZone()) {
				return DateTimeFormat
						.longDate()
						.withLocale(Locale.getDefault())
						.print(date)
						+
						" - " +
						DateTimeFormat
								.shortTime()
								.withLocale(Locale.getDefault())
								.print(date);
			} else {
				DateTimeZone timezone = Config.getInstance().getTimezone();
				return DateTimeFormat
						.longDate()
						.withZone(timezone)
						.withLocale(Locale.getDefault())
						.print(date)
						+
						" - " +
						DateTimeFormat
								.shortTime()
								.withZone(timezone)
								.withLocale(Locale.getDefault())
								.print(date) + " " + getTimeZoneString(timezone);
			}
		}
	}

    @Nullable
    private static String formatDurationHourMinutes(@Nullable Period period) {
        String formattedDuration = null;
        if (period != null) {
            // Output shape is the same as DURATION_FORMAT_HOUR_MINUTES, described above.
            formattedDuration = DURATION_FORMAT_HOUR_MINUTES.print(period);
        }
        return formattedDuration;
    }

    @Nullable
    public static String formatDayOfTheWeek(@Nullable DateTime date) {
        String day = null;

        if (date != null) {
            // The "EEEE" pattern prints the full weekday name in the default locale, taken in the
            // date's own zone.
            day = date.toString("EEEE");
        }

        return day;
    }

    @Nullable
    public static String formatDayOfTheWeek(@Nullable LocalDate date) {
        String day = null;

        if (date != null) {
            day = date.toString("EEEE");
        }

        return day;
    }

    /**
     * Duration and Period overloads share this name, so a bare null argument has to be cast to
     * pick one.
     */
    @Nullable
    public static String formatDuration(@Nullable Duration duration) {
        String formattedDuration = null;
        if(duration != null) {
            formattedDuration = formatPeriod(duration.toPeriod());
        }
        return formattedDuration;
    }

    @Nullable
    private static String formatPeriod(@Nullable Period period) {
        String formattedDuration = null;
        if(period != null) {
            // normalizedStandard folds fields upward with standard lengths before printing: 49
            // hours becomes 2 days and 1H, and 8 days becomes 1 week and 1 day.
            formattedDuration = PERIOD_FORMATTER_SHORT.print(period.normalizedStandard());
        }
        return formattedDuration;
    }

    /**
     * Parses the date and resets its timezone to UTC, keeping the same local time.
     */
    @Nullable
    public static DateTime parseDateTimeWithoutConvertingTimeZone(@Nullable final String zonedDate) {
        DateTime result = null;
        if (zonedDate != null) {
            // Keeps the wall-clock fields and swaps the zone, so "10:00+02:00" becomes 10:00 UTC,
            // not 08:00 UTC; a string that cannot be parsed makes DateTime.parse throw, and
            // nothing here catches it.
            result = DateTime.parse(zonedDate).withZoneRetainFields(DateTimeZone.UTC);
        }
        return result;
    }

    @NonNull
    public static String formatInterval(@NonNull Context context, @Nullable DateTime startDate, @Nullable DateTime endDate) {
        // With a start date, the result is an "on" string or a range; with only an end date it is
        // an "until" string; with neither it is an empty string.
        if (startDate != null){
            String formattedDate;
            if (endDate == null) {
                String startString;
                if (dateHasHour(startDate)) {
                    startString = DateUtils.formatShortDateTime(startDate);
                } else {
                    startString = DateUtils.formatShortDate(startDate);
                }
                formattedDate = context.getString(R.string.lp_common_date_on, startString);
            } else {
                // Same-day test compares day of year and year, each read in its own DateTime's
                // zone.
                if (startDate.getDayOfYear() == endDate.getDayOfYear() && startDate.getYear() == endDate.getYear()){
                    // An end equal to the start, or an end at midnight, collapses to a single "on"
                    // date.
                    if (startDate.equals(endDate) || !dateHasHour(endDate)) {
                        String startString = dateHasHour(startDate) ?
                                DateUtils.formatShortDateTime(startDate) : DateUtils.formatShortDate(startDate);
                        formattedDate = context.getString(R.string.lp_common_date_on, startString);
                    } else {
                        // Same-day range: the start shows date and time, and the end shows only
                        // its time.
                        formattedDate = context.getString(R.string.lp_common_date_time_interval_same_day,
                                DateUtils.formatShortDateTime(startDate),
                                DateUtils.formatShortTime(endDate));
                    }
                } else {
                    // If either end has a time, both ends print with time, so the two sides stay
                    // in the same format.
                    String startString = dateHasHour(startDate) || dateHasHour(endDate) ?
                            DateUtils.formatShortDateTime(startDate) : DateUtils.formatShortDate(startDate);
                    String endString = dateHasHour(endDate) || dateHasHour(startDate) ?
                            DateUtils.formatShortDateTime(endDate) : DateUtils.formatShortDate(endDate);
                    formattedDate = context.getString(R.string.lp_common_date_time_interval,
                            startString, endString);
                }
            }
            return formattedDate;
        } else if (endDate != null){
            String endString = dateHasHour(endDate) ? DateUtils.formatShortDateTime(endDate) : DateUtils.formatShortDate(endDate);
            return context.getString(R.string.lp_common_date_until, endString);
        } else {
            return "";
        }
    }

    public static boolean dateHasHour(DateTime date) {
        // Only an instant at exactly 00:00:00.000 in the date's own zone counts as having no time
        // of day.
        return date.getMillisOfDay() > 0;
    }

    private static String getTimeZoneString(DateTimeZone timeZone) {
        // The offset is taken at the current instant, not at the instant being formatted, so
        // around a daylight-saving change the suffix can differ from the offset actually used to
        // format.
        long millis = DateTime.now().getMillis();
        int offset = timeZone.getOffset(millis);
        // Integer division keeps the sign and abs removes it, and the sign comes back from offset:
        // -5400000 ms gives 1 and 30, so "UTC-01:30"; 19800000 ms gives "UTC+05:30".
        int hour = Math.abs(offset / (60 * 60 * 1000));
        int minutes = Math.abs((offset / (60 * 1000)) % 60);
        String offsetFormatted = String.format(Locale.getDefault(), "%02d:%02d", hour, minutes);
        return "UTC" + (offset >= 0 ? "+" : "-") + offsetFormatted;
    }

}
