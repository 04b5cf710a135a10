/*
 * Installs an APK from a stream through a PackageInstaller session. The stream is copied into one
 * session entry and fsynced, then the session is committed with a broadcast PendingIntent
 * addressed to this app, so the install result arrives later as a broadcast. true means the commit
 * was issued, not that the install finished; any exception abandons the session and returns false.
 */
package com.brimevo.appUpdate

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.Build
import java.io.InputStream

class ApkInstaller {

    fun installApk(context: Context, inputStream: InputStream, packageName: String, onInstalled: (() -> Unit)? = null) : Boolean{
        val packageInstaller: PackageInstaller = context.packageManager.packageInstaller
        var session: PackageInstaller.Session? = null
        try {
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setAppPackageName(packageName)
            val sessionId = packageInstaller.createSession(params)
            session = packageInstaller.openSession(sessionId)

            // The input stream is closed here; offset 0 and length -1 write one entry of unknown
            // size.
            inputStream.use { input ->
                session.openWrite("COSU", 0, -1).use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var c: Int
                    while (input.read(buffer).also { c = it } != -1) {
                        out.write(buffer, 0, c)
                    }
                    session.fsync(out)
                }
            }

            // The APK is fully written; notify the caller before committing the session.
            onInstalled?.invoke()


            // Create a PendingIntent and use it to generate the IntentSender
            val intent = Intent("PACKAGE_INSTALL_COMPLETE")
            intent.putExtra("package", packageName)
            // Limits the result broadcast to this app's own receivers.
            intent.setPackage(context.packageName)
            // From S onward a mutability flag is required, and mutable lets the installer add its
            // status extras; FLAG_CANCEL_CURRENT replaces any earlier intent with the same request
            // code.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
            else
                PendingIntent.FLAG_CANCEL_CURRENT
            // Using sessionId as the request code keeps intents for different sessions apart.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                sessionId,
                intent,
                flags
            )
            val intentSender: IntentSender = pendingIntent.intentSender
            session.commit(intentSender)
            session.close()
            return true

        } catch (e: Exception) {
            // session is still null if the failure came before openSession.
            session?.abandon()
            e.printStackTrace()
            e.printStackTrace()
        }
        return false
    }

    companion object {
    }
}
