package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * The opening hours of a location for the days of the week.
 *
 */
public final class MPWeeklyOpeningHours {

    // region Fields =======================================================================================================================================

    /**
     * The opening hours of a location for Friday.
     *
     */
    @SerializedName("friday")
    private MPDailyOpeningHours friday;

    /**
     * The opening hours of a location for Monday.
     *
     */
    @SerializedName("monday")
    private MPDailyOpeningHours monday;

    /**
     * The opening hours of a location for Saturday.
     *
     */
    @SerializedName("saturday")
    private MPDailyOpeningHours saturday;

    /**
     * The opening hours of a location for Sunday.
     *
     */
    @SerializedName("sunday")
    private MPDailyOpeningHours sunday;

    /**
     * The opening hours of a location for Thursday.
     *
     */
    @SerializedName("thursday")
    private MPDailyOpeningHours thursday;

    /**
     * The opening hours of a location for Tuesday.
     *
     */
    @SerializedName("tuesday")
    private MPDailyOpeningHours tuesday;

    /**
     * The opening hours of a location for Wednesday.
     *
     */
    @SerializedName("wednesday")
    private MPDailyOpeningHours wednesday;

    // endregion

    // region Getters ======================================================================================================================================

    /**
     * Get the opening hours of a location for Friday.
     *
     */
    public final MPDailyOpeningHours getFriday() {
        return friday;
    }

    /**
     * Get the opening hours of a location for Monday.
     *
     */
    public final MPDailyOpeningHours getMonday() {
        return monday;
    }

    /**
     * Get the opening hours of a location for Saturday.
     *
     */
    public final MPDailyOpeningHours getSaturday() {
        return saturday;
    }

    /**
     * Get the opening hours of a location for Sunday.
     *
     */
    public final MPDailyOpeningHours getSunday() {
        return sunday;
    }

    /**
     * Get the opening hours of a location for Thursday.
     *
     */
    public final MPDailyOpeningHours getThursday() {
        return thursday;
    }

    /**
     * Get the opening hours of a location for Tuesday.
     *
     */
    public final MPDailyOpeningHours getTuesday() {
        return tuesday;
    }

    /**
     * Get the opening hours of a location for Wednesday.
     *
     */
    public final MPDailyOpeningHours getWednesday() {
        return wednesday;
    }

    // endregion

    // region toString =====================================================================================================================================

    /**
     * Returns a string representation of MPWeeklyOpeningHours instance.
     */
    @Override
    public String toString() {

        // Days are listed Monday first, not in field order; a missing day prints as "null".
        String text = "WeeklyOpeningHours: { " + monday + ", ";
        String withTuesday = text + tuesday + ", ";
        String withWednesday = withTuesday + wednesday + ", ";
        String withThursday = withWednesday + thursday + ", ";
        String withFriday = withThursday + friday + ", ";
        String withSaturday = withFriday + saturday + ", ";
        // Example output with all days missing: "WeeklyOpeningHours: { null, null, null, null,
        // null, null, null }".
        return StringUtil.MapCallbacks.concatenate(withSaturday, sunday + " ", "}");

    }

    // endregion

}
