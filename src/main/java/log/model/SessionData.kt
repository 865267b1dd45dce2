/*
 * Holds mutable session and device details for a LogPackage, whose id comes from sessionId. Every
 * field is nullable and null by default, and three are renamed in JSON to sessionStartDate,
 * deviceOS and deviceOSVersion.
 */
package log.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionData (
    @SerialName("sessionStartDate") var sessionStart: String? = null,
    var sessionId: String? = null,
    var deviceBrand: String? = null,
    var deviceModel: String? = null,
    var deviceType: String? = null,
    @SerialName("deviceOS") var deviceOperatingSystem: String? = null,
    @SerialName("deviceOSVersion") var deviceOperatingSystemVersion: String? = null,
    var hostApplicationName: String? = null,
    var component: String? = null,
    var componentVersion: String? = null,
)
