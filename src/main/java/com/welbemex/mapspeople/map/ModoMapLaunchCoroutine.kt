/*
 * Clears the map taken from the shared MapComponents on each invocation.
 */
package com.welbemex.mapspeople.map

public class ModoMapLaunchCoroutine(
    private val controller: MapComponents,
) {
    public suspend operator fun invoke() {
        controller.getModoMap().clear()
    }
}
