package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class containing details for TRANSIT travel mode
 */

public class MPTransitDetails {

    // headsign : string,
    @SerializedName("headsign")
    private String headsign;

    // arrival_time : {
    //     text : string,
    //     time_zone : string,
    //     value : number
    // },
    @SerializedName("arrival_time")
    private TimeInfo arrivalTime;

    // departure_time : {
    //     text : string,
    //     time_zone : string,
    //     value : number
    // },
    @SerializedName("departure_time")
    private TimeInfo departureTime;

    // arrival_stop : {
    //     location : {
    //         lat: number,
    //         lng: number
    //     },
    //     name : string
    // },
    @SerializedName("arrival_stop")
    private StopInfo arrivalStop;

    // departure_stop : {
    //     location : {
    //         lat : number,
    //         lng : number
    //     },
    //     name : string
    // },
    @SerializedName("departure_stop")
    private StopInfo departureStop;

    // line : {
    //     agencies : [
    //         {
    //             name : string,
    //             phone : string,
    //             url : string
    //         }
    //     ],
    //     color : string,
    //     icon: string,
    //     name : string,
    //     short_name : string,
    //     text_color : string,
    //     url : string,
    //     vehicle : {
    //         icon : string,
    //         local_icon: string,
    //         name : string,
    //         type : string
    //     }
    // },
    @SerializedName("line")
    private LineInfo line;

    // num_stops : number


    @SerializedName("num_stops")
    private Integer numStops;

    /**
     * The getter names keep the snake_case JSON keys. Every field here may be null when the
     * routing response leaves it out.
     */
    public StopInfo getArrival_stop() {
        return arrivalStop;
    }

    public TimeInfo getArrival_time() {
        return arrivalTime;
    }

    public StopInfo getDeparture_stop() {
        return departureStop;
    }

    public TimeInfo getDeparture_time() {
        return departureTime;
    }

    public String getHeadsign() {
        return headsign;
    }

    public LineInfo getLine() {
        return line;
    }

    /**
     * This is boxed, so a missing "num_stops" gives null rather than 0.
     */
    public Integer getNum_stops() {
        return numStops;
    }

    /**
     * Departure or arrival time as returned by the routing service: display text, time zone id and
     * a numeric value.
     */
    public static class TimeInfo
    {
        // text : string,
        @SerializedName("text")
        private String text;
        // time_zone : string,
        @SerializedName("time_zone")
        private String timeZone;
        // value : number
        @SerializedName("value")
        private Integer value;

        public String getText() {
            return text;
        }

        public String getTime_zone() {
            return timeZone;
        }

        /**
         * Null when the response has no "value" key. The unit is whatever the routing service
         * sends.
         */
        public Integer getValue() {
            return value;
        }
    }

    /**
     * A transit stop with its coordinate and display name.
     */
    public static class StopInfo
    {
        // location : {
        //     lat: number,
        //     lng: number
        // },
        @SerializedName("location")
        private MPRouteCoordinate location;
        // name : string

        @SerializedName("name")
        private String name;

        public MPRouteCoordinate getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The vehicle type for a transit line, kept as raw strings from the response.
     */
    public static class VehicleInfo
    {
        // icon : string,
        @SerializedName("icon")
        private String icon;
        // local_icon: string,
        @SerializedName("local_icon")
        private String localIcon;
        // name : string,
        @SerializedName("name")
        private String name;
        // type : string

        @SerializedName("type")
        private String type;

        public String getIcon() {
            return icon;
        }

        public String getLocal_icon() {
            return localIcon;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * An operator of a transit line. Any contact field may be null.
     */
    public static class AgencyInfo
    {
        // name : string,
        @SerializedName("name")
        private String name;
        // phone : string,
        @SerializedName("phone")
        private String phone;
        // url : string

        @SerializedName("url")
        private String url;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A transit line's display data; colors and icons stay as the strings the response sends.
     */
    public static class LineInfo
    {
        // agencies : [
        //     {
        //         name : string,
        //         phone : string,
        //         url : string
        //     }
        // ],
        @SerializedName("agencies")
        private List<AgencyInfo> agencies;
        // color : string,
        @SerializedName("color")
        private String color;
        // icon: string,
        @SerializedName("icon")
        private String icon;
        // name : string,
        @SerializedName("name")
        private String name;
        // short_name : string,
        @SerializedName("short_name")
        private String shortName;
        // text_color : string,
        @SerializedName("text_color")
        private String textColor;
        // url : string,
        @SerializedName("url")
        private String url;
        // vehicle : {
        //     icon : string,
        //     local_icon: string,
        //     name : string,
        //     type : string
        // }

        @SerializedName("vehicle")
        private VehicleInfo vehicle;

        public List<AgencyInfo> getAgencies() {
            return agencies;
        }

        public String getColor() {
            return color;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getShort_name() {
            return shortName;
        }

        public String getText_color() {
            return textColor;
        }

        public String getUrl() {
            return url;
        }

        public VehicleInfo getVehicle() {
            return vehicle;
        }
    }
}
