package id

/** The last searches (newest first, at most five). */
interface SearchHistoryRepository {
    suspend fun clearSearchHistories()
    suspend fun addToSearchHistory(query: String)
    suspend fun getSearchHistories(): Result<List<String>>
}
