package com.quadarix.mapbox.internal
