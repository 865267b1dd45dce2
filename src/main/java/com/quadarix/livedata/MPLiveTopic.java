/*
 * Topics compare through matchesCriteria and report their domain type and whether they end in a
 * wildcard.
 */
package com.quadarix.livedata;

/**
 * A live-data topic; its string is the MQTT topic.
 */
public interface MPLiveTopic {
    String topicString();

    String getDomainType();

    boolean matchesCriteria(MPLiveTopic other);

    /** True when the topic ends in the multi-level wildcard '#'. */
    boolean isMultiLevelWildcard();
}
