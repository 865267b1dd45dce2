/*
 * Picks one hash out of an ApiResult.Success by a fixed position, building the five-hash list anew
 * on each call.
 */
package com.welbemex.mapspeople.search

import app.api.ApiResult

/**
 * Selects one hash of an API state by its place in ApiResult.Success (0 deploy, 1 navigation menu,
 * 2 user menu, 3 site config, 4 login), e.g. as the key of distinctUntilChangedBy.
 */
class FieldGetter(private val index: Int) : (ApiResult.Success) -> String? {
    override fun invoke(state: ApiResult.Success): String? = with(state) {
        // FieldGetter(3) returns siteConfigApiHash; the index is not checked on construction, so
        // one outside 0 to 4 throws IndexOutOfBoundsException on every call.
        listOf(deployHash, navigationMenuApiHash, userMenuApiHash, siteConfigApiHash, loginHash)[index]
    }
}
