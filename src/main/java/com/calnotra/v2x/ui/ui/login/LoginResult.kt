/*
 * Plain values from the view model: form-check state with string resource ids for errors, and a
 * login outcome with an optional user view and message.
 */
package com.calnotra.v2x.ui.ui.login

data class LoginFormState(val usernameError: Int? = null, val passwordError: Int? = null, val isDataValid: Boolean = false)

data class LoginResult(val success: LoggedInUserView? = null, val error: String? = null)

data class LoggedInUserView(val displayName: String)
