/*
 * Validates the login form and performs the login request. The credentials are encoded into a
 * request, which is sent through Retrofit on the IO scheduler. The reply is unwrapped by license
 * decoding, then Authcode decoding, then Gson parsing. Each package's pipe-delimited node strings
 * are then expanded into VMessModel objects. On the main thread the token, credentials and
 * packages are saved to SharedPreferences before a LoginResult is published. parsePackages also
 * reconciles the stored activated package and current node with the fresh list.
 */
package com.calnotra.v2x.ui.ui.login

import android.util.Log
import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calnotra.v2x.R
import com.calnotra.v2x.XApplication
import com.calnotra.v2x.extension.buildRetrofit
import com.calnotra.v2x.model.GetNodesReq
import com.calnotra.v2x.model.GetNodesResponse
import com.calnotra.v2x.model.VMessModel
import com.calnotra.v2x.ui.data.LoginRepository
import com.calnotra.v2x.utils.Authcode
import com.calnotra.v2x.utils.LicenseUtils
import com.calnotra.v2x.utils.SharedPreferencesUtil
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    fun login(username: String, password: String) {
        // The same encoded request string is both sent and, on success, saved as the login token.
        val req = Authcode.Encode(GetNodesReq(username, password).toJson()
            , "YOUR_AUTHCODE_KEY")

        // Everything up to observeOn runs on the IO scheduler, including parsePackages and its
        // SharedPreferences writes.
        buildRetrofit(false)
            .flatMap { it.getNodes(req) }
            .subscribeOn(Schedulers.io())
            .map {
                LicenseUtils.licenseDecode(it, "YOUR_LICENSE_KEY")
            }
            .map {
                // The Authcode decode consumes the output of licenseDecode, so these two steps
                // must stay in this order.
                Authcode.Decode(it, "YOUR_AUTHCODE_KEY")
            }
            .map { Gson().fromJson(it, GetNodesResponse::class.java) }
            .map { it.packages }
            .map {
                parsePackages(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // Nothing is saved unless every step of the chain succeeded.
                SharedPreferencesUtil.getInstance(
                    XApplication.instance.applicationContext
                ).saveLoginToken(req)

                SharedPreferencesUtil.getInstance(
                    XApplication.instance.applicationContext
                ).saveUserName(username)

                SharedPreferencesUtil.getInstance(
                    XApplication.instance.applicationContext
                ).saveUserPassword(password)

                Log.i("v2xtag", "save token")

                SharedPreferencesUtil.getInstance(
                    XApplication.instance.applicationContext
                ).savePackages(it)

                _loginResult.value =
                    LoginResult(LoggedInUserView(""))
            }, {
                it.printStackTrace()
                // Any exception from the network, the decoding steps, Gson or node parsing ends
                // here; a null message falls back to a fixed text.
                _loginResult.value = LoginResult(error = it.message ?: "未知错误")
            })

    }


    /**
     * Mutates the given packages in place, filling parsedNodes and emptying nodes, and returns the
     * same list.
     */
    private fun parsePackages(packages: ArrayList<GetNodesResponse.Package>)
            : ArrayList<GetNodesResponse.Package> {

        // A missing activated package counts as an empty name, which lets the first package be
        // activated below.
        var activePackageName = SharedPreferencesUtil.getInstance(
            XApplication.instance.applicationContext
        ).getActivatedPackage()?.`package` ?: ""

        // Drop the stored selection if its package is no longer in the list
        if (activePackageName.isNotEmpty() &&
            packages.firstOrNull { it.`package` == activePackageName } == null) {
            SharedPreferencesUtil.getInstance(
                XApplication.instance.applicationContext
            ).clearActivatedPackage()

            SharedPreferencesUtil.getInstance(
                XApplication.instance.applicationContext
            ).clearCurrentNode()

            activePackageName = ""
        }

        for ((i, pack) in packages.withIndex()) {
            val nodes = pack.nodes
            val parsedNodes = pack.parsedNodes
            for (node in nodes) {
                val encodeNodes = node.split("|")
                val vNodeModel = VMessModel()
                // The country code and tags are optional trailing fields, while fields 0–7 and 9
                // are required.
                if (encodeNodes.size > 10) {
                    vNodeModel.countryCode = encodeNodes[10]
                }

                if (encodeNodes.size > 11) {
                    for (idx in 11 until encodeNodes.size) {
                        vNodeModel.tags.add(encodeNodes[idx])
                    }
                }
                vNodeModel.uuid = pack.uuid
                vNodeModel.remark = encodeNodes[0]
                vNodeModel.address = encodeNodes[1]
                vNodeModel.port = encodeNodes[2]
                vNodeModel.maskType = encodeNodes[3]
                vNodeModel.transmissionSecurity = encodeNodes[4]
                vNodeModel.maskHost = encodeNodes[5]
                vNodeModel.maskPath = encodeNodes[6]
                vNodeModel.protocol = encodeNodes[7]
                // The carriage return is stripped so that a CRLF-terminated value still parses; a
                // non-numeric value throws and fails the whole login.
                vNodeModel.alterID = encodeNodes[9].replace("\r", "").toInt()

                parsedNodes.add(vNodeModel)
            }

            // The first package becomes active only when no valid selection survived the check
            // above.
            if (activePackageName.isEmpty() && i == 0) {
                SharedPreferencesUtil.getInstance(
                    XApplication.instance.applicationContext
                ).saveActivatedPackage(pack)

                // A current node is stored only if the package has at least one node.
                if (pack.parsedNodes.isNotEmpty()) {
                    SharedPreferencesUtil.getInstance(
                        XApplication.instance.applicationContext
                    ).saveCurrentNode(pack.parsedNodes[0])
                }
            }
            pack.nodes.clear()
        }

        return packages
    }

    /**
     * Only the first failing check is reported, with the username checked before the password.
     */
    fun loginDataChanged(username: String, password: String) {
        if (!isUserNameValid(username)) {
            _loginForm.value = LoginFormState(usernameError = R.string.invalid_username)
        } else if (!isPasswordValid(password)) {
            _loginForm.value = LoginFormState(passwordError = R.string.invalid_password)
        } else {
            _loginForm.value = LoginFormState(isDataValid = true)
        }
    }

    private fun isUserNameValid(username: String): Boolean {
        // A username containing '@' must be a complete email address; otherwise any non-blank text
        // is accepted.
        return if (username.contains('@')) {
            Patterns.EMAIL_ADDRESS.matcher(username).matches()
        } else {
            username.isNotBlank()
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        // Four or more characters are required, so "abcd" passes and "abc" fails.
        return password.length > 3
    }
}
