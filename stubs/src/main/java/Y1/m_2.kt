// Stand-in for the transport library's request payload and its response parser.
package Y1

import java.io.BufferedReader
import org.json.JSONObject

class i_2(val a: List<Any?>)

class m_2(val a: Long) {
    companion object { fun a(reader: BufferedReader) = m_2(JSONObject(reader.readText()).getLong("nextRequestWaitMillis")) }
}
