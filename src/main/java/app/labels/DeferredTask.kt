/*
 * A Runnable with two modes, chosen by its constructor. With a Context, it passes the context to
 * H2.c_2 and calls d on the result's client under a permissive thread policy. With a k2.n_2, it
 * takes that object's lock and passes a timeout message to a when the object's a equals 1.
 * MapStyleLoader posts the Context mode to the main looper.
 */
package app.labels

import android.content.Context
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy

class DeferredTask : Runnable {
    /**
     * 0 means Context mode; run treats every other value as the k2.n_2 mode.
     */
    val kind: Int
    val target: Any

    constructor(t: k2.n_2) {
        kind = 1
        target = t
    }

    constructor(context: Context) {
        kind = 0
        target = context
    }

    override fun run() {
        var oldPolicy: ThreadPolicy?
        when (kind) {
            0 -> {
                // Creates a map view and initialises its delegate with StrictMode relaxed.
                val mapSurface = H2.c_2(target as Context)
                val client = mapSurface.a

                oldPolicy = StrictMode.getThreadPolicy()
                // The previous policy is restored in finally, so it comes back even if d or the
                // follow-up call throws.
                StrictMode.setThreadPolicy(ThreadPolicy.Builder(oldPolicy)
                    .permitAll().build())

                try {
                    client.d(null, v2.f_2(client, null))
                    if (client.a == null) {
                        v2.a_2.b(mapSurface)
                    }
                } finally {
                    StrictMode.setThreadPolicy(oldPolicy)
                }
            }
            else -> {
                // Reports a timeout if the bind is still pending.
                val binding = target as k2.n_2
                synchronized(binding) {
                    if (binding.a == 1) {
                        binding.a("Timed out while binding")
                    }
                }
            }
        }
    }
}
