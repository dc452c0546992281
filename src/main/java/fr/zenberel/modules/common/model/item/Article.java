package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * An event or a piece of news, from its start date to its end date. Without an end date it lasts
 * the instant of its start.
 */
public class Article extends BaseItem {

    private DateTime startDate;
    private DateTime endDate;

    /**
     * Whether the article takes place in the interval (its end excluded). An article without a
     * start date takes place in none.
     */
    public boolean overlaps(Interval interval) {
        if (startDate == null) {
            return false;
        }
        DateTime end = endDate != null ? endDate : startDate;
        return startDate.isBefore(interval.getEnd()) && !end.isBefore(interval.getStart());
    }

    @Nullable
    public DateTime getStartDate() {
        return startDate;
    }

    /**
     * The end date, else the start date.
     */
    @Nullable
    public DateTime computeLastOpenHours() {
        return endDate != null ? endDate : startDate;
    }
}
