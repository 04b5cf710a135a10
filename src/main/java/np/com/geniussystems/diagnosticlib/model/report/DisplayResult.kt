/*
 * Collects ResultMessage entries under a report ID; both add overloads append to the same mutable
 * list in call order.
 */
package np.com.geniussystems.diagnosticlib.model.report

import androidx.annotation.Keep

@Keep
data class DisplayResult(
    var reportID: String = "",
    val displayResult: MutableList<ResultMessage> = mutableListOf()
){

    fun add(result: ResultMessage){
        displayResult.add(result)
    }

    fun add(results: List<ResultMessage>){
        displayResult.addAll(results)
    }
}
