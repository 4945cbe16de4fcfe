/*
 * Holds one app-wide container, created lazily on first access.
 */
package com.velvofen.app

import android.app.Application
import com.velvofen.app.data.VelvofenContainer

class VelvofenApplication : Application() {
    val container: VelvofenContainer by lazy {
        VelvofenContainer(this)
    }
}
