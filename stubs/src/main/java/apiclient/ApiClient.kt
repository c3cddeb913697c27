// Stand-in for the play-services API client base and its option, listener and key types (a
// sign-in service is not rebuilt): a client keeps what it was made with.
package apiclient

import android.content.Context
import api.Api

open class ApiClient(val context: Context, val api: Api, val options: ApiOptions, val listener: ApiListener)

interface ApiOptions

interface ApiListener

class ClientKey
