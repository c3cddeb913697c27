package app.platform

import android.net.Uri
import collect.FixedMap

// A request sent and not yet answered; extra holds the caller's headers for a retry.
class PendingRequest(val method: Int, val uri: Uri, val headers: MessageHeaders, val extra: FixedMap<String, String>)
