/*
 * Runnable whose step is chosen by type, with both constructor arguments cast to that step's
 * types. Type 0 adds a future's value to a pipeline's loaded list, or queues the future while
 * nothing is loaded yet. Type 1 hands a runnable queue and an error listener to EGLCore.b. Any
 * other type completes a transition entry.
 */
package app.render

import com.mapbox.maps.renderer.RendererSetupErrorListener
import com.mapbox.maps.renderer.egl.EGLCore
import effects.Logger
import effects.Operation
import effects.Transition
import suppliers.Future2
import java.util.LinkedList

class DispatchRunnable(val type: Int, val r: Any, val self: Any) :Runnable{
    override fun run() {
        when(type){
            0 ->{
                val pipeline = r as LoadedPipeline
                val provider = self as Future2
                // Holding the pipeline's lock keeps the null check and the add together, as seen
                // by other code locking the same pipeline.
                synchronized(pipeline){
                    val loaded = pipeline.loaded
                    if(loaded == null){
                        pipeline.pending.add(provider)
                    } else {
                        // provider.get() runs while the lock is held, so a slow get delays every
                        // other thread waiting on this pipeline.
                        loaded.add(provider.get())
                    }
                }
            }


        1 ->  EGLCore.b(r as LinkedList<Runnable>, self as RendererSetupErrorListener)

            else -> {
                val entry = r as Transition.TransitionEntry
                val operation = self as Operation.Entry
                entry.complete()
                if (Logger.isLoggable(2)) {
                    operation.toString()
                }
            }
        }
    }
}
