/*
 * Shapes of the node-list request and response. The request turns itself into JSON with Gson.
 * Because every constructor argument has a default, Gson keeps those defaults for absent fields.
 */
package com.calnotra.v2x.model

import com.google.gson.Gson

class GetNodesReq(val username: String, val password: String) {
    fun toJson(): String = Gson().toJson(this)
}

class GetNodesResponse(val packages: ArrayList<Package> = ArrayList()) {
    class Package(
        val `package`: String = "", val uuid: String = "", val traffic: String = "0", val usage: Long = 0,
        val nextDueDate: String = "", val nodes: ArrayList<String> = ArrayList(),
        val parsedNodes: ArrayList<VMessModel> = ArrayList()
    )
}
