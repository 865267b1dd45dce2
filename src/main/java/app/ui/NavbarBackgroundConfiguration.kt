/*
 * Holds process-wide LiveData for a navbar background: config, a visibility flag and an image
 * source. Setting imageLiveData switches backgroundImage to a new LiveData that SiteDataMapper
 * builds for that image. In init, two MediatorLiveData objects are wired to backgroundImage and
 * visibleLiveData through LambdaObserver wrappers. BackgroundImageLoader fetches a bitmap with
 * Picasso and emits it into a LiveDataScope.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import app.viewbinding.ActionDispatcher
import app.viewbinding.ContentLiveDataUpdater
import app.viewbinding.LiveDataSetter
import app.viewbinding.SiteDataMapper
import app.config.NavbarConfig
import app.media.BackgroundImage
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.FunctionAdapter

object NavbarBackgroundConfiguration {
    val configData = MutableLiveData<NavbarConfig>()

    /**
     * Starts as false, so visibility has a value before anything sets it.
     */
    val visibleLiveData = MutableLiveData<Boolean>(false)
    val imageLiveData = MutableLiveData<BackgroundImage>()
    val backgroundImage : LiveData<Bitmap?>

    init {
        // Each new image drops the previous source LiveData. Until the first image is set,
        // backgroundImage holds no value.
        backgroundImage = imageLiveData.switchMap { SiteDataMapper(3)(it) as LiveData<Bitmap?> }

        val backgroundMediator = MediatorLiveData<Any?>()
        backgroundMediator.addSource(backgroundImage, LambdaObserver(ContentLiveDataUpdater(backgroundMediator, 1)));
        backgroundMediator.addSource(visibleLiveData, LambdaObserver(LiveDataSetter(backgroundMediator, 1)));

        val visibleMediator = MediatorLiveData<Boolean>()
        visibleMediator.addSource(this.visibleLiveData, LambdaObserver(
            ActionDispatcher(visibleMediator, 2)
        ))
    }

    class BackgroundImageLoader(private val imageUrl: BackgroundImage?) {
        suspend fun load(scope: LiveDataScope<Bitmap?>) {
            // A null image returns at once and emits nothing.
            val url = imageUrl ?: return

            val result = CompletableDeferred<Bitmap?>()
            val callback = BackgroundImageCallback(result)
            Picasso.get()
                .load(url.imageUri())
                .into(callback)
            // Suspends until onBitmapLoaded completes result with the loaded bitmap.
            val bitmap = result.await()
            // The request for this target is cancelled once the bitmap arrives, before the bitmap
            // is emitted.
            Picasso.get().cancelRequest(callback)
            scope.emit(bitmap)
        }

        class BackgroundImageCallback(val result: CompletableDeferred<Bitmap?>) : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                result.complete(bitmap)
            }
        }
    }

    /**
     * Adapts a plain function to Observer. Equality and hash code go by the wrapped function, so
     * two wrappers of the same function count as the same observer, for example when addSource
     * compares observers.
     */
    class LambdaObserver(private val function: (Any?) -> Any?) : Observer<Any?>,
        FunctionAdapter {
        override fun equals(other: Any?): Boolean {
            // Only an object that is both an Observer and a FunctionAdapter can be equal, and only
            // when its delegate is the same function.
            if (other !is Observer<*> || other !is FunctionAdapter) {
                return false
            }
            return function == other.functionDelegate
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(value: Any?) {
            function(value)
        }
    }
}
