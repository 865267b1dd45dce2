/*
 * Static helpers for views, exceptions, results, lists, caches and module trees, plus an open
 * transform method that subclasses have to override.
 */
package app.core

import android.view.View
import arrays.ArrayCollection
import browser.R
import cache.FileCache
import cache.LogFileStore
import com.google.android.gms.common.api.Status
import concurrent.CompletableResult
import config.MapConfig
import graphics.Matrix
import modules.ModuleScope
import platform.PlatformImpl
import results.ResolvableStatusResult
import results.StatusResult
import values.ListValue
import java.util.ArrayList
import java.util.LinkedHashSet

open class CommonUtils {

    companion object {
        @JvmStatic
        fun setButtonBackground(view: View, dark: Boolean) {
            view.setBackgroundResource(if (dark) R.drawable.bg_browser_btn_dk else R.drawable.bg_browser_btn)
        }

        @JvmStatic
        fun addSuppressedException(
            throwable: Throwable,
            exception: Throwable
        ) {
            // The reference check keeps an exception from being attached to itself, which
            // Throwable.addSuppressed rejects.
            if (throwable !== exception) {
                PlatformImpl.instance.addSuppressed(
                    throwable,
                    exception
                )
            }
        }

        @JvmStatic
        fun createNullResult(): CompletableResult<Any?> {
            // The result is completed with null before it is returned, so callers receive it
            // already done.
            val result = CompletableResult<Any?>(true)
            result.complete(null)
            return result
        }

        @JvmStatic
        fun unaryPlus(vararg values: Any?): ListValue = ListValue(2, ArrayList(ArrayCollection(values, false)))

        @JvmStatic
        fun wrap(cfgs: String, macros: MapConfig?): FileCache {
            return FileCache(
                cfgs,
                LogFileStore(
                    macros
                )
            )
        }

        @JvmStatic
        fun clamp(px: Int, minLine: Int, mode: Int): Int {
            // The lower bound is tested first and the bounds' order is not checked: clamp(5, 10,
            // 3) returns 10 and clamp(20, 10, 3) returns 3.
            return if (px < minLine) minLine
            else if (px > mode) mode
            else px
        }

        @JvmStatic
        fun <E> collectDescendants(kids: List<ModuleScope>, result: LinkedHashSet<E>) {
            // Depth-first pre-order walk: each kid is added before its own children, the set keeps
            // first-insertion order and skips duplicates, and the cast to E is unchecked.
            for (kid in kids) {
                result.add(kid as E)
                collectDescendants(kid.children, result)
            }
        }

        /**
         * Converts a Status object to a Result object.
         *
         * @param status The Status object to convert.
         * @return A Result object representing the Status.
         */
        @JvmStatic
        fun statusToResult(status: Status): StatusResult {
            // A non-null c selects the resolvable variant.
            return if (status.c != null) {
                ResolvableStatusResult(status)
            } else {
                StatusResult(status)
            }
        }
    }

    open fun transform(ctm: Matrix, x: Float, y: Float) {
        // The base version throws NullPointerException on every call, so a subclass has to
        // override it.
        throw NullPointerException()
    }
}
