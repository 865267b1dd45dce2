/*
 * Dispatches binder transactions for marker events, with the constructor's type choosing between a
 * marker click handler for type 0 and an info window adapter for any other type. Each call reads a
 * marker delegate binder and wraps it in a MarkerHandle, then a MarkerStore, for the app's
 * listener or adapter. Click handling consults the label resolver to decide whether the marker's
 * listener sees the click or it is forwarded to the map click listener, and it also notifies the
 * route renderer for stop, start and end markers. A subclass must implement MarkerClickHolder or
 * InfoWindowStubHolder to match its type.
 */
package maps.listener

import android.os.Parcel
import android.os.RemoteException
import app.geo.LatLngConverter
import app.labels.InfoWindowAdapterHolder
import app.labels.MarkerClickBinding
import app.net.InfoWindowStubHolder
import app.net.MarkerClickHolder
import app.remote.MapInterfaceStub
import app.remote.ParcelUtils
import app.remote.RemoteStub
import app.storage.MarkerStore
import app.util.ObjectWrapper
import maps.marker.MarkerHandle
import maps.marker.RemoteCallException

abstract class MarkerEventStub(
    descriptor: String,
    val type: Int,
) : RemoteStub(descriptor) {

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean = when (type) {
        TYPE_CLICK_EVENT -> when (code) {
            TRANSACTION_onMarkerClickEvent -> {
                val delegate = MapInterfaceStub.asInterface(data.readStrongBinder())
                ParcelUtils.checkNoDataAvail(data)
                with (this as MarkerClickHolder) {
                    val handle = MarkerHandle(delegate)
                    val binding = wrapper as MarkerClickBinding
                    val impl = binding.mapControl
                    val labelResolver = impl.labelResolver
                    val listener = binding.listener

                    // Markers that are not selectable or not clickable pass the click on to the map
                    val handled = if (
                        labelResolver.labelsById[handle.id as String?]?.let { it.model.isSelectable } != false &&
                        labelResolver.labelsById[handle.id as String?]?.let { it.model.isMarkerClickable } != false
                    ) {
                        // This branch runs unless a label exists for the id with isSelectable or
                        // isMarkerClickable set to false; an id with no label counts as clickable.
                        val stopId = handle.id
                        // An id such as "stopId_12" is split on underscores, and its second part,
                        // 12, is passed to onStopClicked as an int.
                        if (stopId is String && stopId.startsWith("stopId_")) {
                            (handle.id as String).split("_").getOrNull(1)?.let {
                                impl.routeRenderer?.routeMarkerClickedListener?.onStopClicked(it.toInt())
                            }
                        }

                        // Start and end markers also report their id to the route listener; like
                        // stop markers, they still reach onMarkerClick below.
                        if (handle.id == "START_MARKER" || handle.id == "END_MARKER") {
                            impl.routeRenderer?.routeMarkerClickedListener?.onRouteMarkerClicked(
                                handle.id as String
                            )
                        }

                        // The listener's Boolean result becomes the handled flag written to the
                        // reply.
                        listener.onMarkerClick(MarkerStore(handle))
                    } else {
                        // When the click is passed to the map, handled is true whether or not a
                        // map click listener exists.
                        impl.mapClickListener?.let {
                            val position = try {
                                handle.delegate.position
                            } catch (e: RemoteException) {
                                throw RemoteCallException(e)
                            }
                            it.onMapClick(LatLngConverter.toMPLatLng(position))
                        }
                        true
                    }

                    reply.writeNoException()
                    // The flag follows the no-exception header as an int: 1 for handled, 0
                    // otherwise.
                    reply.writeInt(if (handled) 1 else 0)
                }

                true
            }

            else -> false
        }

        else -> when (code) {
            // Both info window codes build the MarkerStore the same way and return the adapter's
            // view wrapped in an ObjectWrapper as a strong interface; only the adapter method
            // differs.
            TRANSACTION_getInfoWindow -> {
                val handle = MapInterfaceStub.asInterface(data.readStrongBinder())
                ParcelUtils.checkNoDataAvail(data)

                val infoWindow = with (this as InfoWindowStubHolder) {
                    val marker = MarkerHandle(handle)
                    (wrapper as InfoWindowAdapterHolder).adapter.getInfoWindow(MarkerStore(marker))
                }

                reply.writeNoException()
                ParcelUtils.writeStrongInterface(reply, ObjectWrapper(infoWindow))
                true
            }

            TRANSACTION_getInfoContents -> {
                val handle = MapInterfaceStub.asInterface(data.readStrongBinder())
                ParcelUtils.checkNoDataAvail(data)

                val infoWindow = with (this as InfoWindowStubHolder) {
                    val marker = MarkerHandle(handle)
                    (wrapper as InfoWindowAdapterHolder).adapter.getInfoContents(MarkerStore(marker))
                }

                reply.writeNoException()
                ParcelUtils.writeStrongInterface(reply, ObjectWrapper(infoWindow))
                true
            }

            else -> false
        }
    }

    companion object {

        private const val TYPE_CLICK_EVENT = 0

        private const val TRANSACTION_onMarkerClickEvent = 1

        /**
         * Code 1 means a marker click for type 0 but getInfoWindow for every other type.
         */
        private const val TRANSACTION_getInfoWindow = 1
        private const val TRANSACTION_getInfoContents = 2
    }
}
