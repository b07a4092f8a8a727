/*
 * Plain holder of user id, token, friend id and cache time.
 */
package app.input

class FriendInfoInput(val userId: Long, val token: String, val friendId: Long, val cacheTime: Long)
