/*
 * Builds MQTT-style topic filters from seven ordered parts: dataset, venue, building, floor, room,
 * location and domain type, where "+" stands for any value. The builder collects the parts and
 * fills unset ones with "+". It then renders them with topicString and reparses the result through
 * the String constructor. topicString and setTopicPart must keep the same part order, or rendering
 * and parsing will disagree.
 */
package com.quadarix.livedata;

import android.text.TextUtils;

import java.util.ArrayList;

public class LiveTopicCriteria extends LiveTopic {
    /**
     * Index is the segment position in a "/"-separated topic; indices above 6 are ignored.
     */
    private void setTopicPart(int index, String part) {
        switch (index) {
            case 0: setDataset(part); break;
            case 1: setVenue(part); break;
            case 2: setBuilding(part); break;
            case 3: setFloor(part); break;
            case 4: setRoom(part); break;
            case 5: setLocation(part); break;
            case 6: setDomainType(part); break;
        }
    }

    public LiveTopicCriteria() {
        super();
    }

    public static final class BuilderImpl {
        /**
         * Accumulates parts only; build never returns this object, so it can keep being edited
         * after a build.
         */
        private final LiveTopicCriteria criteria = new LiveTopicCriteria();

        public BuilderImpl(String dataSet) {
            criteria.setDataset(dataSet);
        }

        public BuilderImpl anyBuilding() {
            criteria.setBuilding("+");
            return this;
        }

        public BuilderImpl anyDomainType() {
            criteria.setDomainType("+");
            return this;
        }

        public BuilderImpl anyFloor() {
            criteria.setFloor("+");
            return this;
        }


        public BuilderImpl anyLocation() {
            criteria.setLocation("+");
            return this;
        }

        public BuilderImpl anyRoom() {
            criteria.setRoom("+");
            return this;
        }

        public BuilderImpl anyVenue() {
            criteria.setVenue("+");
            return this;
        }

        /**
         * Example: getBuilder("ds").setVenueId("v1").build() fills the other five parts with "+"
         * and renders "ds/v1/+/+/+/+/+", which collapses to "ds/v1/#". The returned object has
         * dataset "ds", venue "v1", building "#" and the other parts null.
         */
        public LiveTopicCriteria build() {
            if (criteria.getFloor() == null) {
                anyFloor();
            }
            if (criteria.getBuilding() == null) {
                anyBuilding();
            }
            if (criteria.getDomainType() == null) {
                anyDomainType();
            }
            if (criteria.getLocation() == null) {
                anyLocation();
            }
            if (criteria.getRoom() == null) {
                anyRoom();
            }
            if (criteria.getVenue() == null) {
                anyVenue();
            }
            return new LiveTopicCriteria(criteria.topicString());
        }

        public BuilderImpl setBuildingId(String id) {
            criteria.setBuilding(id);
            return this;
        }

        public BuilderImpl setDomainType(String id) {
            criteria.setDomainType(id);
            return this;
        }

        public BuilderImpl setFloorId(String id) {
            criteria.setFloor(id);
            return this;
        }


        public BuilderImpl setLocationId(String id) {
            criteria.setLocation(id);
            return this;
        }

        public BuilderImpl setRoomId(String id) {
            criteria.setRoom(id);
            return this;
        }

        public BuilderImpl setVenueId(String id) {
            criteria.setVenue(id);
            return this;
        }
    }

    /**
     * An empty topic yields no segments, and a topic with fewer than seven segments leaves the
     * later parts null.
     */
    public LiveTopicCriteria(String topic) {
        super();
        String[] split = TextUtils.split(topic, "/");
        for (int i = 0, length = split.length; i < length; i++) {
            String part = split[i];
            setTopicPart(i, part);
        }
    }

    public static BuilderImpl getBuilder(String appId) {
        return new BuilderImpl(appId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj instanceof LiveTopicCriteria) {
            LiveTopicCriteria lt = (LiveTopicCriteria) obj;
            // TextUtils.equals treats two nulls as equal, so criteria with the same unset parts
            // compare equal.
            return
                    TextUtils.equals(lt.getDataset(), getDataset())
              &&  TextUtils.equals(lt.getVenue(), getVenue())
              &&  TextUtils.equals(lt.getBuilding(), getBuilding())
              &&  TextUtils.equals(lt.getFloor(), getFloor())
              &&  TextUtils.equals(lt.getRoom(), getRoom())
              &&  TextUtils.equals(lt.getLocation(), getLocation())
              &&  TextUtils.equals(lt.getDomainType(), getDomainType())
            ;
        }
        return false;
    }

    @Override
    public boolean matchesCriteria(MPLiveTopic topic) {
        // Plain string equality, so "+" and "#" only match the same literal segment here.
        return topic.topicString().equals(topicString());
    }

    @Override
    public String topicString() {
        // The dataset is added unconditionally; the other parts are skipped when null or empty, so
        // later parts shift to earlier positions in the rendered string.
        ArrayList<String> attributes = new ArrayList<>(8);

        attributes.add(getDataset());

        if(getVenue() != null && !TextUtils.isEmpty(getVenue()))
            attributes.add(getVenue());

        if(getBuilding() != null && !TextUtils.isEmpty(getBuilding()))
            attributes.add(getBuilding());

        if(getFloor() != null && !TextUtils.isEmpty(getFloor()))
            attributes.add(getFloor());

        if(getRoom() != null && !TextUtils.isEmpty(getRoom()))
            attributes.add(getRoom());

        if(getLocation() != null && !TextUtils.isEmpty(getLocation()))
            attributes.add(getLocation());

        if(getDomainType() != null && getDomainType() != null && !TextUtils.isEmpty(getDomainType()))
            attributes.add(getDomainType());

        // Collapses a trailing run of "+" segments, optionally followed by "/" or "/#", into one
        // "/#". For example, "ds/v1/+/r1/+/+" becomes "ds/v1/+/r1/#", because only a run that
        // reaches the end matches.
        return TextUtils.join("/", attributes).replaceFirst("(\\/\\+)+(\\/?#?)$", "/#");
    }

    // Checks whether the given topic satisfies these criteria
    public boolean matchesCriteria(LiveTopic topic) {
        // The overload that runs is chosen by the argument's static type; the MPLiveTopic overload
        // compares rendered strings instead.
        return LiveTopicMatcher.matches(this, topic);
    }
}
