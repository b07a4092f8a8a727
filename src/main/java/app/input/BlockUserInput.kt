/*
 * Plain holder of a user id and token, compared by identity.
 */
package app.input

class BlockUserInput(val userId: Long, val token: String)
