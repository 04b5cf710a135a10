package app.config

import app.outcome.Outcome
import np.com.geniussystems.trp.data.features.pellanor.data.models.PellaNor

/**
 * Keeps the first settings fetched; until one fetch succeeds, each call fetches again and a
 * failure gives null.
 */
class ConfigRepositoryUseCase(private val configUseCase: ConfigUseCase) {
    @Volatile
    private var config: PellaNor? = null

    suspend fun getConfig(): PellaNor? {
        config?.let { return it }
        return when (val outcome = configUseCase()) {
            is Outcome.Success -> outcome.value.also { config = it }
            is Outcome.Failure -> null
        }
    }
}
