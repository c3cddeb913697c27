// Stand-in for the HTTP library's media types: a "type/subtype" string, checked.
package mime

object MediaTypes {
    fun parse(value: String): String {
        require(value.indexOf('/') > 0) { "No subtype in media type: $value" }
        return value
    }
}
