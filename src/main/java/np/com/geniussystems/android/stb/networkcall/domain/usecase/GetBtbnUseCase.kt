/*
 * Fetches the BtbnModel for a BtbnEntity by passing the entity's id to the repository in its
 * remote URL slot. The repository's Result is returned unchanged.
 */
package np.com.geniussystems.android.stb.networkcall.domain.usecase

import np.com.geniussystems.android.stb.networkcall.data.model.btbn.BtbnModel
import np.com.geniussystems.android.stb.networkcall.domain.entity.BtbnEntity
import np.com.geniussystems.android.stb.networkcall.domain.repository.btbn.BtbnRepository

class GetBtbnUseCase(private val btbnRepository: BtbnRepository) {
    suspend operator fun invoke(entity: BtbnEntity): Result<BtbnModel> = btbnRepository.getBtbnService(entity.id)
}
