package com.calnotra.v2x.model

class GetNodesResponse(val packages: ArrayList<Package> = ArrayList()) {
    class Package(
        val `package`: String = "", val uuid: String = "", val traffic: String = "0", val usage: Long = 0,
        val nextDueDate: String = "", val nodes: ArrayList<String> = ArrayList(),
        val parsedNodes: ArrayList<VMessModel> = ArrayList()
    )
}
