/*
 * Handles the single map click transaction of a remote listener. It reads a LatLng from the
 * parcel, converts it with LatLngConverter and passes it to the IOnMapClickListener reached
 * through the MapClickListenerHolder that the subclass must implement; other codes return false.
 */
package maps.listener

import android.os.Parcel
import android.os.RemoteException
import app.geo.LatLngConverter
import app.net.MapClickListenerHolder
import app.remote.ParcelUtils
import app.remote.RemoteStub
import com.google.android.gms.maps.model.LatLng
import com.quadarix.core.models.IOnMapClickListener

abstract class MapClickStub(descriptor: String) : RemoteStub(descriptor) {

    @Throws(RemoteException::class)
    final override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean = when (code) {
        TRANSACTION_onMapClick -> {
            val p = ParcelUtils.readParcelable(data, LatLng.CREATOR)
            ParcelUtils.checkNoDataAvail(data)
            // A null listener skips the call, but the transaction is still answered with a
            // no-exception reply and true.
            val listener = (this as MapClickListenerHolder).holder.listener as IOnMapClickListener?
            if (listener != null) {
                listener.onMapClick(LatLngConverter.toMPLatLng(p))
            }
            reply.writeNoException()
            true
        }

        else -> false
    }

    companion object {
        private const val TRANSACTION_onMapClick = 1
    }
}
