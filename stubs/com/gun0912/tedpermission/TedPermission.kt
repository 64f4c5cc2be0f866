// Stand-in for TedPermission 2.x's entry class (not served): hands on to tedpermission 3.3.0
package com.gun0912.tedpermission

import android.content.Context

import com.gun0912.tedpermission.provider.TedPermissionProvider

object TedPermission {

    fun with(context: Context): Builder {
        // Only the application context is kept here, in the static TedPermissionProvider, whereas
        // TedPermission's own Builder keeps the context it is given.
        TedPermissionProvider.context = context.applicationContext
        return Builder()
    }

    class Builder : PermissionBuilder<Builder>() {
        fun check() = checkPermissions()
    }
}
