/*
 * Presents an enum's constants array as a read-only serializable list, answering membership and
 * index lookups by each constant's ordinal instead of scanning.
 */
package app.util.enums

import java.io.Serializable
import kotlin.collections.AbstractList

internal class EnumEntries<T : Enum<T>>(
  private val entries: Array<T>
) :
  AbstractList<T>(), Serializable {
  override val size: Int
    get() = entries.size

  /**
   * Relies on entries being in ordinal order: with [A, B], B.ordinal is 1 and entries[1] === B, so
   * the result is true.
   */
  override fun contains(element: T): Boolean =
    // Check identity
    entries.getOrNull(element.ordinal) === element

  override fun get(index: Int): T {
    val length = entries.size
    if (index < 0 || index >= length) {
      throw IndexOutOfBoundsException("index: $index, size: $length")
    }
    return entries[index]
  }

  override fun indexOf(element: T): Int {
    val ordinal = element.ordinal
    return if (entries.getOrNull(ordinal) === element) ordinal else -1
  }

  /**
   * The lookup checks only the ordinal slot, so first and last index coincide.
   */
  override fun lastIndexOf(element: T): Int = indexOf(element)
}
