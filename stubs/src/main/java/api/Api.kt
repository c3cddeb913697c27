// Stand-in for the play-services Api descriptor (a sign-in service is not rebuilt): it keeps its
// name, client builder and client key.
package api

import apiclient.ClientKey

class Api(val name: String, val builder: Any, val key: ClientKey)
