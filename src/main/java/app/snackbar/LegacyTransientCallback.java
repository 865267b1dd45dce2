/*
 * Deprecated final subclass of d3.c_2 that adds no members.
 */
package app.snackbar;

@Deprecated
public final class LegacyTransientCallback extends d3.c_2 {
}
