/*
 * Decides whether a criteria topic string matches a concrete topic string, with '+' standing for
 * one topic level and '#' for all remaining levels. topicFor wraps an update's topic string as a
 * LiveTopic.
 */
package com.quadarix.livedata;

abstract class LiveTopicMatcher {

    public static boolean matches(LiveTopicCriteria ltc, LiveTopic lt) {
        String crt = ltc.topicString();
        String trg = lt.topicString();
        int ti = 0;
        int tl = trg.length();
        int ci = 0;
        int cl = crt.length();

        if (crt.equals(trg)) return true;

        // Lets criteria "a/b/#" match the parent topic "a/b": the lengths differ by 2, the
        // criteria ends in "/#" and its prefix equals the target.
        if (crt.length() - trg.length() == 2
                && crt.startsWith("/#", (crt.length() - 2))
                && crt.substring(0, crt.length() - 2).equals(trg)) {
            return true;
        }

        for (ti = 0, ci = 0; ci < cl && ti < tl; ti++, ci++){
            // With criteria "a/#" and target "a/b/c", reaching '#' at ci=2 sets ti to 4; both
            // indexes then advance to 5 and 3, which equal the two lengths, so the topics match.
            if (crt.charAt(ci) == '#') ti = tl - 1;
            // A target '/' can only be matched by a criteria '/', so a literal or '+' meeting a
            // level boundary ends the scan.
            if (trg.charAt(ti) == '/' && crt.charAt(ci) != '/') break;
            if (crt.charAt(ci) == '+' || crt.charAt(ci) == '#' || crt.charAt(ci) == trg.charAt(ti)) {
                // '+' consumes the target up to but not including the next '/': for "a/+/c"
                // against "a/xyz/c", ti moves from 'x' to 'z', then both indexes step onto '/'.
                if (crt.charAt(ci) == '+') {
                    // skip the rest of the matched topic level
                    while (ti + 1 < tl && trg.charAt(ti + 1) != '/') {
                        ti++;
                    }
                }
            }
            else break;
        }

        // Matches only when both strings were consumed exactly; an early break leaves at least one
        // index short.
        if (ti == tl && ci == cl) return true;

        return false;
    }

    public static LiveTopic topicFor(LiveUpdate u) {
        return new LiveTopic(u.getTopic());
    }
}
