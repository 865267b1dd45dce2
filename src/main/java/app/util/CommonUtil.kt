/*
 * Static helpers: a Config builder, a null check, close with suppression, qualifier key formatting
 * and a dark-theme test. The class implements Hook with empty begin and end bodies.
 */
package app.util

import app.map.Config
import app.map.GesturesAttributeReader
import hooks.Hook
import naming.TypeNames
import nav.key.NavRootKey
import theme.ThemeInfo
import java.io.Closeable
import java.util.Locale
import kotlin.reflect.KClass

class CommonUtil : Hook {


    companion object {
        /**
         * Runs the reader block on a fresh ConfigBuilder and passes its seventeen fields
         * positionally, so their order must match Config's constructor and a new builder field has
         * no effect until added here.
         */
        fun build(block: GesturesAttributeReader): Config {
            return Config.ConfigBuilder().apply(block).run {
                Config(
                    analysisEnable,
                    scrollLimited,
                    mapClickMode,
                    clickPadding,
                    longPressPadding,
                    mcmBuildingLevelStyle,
                    mapInteractionOnCenterUserId,
                    zoomMax,
                    zoomMin,
                    defaultZoom,
                    defaultLocation,
                    pitchEnable,
                    scrollBounds,
                    enable3D,
                    mapStyle,
                    mapStyle3D,
                    extraOption
                )
            }
        }

        /**
         * Throws NullPointerException carrying the given message when obj is null; otherwise it
         * returns without effect.
         */
        fun requireNonNull(obj: Any?, message: String) {
            if(obj==null){
                throw NullPointerException(message)
            }
        }

        /**
         * A null closeable does nothing. With no pending error, a close failure propagates. With
         * one, the close failure is attached to e as suppressed and swallowed, so e stays the
         * primary error.
         */
        fun closeSafely( closeable: Closeable?, e: Throwable?) {
            if (closeable == null) return
            if (e == null) {
                closeable.close()
                return
            }
            try {
                closeable.close()
            } catch (suppressed: Throwable) {
                e.addSuppressed(suppressed)
            }
        }

        /**
         * The key is the type's name, two colons, then the qualifier's string form;
         * GestureModuleCallback stores its Context mapping under this same form.
         */
        fun qualifierKey(clazz: KClass<*>, scopeQualifier: NavRootKey): String {
            val className = TypeNames.nameOf(clazz)
            return "$className::$scopeQualifier"
        }

        fun isDarkStyle(style: ThemeInfo?): Boolean {
            // Lowercases with the English locale so "Dark" or "DARK" match; a null style or style
            // name gives false.
            return style?.styleName?.lowercase(Locale.ENGLISH) == "dark"
        }
    }

    override fun begin() {
    }

    override fun end() {
    }


}
