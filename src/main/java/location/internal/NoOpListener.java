/*
 * An EmptyCallback implementation that declares no members of its own.
 */
package location.internal;

import app.util.EmptyCallback;

public final class NoOpListener implements EmptyCallback {}
