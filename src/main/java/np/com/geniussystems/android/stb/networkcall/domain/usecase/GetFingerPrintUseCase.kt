/*
 * Fetches the fingerprint model, using the KeyProvider's config entity as the only input to the
 * repository call.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.finger_print.FingerPrintModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.fingerPrint.FingerPrintRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetFingerPrintUseCase(
    private val fingerPrintRepository: FingerPrintRepository,
    private val keyProvider: KeyProvider
) {
    /**
     * The repository's Result is passed through as is, failures included.
     */
    suspend operator fun invoke(): Result<FingerPrintModel> =
        fingerPrintRepository.getFingerPrint(keyProvider.provideConfigEntity())
}
