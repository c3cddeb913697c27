// Stand-in for a credentials library exception.
package credentialerrors

class CredentialFailure : Exception()
