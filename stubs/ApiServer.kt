// Stand-in for the provider's API server: answers getNodes on 127.0.0.1 with an account of accounts.json.
package com.calnotra.v2x.stubs

import com.calnotra.v2x.model.GetNodesReq
import com.calnotra.v2x.utils.Authcode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

fun startApiServer(port: Int): String {
    val gson = Gson()
    val accounts = gson.fromJson(File("stubs/accounts.json").readText(), JsonObject::class.java)
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/api/getNodes") {
        val body = gson.fromJson(it.requestBody.reader().readText(), String::class.java)
        val req = gson.fromJson(Authcode.Decode(body, "YOUR_AUTHCODE_KEY"), GetNodesReq::class.java)
        val account = accounts.getAsJsonObject(req.username)
        if (account?.get("password")?.asString == req.password) {
            val answer = Authcode.Encode(Authcode.Encode(account.toString(), "YOUR_AUTHCODE_KEY"), "YOUR_LICENSE_KEY")
            val bytes = gson.toJson(answer).toByteArray()
            it.sendResponseHeaders(200, bytes.size.toLong())
            it.responseBody.write(bytes)
        } else {
            it.sendResponseHeaders(403, -1)
        }
        it.close()
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}/"
}
