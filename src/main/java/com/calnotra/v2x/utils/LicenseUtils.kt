package com.calnotra.v2x.utils

object LicenseUtils {
    fun licenseDecode(data: String, key: String): String = Authcode.Decode(data, key)
}
