/*
 * Requests CALL_PHONE when the activity is created, then dials a fixed number and closes once it
 * is granted. TedPermission reports the outcome through the listener built in onCreate, and a
 * denial only shows a toast.
 */
package com.prirerex.jtrc

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission

class MainActivity : AppCompatActivity() {

    private var permissionListener: PermissionListener? = null

    /**
     * Holds the activity itself so the anonymous listener can pass it to Toast as a Context.
     */
    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                directCall()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(
                    mContext,
                    "권한 설정을 거부하시면 이용하실 수 없어요.\n권한 설정을 다시하시려면  [설정] > [권한]에서 권한을 허용해주세요",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The listener is assigned first because check() reports the result to it.
        TedPermission.with(mContext)
            .setPermissionListener(permissionListener)
            .setDeniedMessage("권한 설정을 거부하셨습니다. \n\n 권한 설정을 다시하시려면  [설정] > [권한]에서 권한을 허용해주세요.")
            .setPermissions(Manifest.permission.CALL_PHONE)
            .check()
    }

    // Places the call right away and closes this screen
    private fun directCall() {
        // ACTION_CALL needs CALL_PHONE, so this is reached only from onPermissionGranted.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:1500-0000")))
        finish()
    }
}
