/*
 * Answers each invocation by delegating to the source's fetchPellaNor and returning its Outcome of
 * ApiError or PellaNor unchanged.
 */
package app.config

import app.outcome.Outcome
import app.result.ApiError
import np.com.geniussystems.trp.data.features.pellanor.data.models.PellaNor
import pellanor.PellaNorSource

class ConfigUseCaseImpl(private val source: PellaNorSource) : ConfigUseCase {
    override suspend fun invoke(): Outcome<ApiError, PellaNor> = source.fetchPellaNor()
}
