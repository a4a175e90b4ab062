package com.calnotra.v2x.ui.ui.login

data class LoggedInUserView(val displayName: String)
