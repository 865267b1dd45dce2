/*
 * Captures the generic type List<MPBooking> so Gson can parse booking-list responses via
 * getType().
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BookingListType extends TypeToken<List<MPBooking>>
{
    final MPBookingService service;

    public BookingListType(MPBookingService service)
    {
        this.service = service;
    }
}
