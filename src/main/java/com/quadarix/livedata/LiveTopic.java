package com.quadarix.livedata;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Topic to be used to subscribe to LiveData.
 * It must specify atleast a datasetName.
 */
public class LiveTopic implements MPLiveTopic {

    private String dataset;
    private String venue;
    private String building;
    private String floor;
    private String room;
    private String location;
    private String domainType;

    public LiveTopic() {

    }

    public LiveTopic(String topicString) {
        // TextUtils.split keeps empty parts, so "a//b" sets the venue to an empty string rather
        // than leaving it null.
        String[] parts = TextUtils.split(topicString, "/");

        // Parts beyond the seventh are ignored by setTopicPart.
        for (int i = 0, l = parts.length; i < l; i++) {
            setTopicPart(i, parts[i]);
        }
    }

    /**
     * The position in the path fixes the field: dataset first, then venue, building, floor, room,
     * location and domain type.
     */
    private void setTopicPart(int part, String value) {
        switch (part) {
            case 0:
                setDataset(value);
                break;
            case 1:
                setVenue(value);
                break;
            case 2:
                setBuilding(value);
                break;
            case 3:
                setFloor(value);
                break;
            case 4:
                setRoom(value);
                break;
            case 5:
                setLocation(value);
                break;
            case 6:
                setDomainType(value);
                break;
            default:
                break;
        }
    }

    /**
     * Used to check if this is a multi level wildcard topic which means that domain type is the wildcard sign.
     *
     * @return boolean - whether or not this instance is multi level wildcard topic
     */
    @Override
    public boolean isMultiLevelWildcard() {
        return false;
    }

    /**
     * Check if an MPLiveTopic matches a other MPLiveTopic.
     *
     * @param topic - The topic to match against
     */
    @Override
    public boolean matchesCriteria(MPLiveTopic topic) {
        // Compares the rendered strings, so an unset part and a literal "_" part match.
        return topic.topicString().equals(this.topicString());
    }

    /**
     * Compares against another LiveTopic or a LiveTopicCriteria.
     *
     * @param object - object to compare with
     */
    @Override
    public boolean equals(Object object) {
        // equals can return true for a LiveTopicCriteria while hashCode is not overridden, so
        // hash-keyed maps may not find a topic even when equals matches.
        if (this == object) return true;
        if (object == null) return false;
        // Matching a criteria object uses LiveTopicMatcher.matches rather than field
        // equality.
        if (object instanceof LiveTopicCriteria) {
            return matchesCriteria((LiveTopicCriteria) object);
        }
        if (object instanceof LiveTopic) {
            LiveTopic other = (LiveTopic) object;
            // Field equality treats null and "_" as different, unlike matchesCriteria on topics.
            return TextUtils.equals(other.dataset, dataset) &&
                    TextUtils.equals(other.venue, venue) &&
                    TextUtils.equals(other.building, building) &&
                    TextUtils.equals(other.floor, floor) &&
                    TextUtils.equals(other.room, room) &&
                    TextUtils.equals(other.location, location) &&
                    TextUtils.equals(other.domainType, domainType);
        }
        return false;
    }

    /**
     * Check if a LiveTopicCriteria match the topics.
     *
     * @param criteria - The criteria to match against
     */
    public boolean matchesCriteria(LiveTopicCriteria criteria) {
        return LiveTopicMatcher.matches(criteria, this);
    }

    /**
     * Get the building name of the topic.
     */
    public String getBuilding() {
        return building;
    }

    /**
     * Get the name of the dataset to subscribe to.
     */
    public String getDataset() {
        return dataset;
    }

    /**
     * Get the domain type of the topic
     */
    @Override
    public String getDomainType() {
        return domainType;
    }

    /**
     * Get the floor of the topic
     */
    public String getFloor() {
        return floor;
    }

    /**
     * Get the location name of the topic
     */
    public String getLocation() {
        return location;
    }

    /**
     * Get the room name of the topic
     */
    public String getRoom() {
        return room;
    }

    /**
     * Get the venue name of the topic
     */
    public String getVenue() {
        return venue;
    }

    /**
     * Set the buildings name
     */
    public void setBuilding(String building) {
        this.building = building;
    }

    /**
     * Set the dataset
     */
    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    /**
     * Sets the domaintype for the topic
     */
    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    /**
     * Sets the floor for the topic
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * Sets the location for the topic
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Sets the room for the topic
     */
    public void setRoom(String room) {
        this.room = room;
    }

    /**
     * Sets the venue for the topic
     */
    public void setVenue(String venue) {
        this.venue = venue;
    }


    /**
     * Returns a string that can be used to subscribe to for the LiveData Subscription Server
     */
    @Override
    public String topicString() {
        // Always seven parts; for example dataset "d" with only floor "2" set gives
        // "d/_/_/2/_/_/_". A null dataset is written as "null".
        ArrayList<String> topics = new ArrayList<>(8);
        topics.add(dataset); //dataset always should have a value
        topics.add(venue != null ? venue : "_"); //the other parts are written as "_" (underscore) when null (not set)
        topics.add(building != null ? building : "_");
        topics.add(floor != null ? floor : "_");
        topics.add(room != null ? room : "_");
        topics.add(location != null ? location : "_");
        topics.add(domainType != null ? domainType : "_");
        //Concatenate the array elements to one string with an "/"
        return TextUtils.join("/", topics);
    }

}
