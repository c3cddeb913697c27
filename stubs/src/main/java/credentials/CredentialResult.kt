// Stand-in for the credentials library's response.
package credentials

class CredentialResult
