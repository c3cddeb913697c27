package app.platform

import app.crash.StreamException

// A SETUP without TCP refused with 461: the caller may retry over TCP.
class TransportMismatchException(message: String) : StreamException(message)
