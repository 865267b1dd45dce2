/*
 * Captures List<String> for Gson, so a JSON array of location ids can be parsed.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LocationIdListType extends TypeToken<List<String>>
{
    final MPBookingService service;

    public LocationIdListType(MPBookingService service)
    {
        this.service = service;
    }
}
