/*
 * Defines the SDK's error value: integer error codes grouped by subsystem into numeric bands, plus
 * an object holding one code, a message and an optional HTTP status. Constructors take either an
 * MIErrorEnum or a raw code. Most raw-code forms look the code up through MIErrorEnum.getEnum and
 * take the stored code from the result, while the overloads with an explicit message keep the
 * caller's text instead of the enum's default. A list constructor folds several errors into one
 * message through asString. toString gives the detailed form only when MPDebugLog reports
 * developer mode, and otherwise falls back to Object's default.
 */
package com.quadarix.core.errors;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.quadarix.core.MPDebugLog;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class MIError {
    /**
     * Zero means no error. It is the default code, asString and toString test the code against it,
     * and status is compared to the same zero.
     */
    public static final int NO_ERROR = 0;

    /**
     * Codes are banded by subsystem: 4000s image provider, 3000s routing, 1000s data loader, 5000s
     * data sources, 2000s floor tiles, 6000s live data, 7000s booking, 8000s HTTP, and small
     * values for general and authentication errors.
     */
    public static final int IMAGEPROVIDER_UNKNOWN_ERROR = 4000;
    public static final int IMAGEPROVIDER_LOADER_NO_RESULT_ERROR = 4001;
    public static final int IMAGEPROVIDER_MISSING_BITMAP_ERROR = 4002;

    // Routing errors
    public static final int ROUTING_NETWORK_ERROR = 3001;
    public static final int ROUTING_UNKNOWN_ERROR = 3002;
    public static final int ROUTING_OFF_NETWORK_AND_NO_OFFLINE_DATA = 3003;
    public static final int ROUTING_OFF_NETWORK_CANNOT_CALCULATE_INTERNAL_ROUTE = 3004;
    public static final int ROUTING_OFF_NETWORK_CANNOT_CREATE_INTERNAL_ROUTE = 3005;
    public static final int ROUTING_ROUTE_NOT_FOUND = 3006;
    public static final int ROUTING_EITHER_ORIGIN_OR_DESTINATION_IS_NULL = 3007;
    public static final int ROUTING_DISTANCE_MATRIX_RESPONSE_ERROR = 3008;
    public static final int ROUTING_ROUTE_RESULT_PARSE_ERROR = 3009;
    public static final int ROUTING_DISTANCE_MATRIX_RESPONSE_PARSE_ERROR = 3010;
    public static final int ROUTING_ENTRY_POINTS_ERROR = 3011;
    public static final int ROUTING_TRANSIT_UNAVAILABLE = 3012;
    public static final int ROUTING_MULTISTOP_ERROR = 3013;

    // Datalayer synchronization
    public static final int DATALOADER_SYNC_MULTI                                                      = 1000;
    // Solution errors
    public static final int DATALOADER_SOLUTION_NETWORK_ERROR                                          = 1001;
    public static final int DATALOADER_SOLUTION_OFFLINE_DATA_NOT_FOUND                                 = 1002;
    // AppConfig errors
    public static final int DATALOADER_APPCONFIG_NETWORK_ERROR                                         = 1003;
    public static final int DATALOADER_APPCONFIG_OFFLINE_DATA_NOT_FOUND                                = 1004;
    public static final int DATALOADER_APPCONFIG_UNKNOWN_ERROR                                         = 1006;
    // Venue errors
    public static final int DATALOADER_VENUES_NETWORK_ERROR                                            = 1007;
    public static final int DATALOADER_VENUES_OFFLINE_DATA_NOT_FOUND                                   = 1008;
    // Building errors
    public static final int DATALOADER_BUILDINGS_NETWORK_ERROR                                         = 1009;
    public static final int DATALOADER_BUILDINGS_OFFLINE_DATA_NOT_FOUND                                = 1010;
    // Category errors
    public static final int DATALOADER_CATEGORIES_NETWORK_ERROR                                        = 1011;
    public static final int DATALOADER_CATEGORIES_OFFLINE_DATA_NOT_FOUND                               = 1012;
    // Location errors
    public static final int DATALOADER_LOCATIONS_NETWORK_ERROR                                         = 1013;
    public static final int DATALOADER_LOCATIONS_OFFLINE_DATA_NOT_FOUND                                = 1015;
    public static final int DATALOADER_LOCATIONS_OFFLINE_LOCATION_ID_NOT_FOUND                         = 1016;
    public static final int DATALOADER_LOCATIONS_ONLINE_QUERY_UNKNOWN_ERROR                           = 1017;

    //LocationsLoader_iLoad errors
    public static final int DATALOADER_LOCATIONS_ILOAD_DATA_NOT_FOUND                                  = 1018;
    public static final int DATALOADER_LOCATIONS_ILOAD_UNKNOWN_ERROR                                   = 1019;
    public static final int DATALOADER_LOCATIONS_ILOAD_PARSE_ERROR                                     = 1020;
    public static final int DATALOADER_LOCATIONS_ILOAD_LOCATION_LIST_ERROR                             = 1021;
    public static final int DATALOADER_GRAPHS_NETWORK_ERROR                                            = 1022;
    public static final int DATALOADER_GRAPHS_OFFLINE_DATA_NOT_FOUND                                   = 1023;
    public static final int DATALOADER_GATEWAY_NETWORK_ERROR                                           = 1024;

    // LocationDisplayRule loader errors
    public static final int DATALOADER_LOCDISPRULE_ICONLOAD_ERROR                                      = 1025;
    public static final int DATALOADER_LOCDISPRULE_ICONLOAD_NOURL_ERROR                                = 1026;
    public static final int DATALOADER_LOCDISPRULE_ICONLOAD_NULLBMP_ERROR                              = 1027;
    public static final int DATALOADER_LOCDISPRULE_ICONLOAD_NO_ICON_URL_ERROR                          = 1028;
    public static final int DATALOADER_LOCDISPRULE_ICONLOAD_SAME_ICON_URL_WARN                         = 1029;
    public static final int DATALOADER_LOCDISPRULE_GETICON_NO_ICON_URL_ERROR                           = 1030;

    public static final int DATALOADER_PUSH_MESSAGES_UNKOWN_ERROR                                      = 1031;
    public static final int DATALOADER_PUSH_MESSAGES_NOT_MODIFIED                                      = 1032;
    public static final int DATALOADER_PUSH_MESSAGES_NO_NETWORK_ERROR                                  = 1033;
    public static final int DATALOADER_LOCDISPRULE_ICONLOAD_IMAGE_EXT_NOT_SUPPORTED_ERROR             = 1034;

    public static final int DATALOADER_SOLUTION_UNKNOWN_ERROR                                          = 1035;
    public static final int DATALOADER_PUSH_MESSAGES_NETWORK_ERROR                                     = 1036;
    public static final int DATALOADER_PUSH_MESSAGES_OFFLINE_DATA_NOT_FOUND                            = 1037;

    public static final int DATALOADER_USER_ROLES_NETWORK_ERROR                                        = 1038;
    public static final int DATALOADER_USER_ROLES_OFFLINE_DATA_NOT_FOUND                               = 1039;

    public static final int DATALOADER_LOCATIONS_SERVICE_NOT_AVAILABLE_ERROR                           = 1040;

    public static final int DATALOADER_ROUTELAYER_NETWORK_ERROR                                        = 1041;
    public static final int DATALOADER_ROUTELAYER_OFFLINE_DATA_NOT_FOUND                               = 1042;

    public static final int DATALOADER_GEOMETRY_NETWORK_ERROR                                          = 1043;
    public static final int DATALOADER_GEOMETRY_OFFLINE_DATA_NOT_FOUND                                 = 1044;

    public static final int DATALOADER_DERIVED_WALL_NETWORK_ERROR                                      = 1045;
    public static final int DATALOADER_DERIVED_EXTRUSION_NETWORK_ERROR                                 = 1046;

    // DataLayer errors
    public static final int DATALOADER_LOCATION_DATA_SOURCES_ERROR = 5000;
    public static final int DATALOADER_LOCATION_DATA_SOURCES_INVALID_SOURCE_ID = 5001;
    public static final int DATALOADER_DEFAULT_LOCATION_DATA_SOURCES_BFV_DATA_NOT_AVAILABLE = 5002;

    // FloorTiles errors
    public static final int FLOORTILES_ERROR_1 = 2001;
    public static final int FLOORTILES_ERROR_2 = 2002;
    public static final int FLOORTILES_HTTP_NOT_MODIFIED = 2003;
    public static final int FLOORTILES_HTTP_ERROR = 2004;
    public static final int FLOORTILES_ERROR_4 = 2005;
    public static final int FLOORTILES_EXTRACT_CANCELED = 2006;
    public static final int FLOORTILES_EXTRACT_ABORTED = 2007;

    public static final int FLOORTILES_CHECK_FOR_UPDATES_HTTP_STATUS_NOT_MODIFIED = 2008;
    public static final int FLOORTILES_CHECK_FOR_UPDATES_HTTP_STATUS_ERROR = 2009;
    public static final int FLOORTILES_CHECK_FOR_UPDATES_PARSE_ERROR = 2010;


    /**
     * Authentication codes use the low hundreds, below every subsystem band.
     */
    public static final int INVALID_API_KEY = 100;
    public static final int NO_AUTH_TOKEN = 110;

    // MPLiveData errors
    public static final int LIVEDATA_CONNECTION_LOST           = 6000;
    public static final int LIVEDATA_CONNECTION_FAILED         = 6001;
    public static final int LIVEDATA_SUBSCRIPTION_FAILED       = 6002;
    public static final int LIVEDATA_UNSUBSCRIPTION_FAILED     = 6003;
    public static final int LIVEDATA_NOT_MODIFIED              = 6004;
    public static final int LIVEDATA_STATE_NETWORK_FAILURE     = 6005;

    /**
     * General fallback codes sit below 100, alongside NETWORK_ERROR and
     * DATALOADER_OFFLINE_DATA_NOT_FOUND further down.
     */
    public static final int UNKNOWN_ERROR = 20;
    public static final int PARSE_ERROR = 21;
    public static final int SDK_NOT_INITIALIZED = 22;

    public static final int DATALOADER_OFFLINE_DATA_NOT_FOUND = 11;
    public static final int NETWORK_ERROR = 10;

    /**
     * HTTP failure codes. These are separate from the status field, which holds the raw HTTP
     * status number.
     */
    public final static int HTTP_UNHANDLED_CODE = 8000;
    public final static int HTTP_SERVER_ERROR_CODE = 8001;
    public final static int HTTP_CLIENT_ERROR_CODE = 8002;

    public static final int BOOKING_SERVICE_NETWORK_ERROR = 7000;
    public static final int BOOKING_SERVICE_DATA_ERROR = 7001;
    public static final int BOOKING_SERVICE_BAD_REQUEST_ERROR = 7002;

    /**
     * Source-retention marker for int parameters and fields meant to hold one of the constants
     * above. It is dropped at compile time and performs no value check.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface MISDKErrorCode {}

    // Use this if we add any sort of additional info along with the error code:
    public Object tag;

    /** The HttpStatus.SC_ ranged originating http status code */
    public int status = 0;

    /**
     * Starts at NO_ERROR, which makes asString return an empty string and toString fall back to
     * Object's form.
     */
    public @MISDKErrorCode int code = NO_ERROR;
    /**
     * Starts empty rather than null, so the TextUtils.isEmpty checks treat an unset message as
     * absent. A null assigned later is treated the same way.
     */
    public String message = "";

    /**
     * Empty constructor that the public ones chain to. The field initializers supply the defaults,
     * so code stays NO_ERROR, message stays empty and status stays 0 until overwritten.
     */
    private MIError() {};

    /**
     * Takes both the code and the default message from the enum. Status stays 0.
     */
    public MIError(MIErrorEnum mpErrorEnum) {
        this();
        code = mpErrorEnum.getCode();
        message = mpErrorEnum.getMessage();
    }

    /**
     * Resolves the argument through MIErrorEnum.getEnum, then stores the code and message of the
     * returned enum rather than the argument itself.
     */
    public MIError(@MISDKErrorCode int misdkErrorCode) {
        this();
        MIErrorEnum mpErrorEnum = MIErrorEnum.getEnum(misdkErrorCode);
        code = mpErrorEnum.getCode();
        message = mpErrorEnum.getMessage();
    }

    /**
     * Same as the enum-only form plus an HTTP status. For example, passing 500 makes both string
     * forms end with ", (HTTP)status= 500".
     */
    public MIError(MIErrorEnum mpErrorEnum, int status) {
        this();
        code = mpErrorEnum.getCode();
        message = mpErrorEnum.getMessage();
        this.status = status;
    }

    /**
     * Resolves the code through getEnum as in the single-argument int form, then records the HTTP
     * status.
     */
    public MIError(@MISDKErrorCode int misdkErrorCode, int status) {
        this();
        MIErrorEnum mpErrorEnum = MIErrorEnum.getEnum(misdkErrorCode);
        code = mpErrorEnum.getCode();
        message = mpErrorEnum.getMessage();
        this.status = status;
    }

    /**
     * Keeps the enum's code but replaces its default message with the caller's text. asString and
     * toString later compare that text case-insensitively with the enum's message.
     */
    public MIError(MIErrorEnum mpErrorEnum, String message) {
        this();
        this.code = mpErrorEnum.getCode();
        this.message = message;
    }

    /**
     * The code comes from the looked-up enum, and the caller's message replaces the default one.
     * Status keeps its initial 0.
     */
    public MIError(@MISDKErrorCode int misdkErrorCode, String message) {
        MIErrorEnum mpErrorEnum = MIErrorEnum.getEnum(misdkErrorCode);
        this.code = mpErrorEnum.getCode();
        this.message = message;
    }

    public MIError(MIErrorEnum mpErrorEnum, String message, int status) {
        this();
        this.code = mpErrorEnum.getCode();
        this.message = message;
        this.status = status;
    }

    /**
     * Unlike the other int-code overloads, this one stores misdkErrorCode as given, with no
     * getEnum lookup, along with the caller's message and status.
     */
    public MIError(@MISDKErrorCode int misdkErrorCode, String message, int status) {
        this();
        this.code = misdkErrorCode;
        this.message = message;
        this.status = status;
    }

    /**
     * Delegates with the enum's numeric code, so the combined message is built exactly as in the
     * int overload below.
     */
    public MIError(MIErrorEnum mpErrorEnum, List<MIError> errors) {
        this(mpErrorEnum.getCode(), errors);
    }

    /**
     * Aggregates child errors into one message. errors must be non-null because isEmpty is called
     * on it directly, and status stays 0.
     */
    public MIError(@MISDKErrorCode int misdkErrorCode, List<MIError> errors) {
        this();
        code = misdkErrorCode;
        if (!errors.isEmpty()) {

            final StringBuilder sb = new StringBuilder();
            // Each non-null child adds a newline followed by its asString text, so the message
            // begins with a newline. For example, children rendering as A and B give "\nA\nB". A
            // child whose code is NO_ERROR adds a bare newline, and a non-empty list of only nulls
            // leaves the message empty.
            for (int i=0, n=errors.size(); i < n; ++i) {
                final MIError e = errors.get(i);
                if (e != null) {
                    sb.append('\n').append(e.asString());
                }
            }
            message = sb.toString();

        } else {

            // Placeholder used only for an empty list. The code argument is still stored above.
            message = "Empty error list?";
        }
    }

    // Copy constructor
    public MIError(MIError mpError) {
        // Copies status, code and message only. tag is not carried over, so the copy's tag stays
        // null.
        status = mpError.status;
        code = mpError.code;
        message = mpError.message;
    }


    /**
     * Compact text used by the list constructor. Returns an empty string when the code is
     * NO_ERROR.
     */
    private String asString() {
        if (code != NO_ERROR) {
            final MIErrorEnum mpErrorEnum = MIErrorEnum.getEnum(code);
            String msg;
            // Three cases. If the message equals the enum's default (ignoring case), it is used
            // alone. Any other non-empty message is prefixed, e.g. "code=<enum message>, timeout".
            // An empty message yields just "code=<enum message>". The prefix carries the enum's
            // message text, not the number.
            if ((!TextUtils.isEmpty(message) && (message.equalsIgnoreCase(mpErrorEnum.getMessage())))) {
                msg = message;
            }
            else if (!TextUtils.isEmpty(message)) {
                msg = "code=" + mpErrorEnum.getMessage() + ", " + message;
            }
            else {
                msg = "code=" + mpErrorEnum.getMessage();
            }
            // A non-zero status is appended. For example, status 404 adds ", (HTTP)status= 404".
            return (status != NO_ERROR ? msg + ", (HTTP)status= " + status : msg);
        }
        else {
            return "";
        }
    }

    /**
     * Produces the detailed text only in developer mode. Outside it, and for NO_ERROR, the result
     * is Object's default class-and-hash form.
     */
    @Override
    public String toString() {
        if (MPDebugLog.isDeveloperMode()) {
            if (code != NO_ERROR) {
                final MIErrorEnum mpErrorEnum = MIErrorEnum.getEnum(code);
                String msg;
                // Differs from asString in two ways: the fallback branch includes the enum's
                // numeric code, and it is also taken when the message is empty. For example,
                // message "x" gives "code=<code>: <enum message>, x", while an empty message
                // leaves the text ending in ", ".
                if ((!TextUtils.isEmpty(message) && (message.equalsIgnoreCase(mpErrorEnum.getMessage())))) {
                    msg = message;
                }
                else {
                    msg = "code=" + mpErrorEnum.getCode() + ": " + mpErrorEnum.getMessage() + ", " + message;
                }
                // The status suffix follows the same rule as in asString: it is added only when
                // status is non-zero.
                return (status != NO_ERROR ? msg + ", (HTTP)status= " + status : msg);
            }
            else {
                return super.toString();
            }
        }
        else {
            return super.toString();
        }
    }
}
