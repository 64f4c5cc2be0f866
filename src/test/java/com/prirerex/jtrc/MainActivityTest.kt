/*
 * Robolectric tests of how MainActivity behaves at launch when it asks for CALL_PHONE through
 * TedPermission. Each test builds the TedPermissionActivity from the intent that the app started.
 * When the permission is granted, the tests expect a call intent to the fixed number and a
 * finishing activity. When it is denied, a message dialog appears, its negative button leads to a
 * toast, no call starts and the activity stays open.
 */
package com.prirerex.jtrc

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.gun0912.tedpermission.TedPermissionActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reading nextStartedActivity removes that intent from Robolectric's queue, so the tests'
     * later reads see only intents started after it.
     */
    private fun launch(): Pair<MainActivity, TedPermissionActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val ted = Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(app).nextStartedActivity)
        return Pair(main, ted.setup().get())
    }

    @Test
    fun grantedPlacesTheCallAndCloses() {
        // The permission is granted before launch, so the expected next started intent is the
        // call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val (main, _) = launch()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:1500-0000", call.dataString)
        assertTrue(main.isFinishing)
    }

    @Test
    fun deniedShowsTheMessageThenTheToastAndStays() {
        val (main, ted) = launch()
        val request = shadowOf(ted).lastRequestedPermission
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions.single())
        // Sends a denial back to TedPermissionActivity in place of the system permission dialog.
        ted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("권한 설정을 거부하셨습니다."))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the main looper's pending work after the click, so the toast has been shown before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("권한 설정을 거부하시면 이용하실 수 없어요."))
        // Drains all remaining started intents; generateSequence stops at the first null.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
        assertFalse(main.isFinishing)
    }
}
