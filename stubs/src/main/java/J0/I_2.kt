// Stand-in for the transport library's client-metrics builder and the fold of dropped-event rows
// (log_source, reason, count) into it: per-source lists, window from last upload to now.
package J0

import android.database.Cursor

class Y(a: Int, b: Boolean) {
    var p: Any? = null
    var q = ArrayList<Any?>()
    var r: Any? = null
    var s = ""
}

class I_2(val st: g2.i_2, val m: HashMap<Any?, Any?>, val b: Y, mode: Int) : (Cursor) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(c: Cursor): Any? {
        while (c.moveToNext())
            (m.getOrPut(c.getString(0)) { ArrayList<Any?>() } as ArrayList<Any?>).add(c2.c_2.valueOf(c.getString(1)) to c.getLong(2))
        m.forEach { (k, v) -> b.q.add(k to v) }
        b.p = st.a().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use { it.moveToFirst(); it.getLong(0) } to st.p.k()
        return c2.a_2(b.p, b.q, b.r, b.s)
    }
}
