/*
 * Base Service that is a coroutine scope on the main dispatcher, tied to a Job created in onCreate
 * and cancelled in onDestroy, which cancels every coroutine it launched.
 */
package com.brimevo.appUpdate

import android.app.Service
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers

abstract class UpdateService: Service(), CoroutineScope {
    private lateinit var job: Job

    /**
     * Reading this before onCreate fails, since job is still uninitialized.
     */
    override val coroutineContext: CoroutineContext
        get() =Dispatchers.Main + job

    override fun onCreate() {
        super.onCreate()
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
