/*
 * Finds its three views, then runs one coroutine tied to the activity's lifecycle. That coroutine
 * runs the diagnostics, adds one coloured line per result, sends the report and puts either the
 * report ID or the error into the status text. The progress bar is hidden once, after either
 * outcome.
 */
package np.com.geniussystems.diagnosticapp

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import np.com.geniussystems.android.mobile.iptv.R
import np.com.geniussystems.diagnosticlib.Diagnostics
import np.com.geniussystems.diagnosticlib.model.report.ResultMessage
import np.com.geniussystems.diagnosticlib.network.Api
import np.com.geniussystems.diagnosticlib.network.UrlProvider
import np.com.geniussystems.diagnosticlib.trace.TraceDefault

/**
 * Runs the diagnostics once, lists each result line coloured by its status and sends the report.
 */
class DiagnosticMainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diagnostic_main)
        // requireNotNull throws at once if the layout lacks one of these views, rather than
        // failing later inside the coroutine.
        val status = requireNotNull(findViewById<TextView>(R.id.diagnostic_status))
        val progress = requireNotNull(findViewById<ProgressBar>(R.id.diagnostic_progress))
        val results = requireNotNull(findViewById<LinearLayout>(R.id.diagnostic_results))

        val api = Api(this)
        lifecycleScope.launch {
            status.setText(R.string.diagnostic_running)
            try {
                val result = Diagnostics(api, UrlProvider(this@DiagnosticMainActivity), TraceDefault(this@DiagnosticMainActivity)).run()
                // Lines are added before the report is sent, so they stay on screen even when
                // sending fails.
                result.display.displayResult.forEach { results.addView(line(it)) }
                api.sendReport(result.report)
                status.text = getString(R.string.diagnostic_report_sent, result.display.reportID)
            } catch (e: Exception) {
                // Any exception from run or sendReport lands here, including a failed config call
                // or traceroute; a missing message leaves the placeholder empty.
                status.text = getString(R.string.diagnostic_failed, e.message ?: "")
            }
            progress.visibility = View.GONE
        }
    }

    private fun line(result: ResultMessage): TextView = TextView(this).apply {
        text = "${result.header}: ${result.getStatusLabel()}  ${result.message}"
        textSize = 18f
        // The colour follows the status; any status other than the three constants gets the issue
        // colour.
        setTextColor(
            ContextCompat.getColor(
                this@DiagnosticMainActivity, when (result.status) {
                    ResultMessage.OKAY -> R.color.diagnostic_okay
                    ResultMessage.WARNING -> R.color.diagnostic_warning
                    ResultMessage.ERROR -> R.color.diagnostic_error
                    else -> R.color.diagnostic_issue
                }
            )
        )
    }
}
