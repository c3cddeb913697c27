// Stand-in for androidx.credentials' Play Services provider: only its R8-synthetic lambdas, which
// hand an error or a result to the callback they are given.
package androidx.credentials.playservices

import credentials.ResultCallback

object CredentialProviderPlayServicesImpl {
    @JvmStatic
    fun `$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(callback: ResultCallback, e: Exception) = callback.onError(e)

    @JvmStatic
    fun `$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(callback: ResultCallback, ref: kotlin.jvm.internal.p) = callback.onError(ref.g)

    @JvmStatic
    fun `$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc`(target: O.c_2, result: Any?) = target.callback(result)

    @JvmStatic
    fun `$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y`(target: O.d_2, result: Any?) = target.callback(result)
}
