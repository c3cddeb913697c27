// Stand-in for androidx.activity's ActivityResultContract (only the type is used here).
package contract

abstract class ActivityResultContract<I, O>
