/*
 * Holds a user's profile fields as plain strings and arranges them into labelled rows for display,
 * putting a dash in place of any blank value.
 */
package np.com.geniussystems.stb.account.model

import androidx.annotation.Keep

@Keep
data class PersonalInfo(
    val fullName: String,
    val username: String,
    val phoneNo: String,
    val email: String,
    val website: String,
    val city: String,
    val district: String,
    val province: String,
    val country: String,
    val address: String,
    val provider: String
) {
    /**
     * Returns four groups of label-value pairs sized three, one, three and three, in the fixed
     * order of the list literals.
     */
    fun getInfoRows(): List<List<Pair<String, String>>> {
        // ifBlank treats empty and whitespace-only strings alike, so an email of "  " shows as
        // "-".
        val notProvided = "-"
        return listOf(
            listOf(
                "Full Name" to fullName.ifBlank { notProvided },
                "Phone No." to phoneNo.ifBlank { notProvided },
                "Website" to website.ifBlank { notProvided }
            ),
            listOf(
                "Email" to email.ifBlank { notProvided }
            ),
            listOf(
                "City" to city.ifBlank { notProvided },
                "District" to district.ifBlank { notProvided },
                "Province" to province.ifBlank { notProvided }
            ),
            listOf(
                "Country" to country.ifBlank { notProvided },
                "Address" to address.ifBlank { notProvided },
                "Provider" to provider.ifBlank { notProvided }
            )
        )
    }
}
