/*
 * A mutable record of one node's connection settings, with every field defaulting to an empty
 * string or zero.
 */
package com.calnotra.v2x.model

class VMessModel {
    var uuid = ""
    var remark = ""
    var address = ""
    var port = ""
    var maskType = ""
    var transmissionSecurity = ""
    var maskHost = ""
    var maskPath = ""
    var protocol = ""
    var alterID = 0
    var countryCode = ""
    val tags = ArrayList<String>()
}
