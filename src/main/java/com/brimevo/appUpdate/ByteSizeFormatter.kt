package com.brimevo.appUpdate

import java.util.Locale

/**
 * Formats a raw byte count into a human-readable string.
 *
 * Examples: 512 → "512 B", 1_048_576 → "1.00 MB", 2_147_483_648 → "2.00 GB"
 */
object ByteSizeFormatter {
    fun formatBytes(bytes: Long): String = when {
        // Negative values, such as the -1 "unknown" size, render as a dash.
        bytes < 0                      -> "—"
        // Units are binary (1024-based), and the decimal separator follows the default locale. For
        // example, 1_536 gives "1.50 KB".
        bytes >= 1_073_741_824L        -> String.format(Locale.getDefault(), "%.2f GB", bytes / 1_073_741_824.0)
        bytes >= 1_048_576L            -> String.format(Locale.getDefault(), "%.2f MB", bytes / 1_048_576.0)
        bytes >= 1_024L                -> String.format(Locale.getDefault(), "%.2f KB", bytes / 1_024.0)
        else                           -> "$bytes B"
    }
}
