// Stand-in for the provider's API server (see README).
package com.calnotra.v2x.stubs

import com.calnotra.v2x.model.GetNodesReq
import com.calnotra.v2x.utils.Authcode
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Answers /api/getNodes locally: decodes the request, looks up username:password in accounts.json,
 * returns that account encoded twice or else 403, and publishes its URL as v2x.api.
 */
fun startApiServer(port: Int) {
    val accounts = Gson().fromJson(File("stubs/accounts.json").readText(), Map::class.java)
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/api/getNodes") {
        val body = Gson().fromJson(it.requestBody.reader().readText(), String::class.java)
        val req = Gson().fromJson(Authcode.Decode(body, "YOUR_AUTHCODE_KEY"), GetNodesReq::class.java)
        val account = accounts[req.username + ":" + req.password]
        if (account != null) {
            val answer = Authcode.Encode(Authcode.Encode(Gson().toJson(account), "YOUR_AUTHCODE_KEY"), "YOUR_LICENSE_KEY")
            it.sendResponseHeaders(200, 0)
            it.responseBody.write("\"$answer\"".toByteArray())
        } else {
            it.sendResponseHeaders(403, -1)
        }
        it.close()
    }
    server.start()
    System.setProperty("v2x.api", "http://127.0.0.1:${server.address.port}/")
}
