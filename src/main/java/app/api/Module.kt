/*
 * Identifies a module by id, with an optional parent id.
 */
package app.api

data class Module(
    val moduleId: String,
    val parentId: String?
)
