// Stand-in for the identity-credentials result types that the callbacks carry (a sign-in service
// is not rebuilt).
package credentialmodel

class CreateResult

class DeleteResult

class GetResponse

class UpdateResult
