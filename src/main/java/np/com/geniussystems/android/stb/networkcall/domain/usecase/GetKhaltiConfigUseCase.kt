/*
 * Reads the Khalti wallet config from the repository with no config entity or arguments; its
 * @Inject constructor lets the injector build it.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.KhaltiConfigModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.khalti_config.KhaltiConfigRepository

class GetKhaltiConfigUseCase @Inject constructor(private val khaltiConfigRepository: KhaltiConfigRepository) {
    suspend operator fun invoke(): Result<KhaltiConfigModel> = khaltiConfigRepository.getKhaltiConfig()
}
