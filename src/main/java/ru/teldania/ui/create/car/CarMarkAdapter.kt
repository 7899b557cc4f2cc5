package ru.teldania.ui.create.car

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.teldania.R
import ru.teldania.storage.realm.models.MarkModel

/**
 * Lists marks; a tap on a row passes that row's MarkModel to the listener.
 */
public class CarMarkAdapter(private val listener: MarkClickListener) : RecyclerView.Adapter<CarMarkAdapter.ViewHolder>() {

    private val mDataset: ArrayList<MarkModel> = ArrayList()

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    class ViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var title: TextView? = null
    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the caller's
     * list show only after another swap.
     */
    fun swapContent(list: List<MarkModel>) {
        mDataset.clear()
        mDataset.addAll(list)
        notifyDataSetChanged()
    }

    public override fun onCreateViewHolder(parent: ViewGroup,
                                           viewType: Int): CarMarkAdapter.ViewHolder {
        // create a new view
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mark_list, parent, false)

        val viewHolder = CarMarkAdapter.ViewHolder(view)
        // Throws if item_mark_list has no TextView with id title. This assignment is what keeps
        // title non-null in onBindViewHolder.
        viewHolder.title = view.findViewById<View>(R.id.title) as TextView

        return viewHolder
    }

    override fun onBindViewHolder(holder: CarMarkAdapter.ViewHolder, position: Int) {
        val params = holder.rootView.layoutParams as ViewGroup.MarginLayoutParams
        holder.rootView.setLayoutParams(params)

        val model: MarkModel = mDataset[position]

        // Set on every bind, so a recycled row reports the model it now shows.
        holder.rootView.setOnClickListener { listener.onClicked(model) }

        holder.title!!.text = model.title
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }

    interface MarkClickListener {
        fun onClicked(mark: MarkModel)
    }
}
