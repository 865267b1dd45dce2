/*
 * Single callback that delivers raw lists of locations, floors and buildings together with an
 * error.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.List;

interface ListLoadCallback {

    public void onResult(List locations,
                         List floors,
                         List buildings, MIError error);
}
