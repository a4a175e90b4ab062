/*
 * Reversible scrambling. Encode XORs the text's bytes with the key's bytes, repeating the key,
 * then Base64-encodes the result. Decode does the same steps in reverse. LicenseUtils just
 * forwards to Decode.
 */
package com.calnotra.v2x.utils

import java.util.Base64

object Authcode {
    private fun xor(bytes: ByteArray, key: String) = key.toByteArray().let { k ->
        ByteArray(bytes.size) { (bytes[it].toInt() xor k[it % k.size].toInt()).toByte() }
    }

    fun Encode(text: String, key: String): String = Base64.getEncoder().encodeToString(xor(text.toByteArray(), key))

    fun Decode(text: String, key: String) = String(xor(Base64.getDecoder().decode(text), key))
}

object LicenseUtils {
    fun licenseDecode(data: String, key: String) = Authcode.Decode(data, key)
}
