/*
 * Classifies path segments by kind using three parallel tables: a name string, an integer code
 * from 0 to 11, and a relative speed factor. toCode and fromCode convert between names and codes,
 * and toSpeed maps a name straight to its factor. Each conversion falls back to the unclassified
 * entry for null or unrecognised input. The StringDef and IntDef annotations only let lint limit
 * arguments to the listed constants; nothing checks them at run time.
 */
package com.quadarix.core;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @exclude
 */
public class MPHighway
{

    public static final String UNCLASSIFIED = "unclassified";
    public static final String FOOTWAY = "footway";
    public static final String RESIDENTIAL = "residential";
    public static final String SERVICE = "service";
    public static final String RAMP = "ramp";
    public static final String STEPS = "steps";
    public static final String ESCALATOR = "escalator";
    public static final String TRAVELATOR = "travelator";
    public static final String ELEVATOR = "elevator";
    public static final String WHEELCHAIRRAMP = "wheelchairramp";
    public static final String WHEELCHAIRLIFT = "wheelchairlift";
    public static final String LADDER = "ladder";

    /**
     * The codes are contiguous from 0 to 11 and follow the same order as the names above. For
     * every listed name, fromCode(toCode(name)) returns that name.
     */
    public static final int UNCLASSIFIED_CODE = 0;
    public static final int FOOTWAY_CODE = 1;
    public static final int RESIDENTIAL_CODE = 2;
    public static final int SERVICE_CODE = 3;
    public static final int RAMP_CODE = 4;
    public static final int STEPS_CODE = 5;
    public static final int ESCALATOR_CODE = 6;
    public static final int TRAVELATOR_CODE = 7;
    public static final int ELEVATOR_CODE = 8;
    public static final int WHEELCHAIRRAMP_CODE = 9;
    public static final int WHEELCHAIRLIFT_CODE = 10;
    public static final int LADDER_CODE = 11;

    /**
     * The factors are relative to 1.0, which applies to flat walking and elevators. Slower
     * movement gets a smaller factor and travelators get 1.3; steps, for example, get 0.5, half
     * the footway factor.
     */
    public static final float UNCLASSIFIED_SPEED = 1.0f;
    public static final float FOOTWAY_SPEED = 1.0f;
    public static final float RESIDENTIAL_SPEED = 1.0f;
    public static final float SERVICE_SPEED = 1.0f;
    public static final float ELEVATOR_SPEED = 1.0f;

    public static final float ESCALATOR_SPEED = 0.9f;
    public static final float RAMP_SPEED = 0.7f;
    public static final float TRAVELATOR_SPEED = 1.3f;
    public static final float STEPS_SPEED = 0.5f;
    public static final float WHEELCHAIRRAMP_SPEED = 0.3f;
    public static final float WHEELCHAIRLIFT_SPEED = 0.3f;
    public static final float LADDER_SPEED = 0.25f;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            UNCLASSIFIED,
            FOOTWAY,
            RESIDENTIAL,
            SERVICE,
            RAMP,
            STEPS,
            ESCALATOR,
            TRAVELATOR,
            ELEVATOR,
            WHEELCHAIRRAMP,
            WHEELCHAIRLIFT,
            LADDER
    })
    public @interface Name {}

    /**
     * @hide
     */
    @Code
    static public int toCode( @Name String name )
    {
        int code = UNCLASSIFIED_CODE;

        // Switching on a null String throws a NullPointerException, so null is answered before the
        // switch with the unclassified code.
        if ( name == null )
        {
            return code;
        }

        // There is no default branch. An unknown name leaves code at UNCLASSIFIED_CODE, so
        // toCode("bridge") returns 0.
        switch( name )
        {
            case UNCLASSIFIED:
                code = UNCLASSIFIED_CODE;
                break;
            case FOOTWAY:
                code = FOOTWAY_CODE;
                break;
            case RESIDENTIAL:
                code = RESIDENTIAL_CODE;
                break;
            case SERVICE:
                code = SERVICE_CODE;
                break;
            case RAMP:
                code = RAMP_CODE;
                break;

            case STEPS:
                code = STEPS_CODE;
                break;
            case ESCALATOR:
                code = ESCALATOR_CODE;
                break;
            case TRAVELATOR:
                code = TRAVELATOR_CODE;
                break;
            case ELEVATOR:
                code = ELEVATOR_CODE;
                break;
            case WHEELCHAIRRAMP:
                code = WHEELCHAIRRAMP_CODE;
                break;
            case WHEELCHAIRLIFT:
                code = WHEELCHAIRLIFT_CODE;
                break;
            case LADDER:
                code = LADDER_CODE;
                break;
        }
        return code;
    }

    /***
     * @exclude
     */
    @Name
    static public String fromCode( @Code int code )
    {
        // Starting from UNCLASSIFIED means codes outside 0..11, such as -1 or 12, map to
        // "unclassified".
        @Name String highway = UNCLASSIFIED;
        switch( code )
        {
            case UNCLASSIFIED_CODE:
                highway = UNCLASSIFIED;
                break;
            case FOOTWAY_CODE:
                highway = FOOTWAY;
                break;
            case RESIDENTIAL_CODE:
                highway = RESIDENTIAL;
                break;
            case SERVICE_CODE:
                highway = SERVICE;
                break;
            case RAMP_CODE:
                highway = RAMP;
                break;

            case STEPS_CODE:
                highway = STEPS;
                break;
            case ESCALATOR_CODE:
                highway = ESCALATOR;
                break;
            case TRAVELATOR_CODE:
                highway = TRAVELATOR;
                break;
            case ELEVATOR_CODE:
                highway = ELEVATOR;
                break;
            case WHEELCHAIRRAMP_CODE:
                highway = WHEELCHAIRRAMP;
                break;
            case WHEELCHAIRLIFT_CODE:
                highway = WHEELCHAIRLIFT;
                break;
            case LADDER_CODE:
                highway = LADDER;
                break;
        }

        return highway;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            UNCLASSIFIED_CODE,
            FOOTWAY_CODE,
            RESIDENTIAL_CODE,
            SERVICE_CODE,
            RAMP_CODE,
            STEPS_CODE,
            ESCALATOR_CODE,
            TRAVELATOR_CODE,
            ELEVATOR_CODE,
            WHEELCHAIRRAMP_CODE,
            WHEELCHAIRLIFT_CODE,
            LADDER_CODE
    })
    public @interface Code {}

    static public float toSpeed( String highway )
    {
        // Checked before the switch for the same reason as in toCode: a switch on a null String
        // would throw.
        if ( highway == null )
        {
            return UNCLASSIFIED_SPEED;
        }

        float speed;
        // UNCLASSIFIED has no case of its own. It reaches the default branch and gets the same 1.0
        // as any unknown name.
        switch( highway )
        {
            case FOOTWAY:
                speed = FOOTWAY_SPEED;
                break;
            case RESIDENTIAL:
                speed = RESIDENTIAL_SPEED;
                break;
            case SERVICE:
                speed = SERVICE_SPEED;
                break;
            case RAMP:
                speed = RAMP_SPEED;
                break;

            case STEPS:
                speed = STEPS_SPEED;
                break;
            case ESCALATOR:
                speed = ESCALATOR_SPEED;
                break;
            case TRAVELATOR:
                speed = TRAVELATOR_SPEED;
                break;
            case ELEVATOR:
                speed = ELEVATOR_SPEED;
                break;
            case WHEELCHAIRRAMP:
                speed = WHEELCHAIRRAMP_SPEED;
                break;
            case WHEELCHAIRLIFT:
                speed = WHEELCHAIRLIFT_SPEED;
                break;
            case LADDER:
                speed = LADDER_SPEED;
                break;

            default:
                speed = UNCLASSIFIED_SPEED;
                break;
        }
        return speed;
    }
}
