// Stand-in for the transport library's event store over a real SQLite database file, with its clock
// (p), config (r, age limit d in ms), dropped-event counts and the transactional loader e.
package g2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.File

interface c_2
interface d_2

class i_2(private val file: File, val p: Clock, val r: Config) : c_2, d_2 {
    fun interface Clock { fun k(): Long }
    class Config(val d: Long)

    private val db by lazy {
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            if (version == 0) {
                execSQL("CREATE TABLE events (transport_name TEXT, timestamp_ms INTEGER)")
                execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason TEXT, events_dropped_count INTEGER)")
                execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)")
                execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(p.k()))
                version = 1
            }
        }
    }

    fun a(): SQLiteDatabase = db

    /** Adds count to the dropped events of this transport and reason. */
    fun h(count: Int, reason: c2.c_2, transport: String) {
        val args = arrayOf(count.toString(), transport, reason.name)
        val update = db.compileStatement("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?")
        update.bindAllArgsAsStrings(args)
        if (update.executeUpdateDelete() == 0) db.execSQL("INSERT INTO log_event_dropped (events_dropped_count, log_source, reason) VALUES (?, ?, ?)", args)
    }

    fun e(work: (SQLiteDatabase) -> Any?): Any? {
        db.beginTransaction()
        try {
            return work(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    companion object { fun m(cursor: Cursor, read: (Cursor) -> Any?) = cursor.use(read) }
}

/** Loads the stored transports (kind 0). */
class e_2(kind: Int) : (SQLiteDatabase) -> Any? {
    override fun invoke(db: SQLiteDatabase) = db.rawQuery("SELECT DISTINCT transport_name FROM events", null).use {
        val l = ArrayList<Z1.i_2>()
        while (it.moveToNext()) l.add(Z1.i_2(it.getString(0)))
        l
    }
}
