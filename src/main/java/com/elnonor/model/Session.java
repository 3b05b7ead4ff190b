/*
 * A plain bean for one session, filled through the no-argument constructor and setters when the
 * service's remote calls return lists of Session. The service matches sessions by id and saves
 * favourites as their ids joined with commas. Nothing here parses or checks the values.
 */
package com.elnonor.model;

import java.util.List;

/**
 * A session of a conference: a talk in a room and track, from {@link #getStartDate()} to
 * {@link #getEndDate()}, local date-times such as 2026-10-14T09:30, given by the speakers whose
 * ids {@link #getSpeakers()} lists.
 */
public class Session {

    /**
     * Compared with equals by the service to find a session; a favourite's id is joined with the
     * others using commas.
     */
    private String id;
    /**
     * Holds the id of the conference this session belongs to.
     */
    private String conferenceId;
    private String title;
    private String summary;
    private String track;
    private String room;
    /**
     * The start and end times are kept as text; nothing here parses them or checks that the end
     * comes after the start.
     */
    private String startDate;
    private String endDate;
    /**
     * Holds speaker ids, not Speaker objects. The getter returns this same list, not a copy.
     */
    private List<String> speakers;

    public Session() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(List<String> speakers) {
        this.speakers = speakers;
    }
}
