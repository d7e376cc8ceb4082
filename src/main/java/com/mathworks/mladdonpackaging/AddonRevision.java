/*
 * Holds one revision's date, version and description. The date can be given as a Date or as
 * year-month-day text, and getDateAsString turns it back into that text form.
 */
package com.mathworks.mladdonpackaging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddonRevision {
    private Date revDate;
    private String version;
    private String description;
    /**
     * One formatter serves both parsing in the string constructor and formatting in
     * getDateAsString, so the text form is the same in both directions.
     */
    private static final SimpleDateFormat revDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Stores the given Date as passed; if it is null, getDateAsString returns null.
     */
    public AddonRevision(Date date, String version, String description) {
        this.revDate = date;
        this.version = version;
        this.description = description;
    }

    public AddonRevision(String date, String version, String description) {
        Date tmpDate = null;

        // an unparseable date leaves the revision date null
        try {
            tmpDate = revDateFormat.parse(date);
        } catch (Exception e ) { }

        this.revDate = tmpDate;
        this.version = version;
        this.description = description;
    }

    public Date getDate() {
        return revDate;
    }

    public String getDateAsString() {
        // A revision built from an unparseable string has no date, and gives null.
        return null == revDate ? null : revDateFormat.format(revDate);
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
