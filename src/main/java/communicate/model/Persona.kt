/*
 * One persona: map key as id, map value or "" as description.
 */
package communicate.model

data class Persona(
    val id: String,
    val description: String
)
