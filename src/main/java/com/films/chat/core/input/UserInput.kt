/*
 * User id and token, the pair that ProfileViewModel.logout sends.
 */
package com.films.chat.core.input

class UserInput(val userId: Long, val token: String)
