/*
 * Loads the Khalti config with no arguments and is bound in PackageListModule.
 */
package np.com.geniussystems.android.stb.networkcall.domain.repository.khalti_config

import np.com.geniussystems.android.stb.networkcall.data.model.wallet.KhaltiConfigModel

interface KhaltiConfigRepository {
    suspend fun getKhaltiConfig(): Result<KhaltiConfigModel>
}
