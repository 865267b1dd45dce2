/*
 * Updates 3D models on the style obtained from the renderer's map provider, recording each added
 * id in renderer.styleModelIds so an id already recorded is not added again.
 */
package com.quadarix.mapbox.internal

import kotlinx.coroutines.CoroutineScope
import com.mapbox.maps.Style
import com.quadarix.core.MPViewMaker

internal class StyleModelUpdater(private val renderer: MapRenderer, private val set: Set<String>, private val list: List<MPViewMaker>?) {

   suspend operator fun invoke(scope: CoroutineScope) {
      renderer.mapProvider.getStyle { updateStyleModels(set, list, renderer, it) }
   }
}


private fun updateStyleModels(removeModelIds: Set<String>, models: List<MPViewMaker?>?, renderer: MapRenderer, mapProvider: Style) {
   // Removal runs before adding, so an id present in both the removal set and the model list is
   // removed and then added anew.
   removeModelIds.forEach { modelId ->
      mapProvider.removeStyleModel(modelId);
      renderer.styleModelIds.remove(modelId);
   }

   models?.forEach { model ->
      model?.run {
         val modelId = model3DId
         if (modelId != null && !renderer.styleModelIds.contains(modelId)) {
            renderer.styleModelIds.add(modelId);
            model3DUri?.let { mapProvider.addStyleModel(modelId, it) }
         }
      }
   }
}
