/*
 * A class with no members; LoginActivity passes one to LoginViewModel.
 */
package com.calnotra.v2x.ui.data

class LoginRepository
