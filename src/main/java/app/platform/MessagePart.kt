package app.platform

// A reply being built: status code (number), headers (content) and body (attachment).
class MessagePart(val number: Int, val content: Any?, val attachment: Any?)
