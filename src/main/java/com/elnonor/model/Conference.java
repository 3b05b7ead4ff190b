package com.elnonor.model;

/**
 * A conference, current or past, as the cloud serves it. Its days run from {@link #getFromDate()}
 * to {@link #getToDate()}, ISO dates such as 2026-10-14.
 */
public class Conference {

    private String id;
    private String name;
    private String location;
    private String fromDate;
    private String toDate;
    private boolean past;

    public Conference() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * @return true when the conference is over
     */
    public boolean isPast() {
        return past;
    }

    public void setPast(boolean past) {
        this.past = past;
    }
}
