package com.quadarix.core;

import androidx.annotation.Keep;

/**
 * One entry of an app-config menu, as the app config lists them per menu key.
 */
@Keep
public class MPMenuInfo {
}
