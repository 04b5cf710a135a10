/*
 * Declares one suspending fetch that returns either an ApiError or a PellaNor.
 */
package pellanor

import app.result.ApiError
import app.outcome.Outcome
import np.com.geniussystems.trp.data.features.pellanor.data.models.PellaNor

interface PellaNorSource {
    suspend fun fetchPellaNor(): Outcome<ApiError, PellaNor>
}
