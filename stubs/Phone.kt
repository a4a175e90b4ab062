// Stand-in for the phone and the user's fingers (see README).
package com.calnotra.v2x.stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calnotra.v2x.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Opens the launcher activity in Robolectric, submits the login from system properties, polls up
 * to 500 rounds for a toast, packages or a disabled button, then prints all text views.
 */
@RunWith(RobolectricTestRunner::class)
class Phone {
    @Test
    fun run() {
        show(login(System.getProperty("username"), System.getProperty("password")).window.decorView)
        println("Toast: " + ShadowToast.getTextOfLatestToast())
    }

    private fun show(view: View) {
        if (view is TextView) println("${view.text} ${view.error ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}

private val server = startApiServer(0)

fun login(username: String, password: String): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        .setup().get()
    activity.findViewById<TextView>(R.id.username).text = username
    activity.findViewById<TextView>(R.id.password).text = password
    val button = activity.findViewById<View>(R.id.login)
    ShadowToast.reset()
    if (button.isEnabled) button.performClick()
    val list = activity.findViewById<ViewGroup>(R.id.packages)
    var tries = 500
    while (button.isEnabled && ShadowToast.getLatestToast() == null && list.childCount == 0 && tries-- > 0) {
        Thread.sleep(10)
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }
    return activity
}
