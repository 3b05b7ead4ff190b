/*
 * A plain bean for a sponsor, filled through the no-argument constructor and setters. The service
 * loads a sponsor's badges by its id and names the sponsor in its failure logs.
 */
package com.elnonor.model;

/**
 * A sponsor of a conference.
 */
public class Sponsor {

    private String id;
    private String conferenceId;
    private String name;

    public Sponsor() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
