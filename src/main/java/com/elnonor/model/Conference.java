package com.elnonor.model;

import java.util.List;

/**
 * A conference, current or past, as the cloud serves it. Its days run from {@link #getFromDate()}
 * to {@link #getToDate()}, ISO dates such as 2026-10-14; {@link #getExhibitionMaps()} names the
 * images of its exhibition maps in the cloud's media.
 */
public class Conference {

    private String id;
    private String name;
    private String location;
    private String fromDate;
    private String toDate;
    private boolean past;
    private List<String> exhibitionMaps;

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

    public List<String> getExhibitionMaps() {
        return exhibitionMaps;
    }

    public void setExhibitionMaps(List<String> exhibitionMaps) {
        this.exhibitionMaps = exhibitionMaps;
    }
}
