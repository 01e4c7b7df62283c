package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A month of the mileage calendar: its title and day cells ("yyyy-M-d", "" for blanks).
 * From the server, atDay is a day that has mileage ("yyyy-MM-dd ...").
 */
public class DateBean implements Serializable {
    public String dateYear;
    /**
     * Blank cells are "", so check before parsing a day.
     */
    public List<String> dayList;
    public String atDay;
}
