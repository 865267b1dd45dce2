/*
 * Holds an icon bitmap, which may be null, with its id.
 */
package com.quadarix.core

import android.graphics.Bitmap

data class IconResult(val icon: Bitmap?, val id: String)
