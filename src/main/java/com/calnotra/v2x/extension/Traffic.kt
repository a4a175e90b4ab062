package com.calnotra.v2x.extension

fun Long.toTrafficString(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = toDouble()
    var unit = 0
    while (Math.abs(value) >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return "%.2f %s".format(value, units[unit])
}
