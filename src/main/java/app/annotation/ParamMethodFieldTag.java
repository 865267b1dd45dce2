/*
 * Marker for parameters, methods and fields; default retention leaves it unreadable by reflection
 * at run time.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface ParamMethodFieldTag {}
