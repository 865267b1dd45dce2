/*
 * A map callback that hides the owner through the static LabelView.setOwnerVisible; its model and
 * map arguments are unused.
 */
package app.labels

import com.google.android.gms.maps.GoogleMap as GoogleMapWrapper
import com.quadarix.core.MPViewMaker

internal class OverlayHideAltAction(
    private val owner: LabelView
) : Function2<MPViewMaker, GoogleMapWrapper, Unit> {
    override fun invoke(model: MPViewMaker, map: GoogleMapWrapper) {
        LabelView.setOwnerVisible(owner, false)
    }
}
