package com.quadarix.core;

/**
 * The data loaders' callback: the loaded data (or null) with the error, if any.
 */
public interface ResultReadyCallback extends ResultErrorListener {
}
