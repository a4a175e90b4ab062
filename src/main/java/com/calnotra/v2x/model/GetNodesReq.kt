package com.calnotra.v2x.model

import com.google.gson.Gson

class GetNodesReq(val username: String, val password: String) {
    fun toJson(): String = Gson().toJson(this)
}
