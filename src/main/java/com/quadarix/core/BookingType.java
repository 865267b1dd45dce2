/*
 * Gives Gson the MPBooking type token for parsing single-booking responses.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;

class BookingType extends TypeToken<MPBooking>
{
    final MPBookingService service;

    public BookingType(MPBookingService service)
    {
        this.service = service;
    }
}
