package utils

import android.os.Build

object DeviceUtils {

    /**
     * The firmware build this device runs, as the OTA server knows it.
     */
    fun getDeviceInfo(): String = Build.DISPLAY
}
