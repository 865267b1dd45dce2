package app.nativecontent.viewmodels

/** One row of the message center: a message with its HTML body and its age. */
internal typealias MessageItemViewModel = communicate.CommunicateMessageViewModel
