/*
 * Holds a route result together with its start and end points, their labels and a timestamp. All
 * of these are set once in the constructor and only read afterwards through getters.
 */
package com.quadarix.core;

final class RouteContext {

    private final MPRouteResult result;
    private final MPPoint start;
    private final MPPoint end;
    private final long timestamp;
    private final String startLabel;
    private final String endLabel;

    public RouteContext(MPRouteResult result, MPPoint start, MPPoint end, long timestamp, String startLabel, String endLabel) {
        this.result = result;
        this.start = start;
        this.end = end;
        this.timestamp = timestamp;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
    }

    public MPPoint getStart() {
        return start;
    }

    public String getEndLabel() {
        return endLabel;
    }

    public MPRouteResult getResult() {
        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MPPoint getEnd() {
        return end;
    }

    public String getStartLabel() {
        return startLabel;
    }
}
