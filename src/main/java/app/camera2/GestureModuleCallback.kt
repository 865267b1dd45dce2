/*
 * One function object whose behaviour is picked by kind: 0 handles a map move gesture, 1 registers
 * the application as a singleton in a module scope, and any other value walks a back dispatcher's
 * handlers. The constructor argument and the parameter are cast to the types each branch needs, so
 * a kind paired with the wrong objects throws ClassCastException. In the move branch the
 * registered move listeners get the first chance at the move. Only when none of them consumes it
 * is the camera dragged from the detector's focal point to the touched screen coordinate. Every
 * branch returns Unit.
 */
package app.camera2

import android.app.Application
import android.content.Context
import android.graphics.PointF
import app.util.CommonUtil
import backpress.BackDispatcher
import backpress.BackHandler
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.InteractionContext
import com.mapbox.maps.ScreenCoordinate
import definitions.Definition
import definitions.Kind
import dsl.ModuleScope
import gestures.MoveGestureDetector
import instances.Factory
import welbemex.tordelor.application.TordelorApplication
import registry.DefaultQualifier
import startup.ContextProvider

 class GestureModuleCallback(val mapCameraManager: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when(kind){

            0 -> {
                var mapPoint: ScreenCoordinate = (p as InteractionContext).screenCoordinate
                var mcm: MapCameraManager = mapCameraManager as MapCameraManager
                val detector: MoveGestureDetector = mcm.moveGestureListener.detector
                // any stops at the first listener that returns true, so later listeners are not
                // called once one handles the move.
                val isHandled: Boolean = mcm.moveListeners.any {
                    it.onMove(detector)
                }
                if (isHandled) {
                    return Unit
                } else {
                    // The detector's focal point is the drag start and the interaction's screen
                    // coordinate is the drag end; cameraForDrag turns that pair into camera
                    // options.
                    val originalPoint: PointF = detector.focalPoint
                    // Core gesture start is signalled before the camera animation is requested.
                    mcm.coreGesturesHandler.notifyCoreGestureStarted()
                    val originalCoordinate = ScreenCoordinate(
                        originalPoint.x.toDouble(),
                        originalPoint.y.toDouble()
                    )
                    val options: CameraOptions? = mcm.mapCameraManagerDelegate.cameraForDrag(originalCoordinate, mapPoint)
                    // The options may be null, since cameraForDrag is typed nullable; the drag
                    // animation options are shared from MapCameraManager's companion.
                    mcm.cameraAnimationsPlugin.animateTo(options, MapCameraManager.dragAnimationOptions, null)
                    return Unit
                }
            }


            1 -> {


                var pr = p as ModuleScope
                // In this branch the constructor argument must be the TordelorApplication, which
                // ContextProvider wraps as the singleton's source.
                val provider = ContextProvider(mapCameraManager as TordelorApplication, 0)
                val qualifier = DefaultQualifier.root
                val definition = Definition(qualifier, Application::class, provider, Kind.Singleton)

                val factory = Factory(definition)
                // The factory is registered first; adding Context as a secondary type afterwards
                // changes the same definition object the factory holds.
                pr.register(factory)

                // add an alias
                definition.secondaryTypes = definition.secondaryTypes + Context::class

                // save the definition factory
                val qualifierKey: String =
                    CommonUtil.qualifierKey(Context::class, qualifier)

                // Storing the same factory under the Context key makes a Context lookup with the
                // root qualifier resolve to the Application singleton.
                val definitionMapDefinitionEntryMap = pr.mappings
                definitionMapDefinitionEntryMap.put(qualifierKey, factory)
                return Unit
            }
            else -> { var manager = mapCameraManager as BackDispatcher
                if (manager.inProgressHandler == null) {
                    for (handler in manager.handlers.asReversed()) {
                        if (handler is BackHandler && handler.isEnabled) {
                            break
                        }
                    }
                }
                return Unit
            }
        }
    }

}
