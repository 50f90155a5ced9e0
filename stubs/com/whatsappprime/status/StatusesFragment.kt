// Stands in for the host app's statuses tab.
package com.whatsappprime.status

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.ui.tint.FragmentHost
import app.ui.tint.StatusItem
import app.ui.tint.TintHelper
import com.mivivio.whatsappdelegate.StatusesFragmentDelegate
import com.whatsappprime.HomeActivity
import com.whatsappprime.R

class StatusesFragment : Fragment(), FragmentHost {
    private lateinit var delegate: StatusesFragmentDelegate
    var statusItems: MutableList<StatusItem>? = mutableListOf()
    val statusAdapter = StatusAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate = StatusesFragmentDelegate(this)
        (activity as? HomeActivity)?.delegate?.addChildFragmentDelegate(delegate.getTag(), delegate)
        delegate.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cc_fragment_statuses, container, false)
        TintHelper.setupCameraPlaceholder(view, view.findViewById<ImageView>(R.id.cc_status_camera_placeholder))
        view.findViewById<View>(R.id.cc_status_fab_camera).setOnClickListener { delegate.fabOnStatusCameraClick() }
        view.findViewById<View>(R.id.cc_status_fab_text).setOnClickListener { delegate.fabOnStatusTextEditClick() }
        val list = view.findViewById<ListView>(android.R.id.list)
        list.adapter = statusAdapter
        list.setOnItemClickListener { _, _, position, _ ->
            val item = statusAdapter.getItem(position)
            delegate.onStatusesItemClick(Intent("com.whatsappprime.action.VIEW_STATUS").putExtra("jid", item.jid))
        }
        delegate.onCreateView(view, savedInstanceState)
        return view
    }

    override fun onStart() {
        super.onStart()
        delegate.onStart()
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onDestroy() {
        delegate.onDestroy()
        super.onDestroy()
    }

    fun statusData(): List<StatusItem>? = statusItems

    override fun activityHost(): Activity? = activity

    fun openStatusIntent(intent: Intent) = startActivity(intent)

    class StatusAdapter(val fragment: StatusesFragment) : BaseAdapter() {
        override fun getCount(): Int = fragment.statusItems?.size ?: 0
        override fun getItem(position: Int): StatusItem = fragment.statusItems!![position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            ((convertView ?: TextView(parent.context)) as TextView).apply { text = getItem(position).jid }
    }
}
