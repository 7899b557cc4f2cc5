package ru.teldania.ui.create.car

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.teldania.R
import ru.teldania.storage.realm.models.CarModel

public class CarModelAdapter(private val listener: CarClickListener) : RecyclerView.Adapter<CarModelAdapter.ViewHolder>() {

    private val mDataset: ArrayList<CarModel> = ArrayList()

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    class ViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var title: TextView? = null
    }

    fun swapContent(list: List<CarModel>) {
        mDataset.clear()
        mDataset.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Reuses the mark row layout, so that layout must keep both the title and chevron ids.
     */
    public override fun onCreateViewHolder(parent: ViewGroup,
                                           viewType: Int): CarModelAdapter.ViewHolder {
        // create a new view
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mark_list, parent, false)

        val viewHolder = CarModelAdapter.ViewHolder(view)
        viewHolder.title = view.findViewById<View>(R.id.title) as TextView

        // Hidden once when the holder is made. onBindViewHolder never changes it, so every model
        // row stays without a chevron.
        val chevron: View = view.findViewById(R.id.chevron)
        chevron.visibility = View.GONE

        return viewHolder
    }

    override fun onBindViewHolder(holder: CarModelAdapter.ViewHolder, position: Int) {
        // RecyclerView row params extend MarginLayoutParams, so this cast holds for rows it
        // attaches.
        val params = holder.rootView.layoutParams as ViewGroup.MarginLayoutParams
        holder.rootView.setLayoutParams(params)

        val model: CarModel = mDataset[position]

        // Set on every bind, so a recycled row reports the model it now shows.
        holder.rootView.setOnClickListener { listener.onClicked(model) }

        holder.title!!.text = model.title
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }

    interface CarClickListener {
        fun onClicked(model: CarModel)
    }
}
