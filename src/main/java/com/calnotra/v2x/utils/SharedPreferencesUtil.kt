/*
 * Keeps login details, the package list, the activated package and the current node as string
 * entries in the private "v2x" preferences. Each getInstance call makes a new wrapper over the
 * same file.
 */
package com.calnotra.v2x.utils

import android.content.Context
import com.calnotra.v2x.model.GetNodesResponse
import com.calnotra.v2x.model.GetNodesResponse.Package
import com.calnotra.v2x.model.VMessModel
import com.google.gson.Gson

class SharedPreferencesUtil(context: Context) {
    private val prefs = context.getSharedPreferences("v2x", Context.MODE_PRIVATE)

    companion object {
        fun getInstance(context: Context) = SharedPreferencesUtil(context)
    }

    /**
     * Strings are stored as they are and other values as Gson JSON. Null goes to putString, which
     * removes the key. apply writes to disk in the background.
     */
    private fun save(key: String, value: Any?) =
        prefs.edit().putString(key, value?.let { it as? String ?: Gson().toJson(it) }).apply()

    fun saveLoginToken(token: String) = save("loginToken", token)
    fun saveUserName(name: String) = save("userName", name)
    fun saveUserPassword(password: String) = save("userPassword", password)
    fun savePackages(packages: ArrayList<Package>) = save("packages", GetNodesResponse(packages))
    /**
     * Packages are stored wrapped as {"packages":[...]}. With nothing stored, "{}" parses to an
     * empty list.
     */
    fun getPackages() = Gson().fromJson(prefs.getString("packages", "{}"), GetNodesResponse::class.java).packages
    fun saveActivatedPackage(pack: Package) = save("activatedPackage", pack)
    /**
     * Gson returns null for a null string, so an absent entry gives null.
     */
    fun getActivatedPackage(): Package? = Gson().fromJson(prefs.getString("activatedPackage", null), Package::class.java)
    fun clearActivatedPackage() = save("activatedPackage", null)
    fun saveCurrentNode(node: VMessModel) = save("currentNode", node)
    fun clearCurrentNode() = save("currentNode", null)
}
