/*
 * Binds a fixed list of key labels to RecyclerView rows; each row shows its label and passes its
 * clicks, with the clicked view and that label, to the callback given at construction.
 */
package keypad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import np.com.geniussystems.android.stb.lib.login.R

/**
 * An on-screen keypad: one focusable key per entry of keys. A click reports the key's view and
 * its label.
 */
class KeypadAdapter(
    private val keys: List<String>,
    private val onClick: (Any?, String) -> Unit
) : RecyclerView.Adapter<KeypadAdapter.KeyHolder>() {

    class KeyHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A layout without the keypadKey view fails here, when the holder is created.
         */
        val label: TextView = view.findViewById(R.id.keypadKey)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder =
        KeyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_keypad_key, parent, false))

    override fun onBindViewHolder(holder: KeyHolder, position: Int) {
        val key = keys[position]
        holder.label.text = key
        // The listener is set again on each bind, so a recycled row reports the label of its
        // current position, not the one it showed before.
        holder.itemView.setOnClickListener { onClick(it, key) }
    }

    override fun getItemCount(): Int = keys.size
}
