/*
 * Deprecated final subclass of e3.a_2 that adds no members.
 */
package app.snackbar;

@Deprecated
public final class LegacyBehavior extends e3.a_2 {
}
