// Stand-in for an obfuscated subtitle library's cue encoder: cues and duration as JSON bytes.
package d0

import org.json.JSONArray
import org.json.JSONObject

object b_2 { fun i(d: Long, c: List<*>) = JSONObject().put("c", JSONArray(c)).put("d", d).toString().toByteArray() }
