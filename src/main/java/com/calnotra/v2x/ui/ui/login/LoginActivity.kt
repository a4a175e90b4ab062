/*
 * Login screen. Each edit of either field sends both values to the view model for checking, and
 * the button sends them for login. Form-state updates toggle the button and show field errors.
 * Login results show any error as a toast and, on success, list the packages read back from
 * preferences. Tapping a package stores it as activated, along with its first node.
 */
package com.calnotra.v2x.ui.ui.login

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnotra.v2x.R
import com.calnotra.v2x.ui.adapter.PackageAdapter
import com.calnotra.v2x.ui.data.LoginRepository
import com.calnotra.v2x.utils.SharedPreferencesUtil

class LoginActivity : Activity(), TextWatcher {

    private val loginViewModel = LoginViewModel(LoginRepository())
    /**
     * These getters look the view up on every access, so they work only after setContentView has
     * run.
     */
    private val username get() = findViewById<TextView>(R.id.username)
    private val password get() = findViewById<TextView>(R.id.password)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val login = findViewById<TextView>(R.id.login)
        val packages = findViewById<RecyclerView>(R.id.packages).apply { layoutManager = LinearLayoutManager(context) }
        username.addTextChangedListener(this)
        password.addTextChangedListener(this)
        login.setOnClickListener { loginViewModel.login(username.text.toString(), password.text.toString()) }
        loginViewModel.loginFormState.observeForever {
            login.isEnabled = it.isDataValid
            // Errors arrive as string resource ids; a null id clears the field's error.
            username.error = it.usernameError?.let(::getString)
            password.error = it.passwordError?.let(::getString)
        }
        loginViewModel.loginResult.observeForever { result ->
            result.error?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
            // A result without success leaves the list as it was.
            if (result.success == null) return@observeForever
            val prefs = SharedPreferencesUtil.getInstance(this)
            // The list comes from preferences, not from the result, and the click handler indexes
            // this same list.
            val data = prefs.getPackages()
            packages.adapter = PackageAdapter(this, data).apply {
                setOnItemClickListener {
                    prefs.saveActivatedPackage(data[it])
                    // A package with no parsed nodes leaves the stored current node unchanged.
                    data[it].parsedNodes.firstOrNull()?.let(prefs::saveCurrentNode)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) =
        loginViewModel.loginDataChanged(username.text.toString(), password.text.toString())

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
