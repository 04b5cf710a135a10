/*
 * Reads the wallet info using the KeyProvider's config entity; a successful Result may carry null,
 * so callers check for it before use.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import javax.inject.Inject
import np.com.geniussystems.android.stb.networkcall.data.model.wallet.WalletModel
import np.com.geniussystems.android.stb.networkcall.domain.repository.wallet.WalletInfoRepository
import np.com.geniussystems.android.stb.networkcall.provider.KeyProvider

class GetWalletInfoUseCase @Inject constructor(
    private val walletInfoRepository: WalletInfoRepository,
    private val keyProvider: KeyProvider
) {
    suspend operator fun invoke(): Result<WalletModel?> =
        walletInfoRepository.getWalletInfo(keyProvider.provideConfigEntity())
}
