/*
 * Dispatches incoming binder transactions for two kinds of remote listener, chosen by the type
 * given to the constructor. Type 0 forwards finish and cancel codes to the callback of a
 * CallbackHolder; any other type handles a feature click that carries a ground overlay binder. For
 * a click, the overlay's tag is looked up in the label resolver of the FeatureClickBinding, and
 * the click then goes either to the map click listener or to the feature listener. A subclass must
 * implement the holder interface that matches its type, because onTransact casts this to it.
 */
package maps.listener

import android.os.Parcel
import android.os.RemoteException
import app.geo.LatLngConverter
import app.labels.FeatureClickBinding
import app.net.CallbackHolder
import app.net.OverlayClickHolder
import app.remote.GroundOverlayDelegate
import app.remote.GroundOverlayDelegateProxy
import app.remote.ParcelUtils
import app.remote.RemoteStub
import app.util.ObjectWrapper
import app.util.PreconditionUtils
import maps.marker.RemoteCallException

abstract class FeatureClickStub(
    descriptor: String,
    val type: Int,
) : RemoteStub(descriptor) {

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean {
        // The same code means different calls depending on type: code 1 is onFinish for the
        // callback type but a feature click for every other type.
        return when (type) {
            TYPE_CALLBACK -> {
                when (code) {
                    TRANSACTION_onFinish -> (this as CallbackHolder).callback.onFinish()
                    TRANSACTION_onCancel -> (this as CallbackHolder).callback.onCancel()
                    else -> return false
                }

                // Unknown codes have already returned false above, so a reply is written only
                // after a callback method has run.
                reply.writeNoException()
                true
            }

            else -> when (code) {
                TRANSACTION_onFeatureClickEvent -> {
                    val binder = data.readStrongBinder()
                    val overlay: GroundOverlayDelegate? = if (binder == null) {
                        null
                    } else {
                        // A binder living in this process yields its GroundOverlayDelegate
                        // directly; any other binder is wrapped in a GroundOverlayDelegateProxy
                        // under the same descriptor.
                        val local = binder.queryLocalInterface(GROUND_OVERLAY_DESCRIPTOR)
                        if (local is GroundOverlayDelegate) {
                            local
                        } else {
                            GroundOverlayDelegateProxy(binder, GROUND_OVERLAY_DESCRIPTOR)
                        }
                    }
                    ParcelUtils.checkNoDataAvail(data)

                    with (this as OverlayClickHolder) {
                        PreconditionUtils.validate(overlay)

                        val binding = wrapper as FeatureClickBinding
                        val impl = binding.mapControl
                        val listener = binding.listener
                        val labelResolver = impl.labelResolver

                        val tag = try {
                            // A RemoteException from the overlay is rethrown as
                            // RemoteCallException, here and for the position and tag reads below.
                            ObjectWrapper.unwrap<Any?>(overlay!!.tag)
                        } catch (e: RemoteException) {
                            throw RemoteCallException(e)
                        }

                        // Features that are not selectable pass the click on to the map
                        if (labelResolver.labelsById[tag as String?]?.let { it.model.isSelectable } == false) {
                            // Only a tag whose label exists with isSelectable false reaches this
                            // branch; a tag with no label gives null, which is not false, so an
                            // unknown id still goes to onFeatureClicked. With no map click
                            // listener set, the click is dropped.
                            impl.mapClickListener?.let {
                                val position = try {
                                    overlay.position
                                } catch (e: RemoteException) {
                                    throw RemoteCallException(e)
                                }
                                // The overlay's position is converted with LatLngConverter before
                                // it reaches the map click listener.
                                it.onMapClick(LatLngConverter.toMPLatLng(position))
                            }
                        } else {
                            val featureId = try {
                                ObjectWrapper.unwrap<Any?>(overlay.tag)
                            } catch (e: RemoteException) {
                                throw RemoteCallException(e)
                            }
                            // An overlay without a tag passes null on, as FeatureClickWrapper does.
                            listener.onFeatureClicked(featureId as String?)
                        }
                    }

                    // Both branches end with a no-exception reply and report the code as handled.
                    reply.writeNoException()
                    true
                }

                else -> false
            }
        }
    }

    companion object {

        /**
         * Any type value other than this one selects the feature click dispatch.
         */
        private const val TYPE_CALLBACK = 0

        private const val TRANSACTION_onFinish = 1
        private const val TRANSACTION_onCancel = 2

        private const val TRANSACTION_onFeatureClickEvent = 1

        private const val GROUND_OVERLAY_DESCRIPTOR =
            "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate"
    }
}
