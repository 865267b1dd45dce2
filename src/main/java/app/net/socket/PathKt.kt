@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.net.socket

import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import app.net.socket.Path

val DIRECTORY_SEPARATOR: ByteString = "/".encodeUtf8()

val WINDOWS_SEPARATOR: ByteString = "\\".encodeUtf8()

val SEPARATORS: ByteString = "/\\".encodeUtf8()

val CURRENT_DIRECTORY: ByteString = ".".encodeUtf8()

val PARENT_DIRECTORY: ByteString = "..".encodeUtf8()

/** Returns the hypothetical position of a path's root path segment, or -1 if the path is relative. */
fun Path.rootLength(): Int {
    return when {
        bytes.size == 0 -> -1
        bytes[0] == '/'.code.toByte() -> 1
        bytes[0] == '\\'.code.toByte() -> when {
            // A lone backslash, or one not followed by a second, is a one-byte root.
            bytes.size <= 2 || bytes[1] != '\\'.code.toByte() -> 1
            else -> {
                // UNC form: the root runs up to the backslash after the server name, so
                // \\host\share gives 6. With no such backslash, the whole path is the root.
                val nextSlashPos = bytes.indexOf(WINDOWS_SEPARATOR, 2)
                if (nextSlashPos == -1) bytes.size else nextSlashPos
            }
        }
        // Only "X:\" with an ASCII letter counts as a drive root, of length 3. "C:" alone or "C:/"
        // is relative here.
        bytes.size > 2 && bytes[1] == ':'.code.toByte() && bytes[2] == '\\'.code.toByte() -> {
            val possibleDriveLetter = bytes[0].toInt().toChar()
            when (possibleDriveLetter) {
                in 'a'..'z', in 'A'..'Z' -> 3
                else -> -1
            }
        }
        else -> -1
    }
}

fun Path.resolve(
    child: Path,
    normalize: Boolean
): Path {
    // If it's root-relative, it's not really relative.
    if (child.rootLength() != -1 || child.root != null) {
        return child
    }

    // Reuse the separator style already in either path so a join does not mix styles. The default
    // is used only when neither path has one.
    val separator = findSeparator() ?: child.findSeparator() ?: stringToSeparator(Path.DIRECTORY_SEPARATOR)

    val buffer = Buffer().apply {
        write(this@resolve.bytes)
        // An empty base gets no separator, otherwise joining "" and "a" would yield the rooted
        // "/a".
        if (size > 0) {
            write(separator)
        }
        write(child.bytes)
    }

    return buffer.normalize(normalize)
}

/**
 * Finds the first slash in the bytes of this path, preferring forward slashes over backward slashes.
 */
fun Path.findSeparator(): ByteString? = when {
    bytes.indexOf(DIRECTORY_SEPARATOR) != -1 -> DIRECTORY_SEPARATOR
    bytes.indexOf(WINDOWS_SEPARATOR) != -1 -> WINDOWS_SEPARATOR
    else -> null
}

/** Normalizes the contents of this buffer, returning a [Path] with the contents. */
fun Buffer.normalize(normalize: Boolean): Path {
    val reverseParts = mutableListOf<ByteString>()
    var isRooted = false
    var rootSeparator: ByteString? = null
    var totalSlashes = 0
    while (true) {
        when {
            rangeEquals(0, DIRECTORY_SEPARATOR) || rangeEquals(0, WINDOWS_SEPARATOR) -> {
                val firstByte = readByte()
                if (rootSeparator == null) {
                    rootSeparator = firstByte.toSeparator()
                }
                // Every leading slash is consumed. Only two or more that start with a backslash
                // mark a UNC root.
                totalSlashes++
                isRooted = totalSlashes >= 2 && rootSeparator == WINDOWS_SEPARATOR
            }
            else -> break
        }
    }

    val result = Buffer()
    when {
        isRooted -> {
            // Windows UNC path: keep both leading backslashes.
            result.write(rootSeparator!!)
            result.write(rootSeparator)
        }
        // Several leading forward slashes collapse to one, so "//a" becomes "/a".
        totalSlashes > 0 -> result.write(rootSeparator!!)
        else -> {
            val indexOfFirstSlash = indexOfElement(SEPARATORS)
            // If it has no leading separator, use the first one found, or the default one.
            if (rootSeparator == null) {
                rootSeparator =
                    if (indexOfFirstSlash == -1L) stringToSeparator(Path.DIRECTORY_SEPARATOR) else get(indexOfFirstSlash).toSeparator()
            }
            // Keep a leading drive letter such as "C:" or "C:\".
            if (rootSeparator == WINDOWS_SEPARATOR && size >= 2 && get(1) == ':'.code.toByte()) {
                val possibleDriveLetter = get(0).toInt().toChar()
                when (possibleDriveLetter) {
                    in 'a'..'z', in 'A'..'Z' -> when (indexOfFirstSlash) {
                        2L -> result.write(this, 3L)
                        else -> result.write(this, 2L)
                    }
                }
            }
        }
    }

    // A drive prefix such as "C:" also counts as absolute, so ".." cannot climb above it.
    val isAbsolute = result.size > 0L
    while (!exhausted()) {
        val indexOfFirstSlash = indexOfElement(SEPARATORS)
        val part = when (indexOfFirstSlash) {
            -1L -> readByteString(size)
            else -> {
                val part = readByteString(indexOfFirstSlash)
                readByte() // Read the separator and discard it.
                part
            }
        }
        when (part) {
            PARENT_DIRECTORY -> {
                if (isAbsolute && reverseParts.isEmpty()) {
                    // Can't go up any further, just ignore the dotdot.
                } else if (normalize && (isAbsolute || (reverseParts.isNotEmpty() && reverseParts.last() != PARENT_DIRECTORY))) {
                    // Remove the previous segment, unless it is the root segment of a UNC path.
                    if (!(isRooted && reverseParts.size == 1 || reverseParts.isEmpty())) {
                        reverseParts.removeAt(reverseParts.lastIndex)
                    }
                } else {
                    // Keep the .. segment when not normalizing or when it follows another .. segment.
                    reverseParts.add(part)
                }
            }
            // Empty segments from doubled separators are dropped, and so are "." segments. For
            // example "a//./b" becomes "a/b".
            CURRENT_DIRECTORY, ByteString.EMPTY -> {
                /* Do nothing. */
            }
            else -> reverseParts.add(part)
        }
    }

    // Every segment is joined with rootSeparator, so "a\b/c" becomes "a\b\c".
    reverseParts.forEachIndexed { i, s ->
        if (i > 0) {
            result.write(rootSeparator!!)
        }
        result.write(s)
    }

    if (result.size == 0L) {
        // A path that normalizes to nothing, such as "a/..", becomes ".".
        result.write(CURRENT_DIRECTORY)
    }

    return Path(result.readByteString())
}

/** Converts a byte to the corresponding directory separator. */
fun Byte.toSeparator(): ByteString = when (this) {
    '/'.code.toByte() -> DIRECTORY_SEPARATOR
    '\\'.code.toByte() -> WINDOWS_SEPARATOR
    else -> throw IllegalArgumentException("not a directory separator: $this")
}

/**
 * Converts a directory separator string to a [ByteString].
 */
fun stringToSeparator(separator: String): ByteString = when (separator) {
    "/" -> DIRECTORY_SEPARATOR
    "\\" -> WINDOWS_SEPARATOR
    else -> throw IllegalArgumentException("not a directory separator: $separator")
}
