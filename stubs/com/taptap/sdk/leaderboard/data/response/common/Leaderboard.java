// Stand-in for a TapTap leaderboard's description (TapTap's servers can't be had here).
package com.taptap.sdk.leaderboard.data.response.common;

import java.util.List;

public class Leaderboard {
    private final String name;
    private final List<Period> availablePeriods;
    private final Period period;

    public Leaderboard(String name, List<Period> availablePeriods, Period period) {
        this.name = name;
        this.availablePeriods = availablePeriods;
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public List<Period> getAvailablePeriods() {
        return availablePeriods;
    }

    public Period getPeriod() {
        return period;
    }

    /** A time window of a leaderboard. */
    public static class Period {
        private final String display;
        private final String periodToken;

        public Period(String display, String periodToken) {
            this.display = display;
            this.periodToken = periodToken;
        }

        public String getDisplay() {
            return display;
        }

        public String getPeriodToken() {
            return periodToken;
        }
    }
}
