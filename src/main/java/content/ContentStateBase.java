/*
 * Empty abstract base type with no members; subclasses supply all state.
 */
package content;

public abstract class ContentStateBase {
}
