/*
 * Groups the resource provider and URL route table that item detail code needs.
 */
package com.welbemex.mapspeople.map.itemdetail

import com.welbemex.mapspeople.urlhandler.UrlRouteTable
import resources.ResourceProvider

class ItemDetailDependencies(val resourceProvider: ResourceProvider, val specialParamsRepository: UrlRouteTable)
