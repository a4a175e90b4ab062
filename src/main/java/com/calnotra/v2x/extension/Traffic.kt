/*
 * Turns a byte count into two-decimal text, dividing by 1024 up to TB: 4096 gives "4.00 KB".
 */
package com.calnotra.v2x.extension

fun Long.toTrafficString(): String {
    var value = toDouble()
    var unit = 0
    while (Math.abs(value) >= 1024 && unit < 4) {
        value /= 1024
        unit++
    }
    return "%.2f %s".format(value, arrayOf("B", "KB", "MB", "GB", "TB")[unit])
}
