/*
 * When invoked, copies compass options from a view's styled attributes into a
 * CompassSettings.Builder, using a fixed default for each attribute that is absent.
 */
package app.compass

import android.content.res.TypedArray
import android.view.Gravity
import com.mapbox.maps.ImageHolder
import map.ui.R

/**
 * The attributes must not be recycled before invoke runs, because every field is read from them at
 * that point.
 */
class CompassSettingsLoader(val attributes: TypedArray, val density: Float) : Function1<CompassSettings.Builder, kotlin.Unit> {
    override fun invoke(settings: CompassSettings.Builder) {
        settings.enabled = attributes.getBoolean(R.styleable.mapbox_MapView_mapbox_compassEnabled, true)
        // The default gravity places the compass in the top end corner.
        settings.gravity = attributes.getInt(R.styleable.mapbox_MapView_mapbox_compassGravity, (Gravity.END or Gravity.TOP))
        // getDimension returns pixels; the default margin is 4 dp scaled by density, so density
        // 2.0 gives 8.0 pixels on each side.
        settings.marginLeft = attributes.getDimension(
            R.styleable.mapbox_MapView_mapbox_compassMarginLeft,
            4.0F * density
        )
        settings.marginTop = attributes.getDimension(
            R.styleable.mapbox_MapView_mapbox_compassMarginTop,
            4.0F * density
        )
        settings.marginRight = attributes.getDimension(
            R.styleable.mapbox_MapView_mapbox_compassMarginRight,
            4.0F * density
        )
        settings.marginBottom = attributes.getDimension(
            R.styleable.mapbox_MapView_mapbox_compassMarginBottom,
            4.0F * density
        )
        settings.opacity = attributes.getFloat(R.styleable.mapbox_MapView_mapbox_compassOpacity, 1.0F)
        settings.rotation = attributes.getFloat(R.styleable.mapbox_MapView_mapbox_compassRotation, 0.0F)
        settings.visibility = attributes.getBoolean(R.styleable.mapbox_MapView_mapbox_compassVisibility, true)
        settings.fadeWhenFacingNorth = attributes.getBoolean(
            R.styleable.mapbox_MapView_mapbox_compassFadeWhenFacingNorth,
            true
        )
        settings.clickable = attributes.getBoolean(R.styleable.mapbox_MapView_mapbox_compassClickable, true)
        // An unset image attribute yields resource id -1, which is still passed to
        // ImageHolder.from.
        settings.image = ImageHolder.from(attributes.getResourceId(R.styleable.mapbox_MapView_mapbox_compassImage, -1))
    }
}
