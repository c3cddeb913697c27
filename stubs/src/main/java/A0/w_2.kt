// Stand-in for the transport library's HTTP request: URL (p), payload (q), API key (r).
package A0

class w_2(val p: Any, val q: Any, val r: Any?)
