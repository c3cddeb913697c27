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

class I_2(val store: g2.i_2, val metrics: HashMap<Any?, Any?>, val builder: Y, mode: Int) : (Cursor) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): Any? {
        while (cursor.moveToNext())
            (metrics.getOrPut(cursor.getString(0)) { ArrayList<Any?>() } as ArrayList<Any?>).add(c2.c_2.valueOf(cursor.getString(1)) to cursor.getLong(2))
        metrics.forEach { (source, drops) -> builder.q.add(source to drops) }
        builder.p = store.a().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use { it.moveToFirst(); it.getLong(0) } to store.p.k()
        return c2.a_2(builder.p, builder.q, builder.r, builder.s)
    }
}
