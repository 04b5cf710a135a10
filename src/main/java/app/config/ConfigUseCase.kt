/*
 * Declares the settings fetch as an invocable suspend call returning the settings or an ApiError.
 */
package app.config

import app.outcome.Outcome
import app.result.ApiError
import np.com.geniussystems.trp.data.features.pellanor.data.models.PellaNor

/**
 * Fetches the TRP host's settings.
 */
interface ConfigUseCase {
    suspend operator fun invoke(): Outcome<ApiError, PellaNor>
}
