/*
 * Drives the login screen through the stub login helper and stub API server, then checks both the
 * screen and the "v2x" preferences. The steps share one test's preferences, so each login sees
 * what earlier ones saved.
 */
package com.calnotra.v2x

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnotra.v2x.model.GetNodesResponse.Package
import com.calnotra.v2x.model.VMessModel
import com.calnotra.v2x.stubs.login
import com.calnotra.v2x.utils.Authcode
import com.calnotra.v2x.utils.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("v2x", 0)
    private val store = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Joins the activated package name and the stored current node's remark, for example "Pro SG".
     */
    private fun activated() = store.getActivatedPackage()?.`package` + " " +
        Gson().fromJson(prefs.getString("currentNode", null), VMessModel::class.java)?.remark

    @Test
    fun formChecksTheFieldsAndLoginSavesListsAndActivatesPackages() {
        // Each row holds, for username, password and button, the field's error or else its enabled
        // flag. A blank name and "a@b" fail the name check, and "abc" fails the password length,
        // so the button stays disabled.
        assertEquals("[[用户名无效, true, false], [用户名无效, true, false], [true, 密码太短, false]]",
            listOf(" " to "secret1", "a@b" to "secret1", "a@b.cn" to "abc").map { (name, password) ->
                val screen = login(name, password)
                listOf(R.id.username, R.id.password, R.id.login).map { screen.findViewById<TextView>(it).run { error ?: isEnabled } }
            }.toString())
        // This runs before any successful login, so the preferences must still be empty after a
        // rejected one.
        login("alice", "wrong1")
        assertEquals("HTTP 403 Forbidden {}", "${ShadowToast.getTextOfLatestToast()} ${prefs.all}")

        val list = login("alice", "secret1").findViewById<RecyclerView>(R.id.packages)
        // The saved token must decode, with the same key, back to the request JSON.
        assertEquals("""{"username":"alice","password":"secret1"}""",
            Authcode.Decode(prefs.getString("loginToken", null)!!, "YOUR_AUTHCODE_KEY"))
        assertEquals("u1 Tokyo jp.net 443 ws tls cdn.net /v2 vmess 64 JP [media, fast]", with(store.getPackages()[0].parsedNodes[0]) {
            "$uuid $remark $address $port $maskType $transmissionSecurity $maskHost $maskPath $protocol $alterID $countryCode $tags"
        })
        assertEquals(listOf("Basic 4.00 KB 2 2027-01-15", "Pro 3.00 MB 1 2027-03-01"), (0..1).map { row ->
            listOf(R.id.packageName, R.id.trafficLeft, R.id.nodesCount, R.id.expireDate)
                .joinToString(" ") { list.getChildAt(row).findViewById<TextView>(it).text }
        })
        // Clicking the second row must activate Pro together with its first node.
        list.getChildAt(1).performClick()
        assertEquals("Pro SG", activated())
        login("alice", "secret1")
        assertEquals("Pro SG", activated())
        // An activated package missing from the list must give way, on the next login, to the
        // first package and its first node.
        store.saveActivatedPackage(Package("Gone"))
        login("alice", "secret1")
        assertEquals("Basic Tokyo", activated())
    }
}
