/*
 * Pairs a flag with insets and ignores the continuation, the Boolean-then-Insets shape
 * ContentPaddingCoroutine reads.
 */
package app.viewbinding

import androidx.core.graphics.Insets
import kotlin.coroutines.Continuation

class PairFactory : Function3<Boolean, Insets, Continuation<*>?, Pair<Boolean, Insets>> {
    override fun invoke(p1: Boolean, p2: Insets, p3: Continuation<*>?): Pair<Boolean, Insets> {
        return Pair<Boolean, Insets>(p1, p2)
    }

    companion object {
        val instance = PairFactory()
    }

}
