/*
 * Holds a distance matrix that is either parsed by Gson from the snake_case JSON keys or built in
 * code. In code, the constructor sets the addresses and status, and then createElement and
 * addElementRow add one row per origin. Distance and duration stay as text in each element, and
 * DistanceMatrixElement turns them into numbers only when getDistance or getDuration is called.
 */
package com.quadarix.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances and travel times between origins (rows) and destinations (elements of a row).
 */
@Keep
public class MPDistanceMatrixResponse {
    @SerializedName("destination_addresses")
    private List<String> destinationAddresses;
    @SerializedName("origin_addresses")
    private List<String> originAddresses;
    @SerializedName("rows")
    private List<Row> rows = new ArrayList<>();
    @SerializedName("status")
    private String status;
    @SerializedName("error_message")
    private String errorMessage;

    public MPDistanceMatrixResponse(List<String> destinationAddresses, List<String> originAddresses, String status, String errorMessage) {
        this.destinationAddresses = destinationAddresses;
        this.originAddresses = originAddresses;
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public List<Row> getRows() {
        return rows;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getDestinationAddresses() {
        return destinationAddresses;
    }

    public List<String> getOriginAddresses() {
        return originAddresses;
    }

    /**
     * Reads no state of this response. The element belongs to no row until it is passed, inside a
     * list, to addElementRow.
     */
    public DistanceMatrixElement createElement(TextPair distance, TextPair duration, String status, String errorMessage) {
        return new DistanceMatrixElement(distance, duration, status, errorMessage);
    }

    /** Adds the elements from one origin as the next row. */
    public void addElementRow(List<DistanceMatrixElement> elements) {
        // Rows are appended in call order, so the n-th call fills row index n-1. Row keeps the
        // given list object itself, so later changes to that list show up in the row.
        rows.add(new Row(elements));
    }

    @Keep
    public static class Row {
        @SerializedName("elements")
        private List<DistanceMatrixElement> elements;

        public Row(List<DistanceMatrixElement> elements) {
            this.elements = elements;
        }

        public List<DistanceMatrixElement> getElements() {
            return elements;
        }
    }

    /** A value for display and its number as text. */
    @Keep
    public static class TextPair {
        @SerializedName("text")
        private String text;
        /**
         * Kept as text. DistanceMatrixElement.valueOf parses it on each read.
         */
        @SerializedName("value")
        private String value;

        public TextPair(String text, String value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    @Keep
    public static class DistanceMatrixElement {
        @SerializedName("distance")
        private TextPair distance;
        @SerializedName("duration")
        private TextPair duration;
        @SerializedName("status")
        private String status;
        @SerializedName("error_message")
        private String errorMessage;

        public DistanceMatrixElement(TextPair distance, TextPair duration, String status, String errorMessage) {
            this.distance = distance;
            this.duration = duration;
            this.status = status;
            this.errorMessage = errorMessage;
        }

        public String getStatus() {
            return status;
        }

        /** Metres; -1 when unknown. */
        public double getDistance() {
            // Parses the distance pair's value text on every call. For example, a value of
            // "1520.5" gives 1520.5.
            return valueOf(distance);
        }

        /** Seconds; -1 when unknown. */
        public double getDuration() {
            return valueOf(duration);
        }

        /**
         * Both getters share this method. A missing pair, a null value, or text that
         * Double.parseDouble rejects all give -1. For example, "abc" gives -1 and "90" gives 90.0.
         */
        private static double valueOf(TextPair pair) {
            if (pair == null || pair.value == null) {
                return -1;
            }
            try {
                return Double.parseDouble(pair.value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
