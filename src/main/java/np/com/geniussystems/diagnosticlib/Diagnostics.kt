/*
 * run shares one random report ID between the display lines and the report. The IP lookups, the
 * health check and the traces run one after another, and each adds its lines to the same
 * DisplayResult. An exception from a traceroute is not caught here and reaches the caller.
 */
package np.com.geniussystems.diagnosticlib

import health.HealthStatus
import java.util.UUID
import np.com.geniussystems.diagnosticlib.model.config.ConfigResponse
import np.com.geniussystems.diagnosticlib.model.config.PublicIP
import np.com.geniussystems.diagnosticlib.model.report.DiagnosticReport
import np.com.geniussystems.diagnosticlib.model.report.DisplayResult
import np.com.geniussystems.diagnosticlib.model.report.ResultMessage
import np.com.geniussystems.diagnosticlib.model.report.ServiceHealth
import np.com.geniussystems.diagnosticlib.network.Api
import np.com.geniussystems.diagnosticlib.network.UrlProvider
import np.com.geniussystems.diagnosticlib.ping.IPType
import np.com.geniussystems.diagnosticlib.model.report.TraceItem
import np.com.geniussystems.diagnosticlib.trace.TraceDefault

/**
 * One diagnostics run: reads the config, looks up the public IP and the services' health, traces
 * the hosts of the ping server groups (IPv4), and builds the report with the lines to show. A
 * failing config call fails the run; a failing IP or health call becomes an error line of the report.
 */
class Diagnostics(private val api: Api, private val urlProvider: UrlProvider, private val tracer: TraceDefault) {

    class Result(val report: DiagnosticReport, val display: DisplayResult)

    suspend fun run(): Result {
        val config = api.getConfig()
        val display = DisplayResult(reportID = UUID.randomUUID().toString())

        /**
         * Each address family is looked up only when the config names its URL; otherwise, or on
         * failure, that field stays null.
         */
        val publicIp = PublicIP(
            v4 = config.publicIp?.v4?.let { lookupIp(config, it, "IPv4", display) },
            v6 = config.publicIp?.v6?.let { lookupIp(config, it, "IPv6", display) }
        )

        /**
         * The config's health URL wins over the built-in one.
         */
        val healthUrl = config.health ?: urlProvider.healthUrl()
        val serviceHealth = try {
            val results: List<HealthStatus> = api.healthCheck(healthUrl)
            // Missing fields get defaults: no status reads as error, no service as the health URL,
            // no message as empty.
            display.add(results.map {
                ResultMessage(it.status ?: "error", it.service ?: healthUrl, it.message ?: "")
            })
            ServiceHealth(url = healthUrl, results = results)
        } catch (e: Exception) {
            display.add(ResultMessage("error", "Service health", e.message ?: ""))
            ServiceHealth(url = healthUrl, message = e.message)
        }

        /**
         * Hosts are traced one by one, IPv4 only. The trace list is null when the config has no
         * ping servers, and a group without hosts keeps a null host list.
         */
        val trace = config.ping?.servers?.map { servers ->
            TraceItem(servers.group, servers.hosts?.map { host ->
                tracer.traceroute(host, MAX_HOPS, IPType.V4).also {
                    // A trace counts as reached only when its last line is exactly "Reached
                    // destination". A null result counts as not reached and gives an empty hop
                    // text. E.g. lines " 1 gw " and "Reached destination" for host h give "h: 1
                    // gw; Reached destination" with status ok.
                    val reached = it.result?.lastOrNull() == "Reached destination"
                    val hops = it.result.orEmpty().joinToString("; ") { line -> line.orEmpty().trim() }
                    display.add(ResultMessage(if (reached) "ok" else "error", "Trace ${servers.group}", "$host: $hops"))
                }
            })
        }

        val report = DiagnosticReport(
            reportId = display.reportID,
            connectionType = urlProvider.connectionType(),
            publicIp = publicIp,
            serviceHealth = serviceHealth,
            trace = trace
        )
        return Result(report, display)
    }

    private companion object {
        /** The most hops a trace goes, as traceroute's default. */
        const val MAX_HOPS = 30
    }

    private suspend fun lookupIp(config: ConfigResponse, url: String, header: String, display: DisplayResult): String? =
        try {
            api.getIp(url).also {
                display.add(ResultMessage("ok", "Public $header", it))
            }
        } catch (e: Exception) {
            // The config's display text for "error" wins over the exception's message.
            val text = config.display?.get("error")?.message ?: e.message ?: ""
            display.add(ResultMessage("error", "Public $header", text))
            null
        }
}
