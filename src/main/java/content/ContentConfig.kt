/*
 * Pairs a root ParsedUrl with a tab id as a value type, so equality needs both fields to be equal
 * and the hash combines both.
 */
package content

import link.ParsedUrl

internal class ContentConfig (val rootRenviTro: ParsedUrl, val tabId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentConfig) return false

        if (rootRenviTro != other.rootRenviTro) return false
        if (tabId != other.tabId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rootRenviTro.hashCode()
        // With the multiplier of 31, the same URL under a different tab id usually hashes
        // differently.
        result = 31 * result + tabId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Config(rootRenviTro=$rootRenviTro, tabId=$tabId)"
    }
}
