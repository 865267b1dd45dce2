/*
 * Models messages as a sealed base with the fields both kinds share. Two data classes differ only
 * in PublicMessage's personas, and CommunicateMessage is the smaller record used for listing.
 * Because Message is sealed, a when over it needs only the PublicMessage and OptInMessage
 * branches.
 */
package communicate.model

import java.time.Instant

/** A message of the Communicate service, public or opt-in. */
sealed class Message {
    abstract val id: String
    abstract val style: String
    abstract val state: String
    abstract val senderTag: String
    abstract val bannerLocations: List<String>
    /**
     * startAt and endAt are Instants, so they carry no time zone.
     */
    abstract val startAt: Instant
    abstract val endAt: Instant
    abstract val content: MessageContent
    abstract val relations: List<ContainingChannel>
}

/**
 * Both texts are non-null; ModelParsers.content fills missing ones with empty strings.
 */
data class MessageContent(val title: String, val body: String)

data class PublicMessage(
    override val id: String,
    override val style: String,
    override val state: String,
    override val senderTag: String,
    override val bannerLocations: List<String>,
    override val startAt: Instant,
    override val endAt: Instant,
    override val content: MessageContent,
    override val relations: List<ContainingChannel>,
    val personas: List<Persona>,
) : Message()

data class OptInMessage(
    override val id: String,
    override val style: String,
    override val state: String,
    override val senderTag: String,
    override val bannerLocations: List<String>,
    override val startAt: Instant,
    override val endAt: Instant,
    override val content: MessageContent,
    override val relations: List<ContainingChannel>,
) : Message()

/** A message as the message center lists it: its content and when it was sent. */
data class CommunicateMessage(val message: MessageContent, val timestamp: Instant)
