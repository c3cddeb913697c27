// Stand-in for an obfuscated subtitle library's cue encoder: cues and duration as JSON bytes.
package d0

import org.json.JSONArray
import org.json.JSONObject

object b_2 { fun i(duration: Long, cues: List<*>) = JSONObject().put("c", JSONArray(cues)).put("d", duration).toString().toByteArray() }
