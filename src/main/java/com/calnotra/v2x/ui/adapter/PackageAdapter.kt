/*
 * Binds a list of node packages to RecyclerView rows. Each row shows the package name, remaining
 * traffic, node count and next due date. A single click callback receives the row's position.
 */
package com.calnotra.v2x.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnotra.v2x.R
import com.calnotra.v2x.extension.toTrafficString
import com.calnotra.v2x.model.GetNodesResponse

class PackageAdapter(val context: Context, val data: ArrayList<GetNodesResponse.Package>) :
    RecyclerView.Adapter<PackageAdapter.PackageViewHolder>() {

    /**
     * Looks up the four row TextViews once per inflated view so that binding only sets text;
     * trafficLeft resolves its id from the cloudnet module's R class.
     */
    open class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packageName: TextView = itemView.findViewById(R.id.packageName)
        val trafficLeft: TextView = itemView.findViewById(com.calnotra.v2x.cloudnet.R.id.trafficLeft)
        val nodesCount: TextView = itemView.findViewById(R.id.nodesCount)
        val expireDate: TextView = itemView.findViewById(R.id.expireDate)
    }


    /**
     * Starts as a no-op, so a click before setOnItemClickListener is called does nothing.
     */
    private var mOnItemClickListener: (Int) -> Unit = {}

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_package, parent, false)
        return PackageViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val pack = data[position]
        holder.packageName.text = pack.`package`

        // Remaining traffic is total minus used, formatted by toTrafficString; for example,
        // traffic 1000 with usage 400 shows the formatted form of 600.
        holder.trafficLeft.text = (pack.traffic.toLong() - pack.usage).toTrafficString()
        holder.nodesCount.text = pack.parsedNodes.size.toString()
        holder.expireDate.text = pack.nextDueDate

        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, not looked up at click time.
            mOnItemClickListener(position)
        }
    }
}
