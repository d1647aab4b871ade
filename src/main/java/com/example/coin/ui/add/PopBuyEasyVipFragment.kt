/*
 * Builds a page from its arguments alone: newInstance packs the sources, opening channel, price
 * and tier, and onCreateView reads them back into a title and one bullet per source.
 */
package com.example.coin.ui.add

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.example.config.R

/**
 * One page of the VIP popup's pager: the tier with its price, then the sources it unlocks, the
 * one that opened the popup in red.
 */
class PopBuyEasyVipFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val page = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 24, 48, 24) }
        // A null or missing tier gives an empty name; otherwise only the first letter is raised,
        // so "gold" shows as "Gold".
        val tier = args.getString("vipType").orEmpty().replaceFirstChar { it.uppercase() }
        page.addView(TextView(inflater.context).apply {
            text = getString(R.string.vip_page_title, tier, args.getString("price")); textSize = 18f; setTextColor(Color.BLACK)
        })
        // sources is read as a list printed by toString: "[chat, call]" loses its brackets and
        // splits into "chat" and "call", while "[]" leaves one empty piece that the filter drops,
        // so it shows no lines.
        for (source in args.getString("sources").orEmpty().trim('[', ']').split(", ").filter { it.isNotEmpty() }) {
            page.addView(TextView(inflater.context).apply {
                text = "• $source"
                setTextColor(if (source == args.getString("sourceChannel")) Color.RED else Color.DKGRAY)
            })
        }
        return page
    }

    companion object {
        fun newInstance(sources: String, sourceChannel: String?, price: String?, vipType: String) = PopBuyEasyVipFragment().apply {
            arguments = bundleOf("sources" to sources, "sourceChannel" to sourceChannel, "price" to price, "vipType" to vipType)
        }
    }
}
