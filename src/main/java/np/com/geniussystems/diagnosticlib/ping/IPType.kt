package np.com.geniussystems.diagnosticlib.ping

/**
 * Address family to test: V4 and V6 pick that family of the host's addresses, OTHER the first one.
 */
enum class IPType {
    V4, V6, OTHER
}
