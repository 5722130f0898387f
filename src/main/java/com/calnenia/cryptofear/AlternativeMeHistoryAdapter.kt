/*
 * Binds a list of index entries to RecyclerView rows. Each row inflates the history_item layout
 * and gets the date, index value and classification of the entry at its position. The adapter
 * keeps the list it was given rather than a copy, so a caller that changes that list in place must
 * call a notify method to redraw the rows.
 */
package com.calnenia.cryptofear

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Data
import java.text.SimpleDateFormat

class AlternativeMeHistoryAdapter(private val dataSet: List<Data>) :
    RecyclerView.Adapter<AlternativeMeHistoryAdapter.AlternativeMeHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlternativeMeHistoryViewHolder {
        val view = (LayoutInflater.from(parent.context)
            .inflate(R.layout.history_item, parent, false) as ConstraintLayout)

        return AlternativeMeHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: AlternativeMeHistoryViewHolder, position: Int) {
        // The views are looked up by id on every bind because the holder caches nothing. The date
        // uses the device's default date style and locale.
        holder.itemView.findViewById<TextView>(R.id.date).text =
            SimpleDateFormat.getDateInstance().format(dataSet[position].timestamp)
        holder.itemView.findViewById<TextView>(R.id.index).text = dataSet[position].value.toString()
        holder.itemView.findViewById<TextView>(R.id.classification).text = dataSet[position].valueClassification
    }

    override fun getItemCount() = dataSet.size

    /**
     * The holder has no fields of its own, and all view access goes through itemView.
     */
    class AlternativeMeHistoryViewHolder(constraintLayout: ConstraintLayout) : RecyclerView.ViewHolder(constraintLayout)

}
