package com.example.coin.ui.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.ToastHelper
import com.example.config.ViewUtils
import com.example.config.VipManager
import com.example.config.model.SkuModel
import com.example.config.singleClick
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.Disposable
import network.ApiClient

/**
 * A page of the coin popup: the coin packages of one coin type, from the server. The default
 * package (or the first) starts selected; a tap selects a package and reports it to the click
 * listener. Each selection is posted on RxBus as "BUY_COINS_SELECT_ITEM". The type's special
 * offer, if any, is reported apart and not listed.
 */
class PopCoinFragmentNew : Fragment() {
    /** The package selected, which the popup's buy button buys. */
    var selectedCoin: SkuModel? = null
        private set

    private var clickListener: ViewUtils.SkuClickListener? = null
    private var packages: List<SkuModel> = emptyList()
    private var loading: Disposable? = null
    private val adapter = CoinAdapter()

    /**
     * Read from the arguments on every access; requireArguments throws unless the fragment was
     * built by newInstance.
     */
    private val type: Int
        get() = requireArguments().getInt(ARG_TYPE)

    fun setClickListener(listener: ViewUtils.SkuClickListener?) {
        clickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@PopCoinFragmentNew.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, so a recreated view reloads the packages and selects again.
        loading = ApiClient.getCoinPackages().subscribe({ list ->
            val ofType = list.filter { it.coinType == type }
            // Special offers leave the list but are still looked up below in ofType. With no
            // ifDefault package the first one is selected; an empty list selects nothing and posts
            // nothing on RxBus.
            packages = ofType.filterNot { VipManager.isSpecialOffer(it) }
            (packages.firstOrNull { it.ifDefault } ?: packages.firstOrNull())?.let { select(it) }
            // Called on every load, with null when this type has no special offer.
            clickListener?.onSpecialOfferLoaded(ofType.firstOrNull { VipManager.isSpecialOffer(it) }, type)
        }, { error -> ToastHelper.show(error.message ?: getString(R.string.coin_packages_error)) })
    }

    /**
     * Disposing stops the load's callbacks from touching a view that no longer exists.
     */
    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private fun select(sku: SkuModel) {
        selectedCoin = sku
        // Every row is rebound because both the old and the new selected rows change.
        adapter.notifyDataSetChanged()
        RxBus.get().post("BUY_COINS_SELECT_ITEM", sku)
    }

    private inner class CoinAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = packages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pop_coin, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val sku = packages[position]
            val view = holder.itemView
            // Rows are reused, so the selected state is set on every bind, not only on the
            // selected row.
            view.isSelected = sku == selectedCoin
            // A package without a title shows its coin count instead.
            view.findViewById<TextView>(R.id.item_coin_title)?.text = sku.title ?: getString(R.string.coin_count, sku.coins)
            view.findViewById<TextView>(R.id.item_coin_price)?.text = VipManager.getPriceText(sku)
            // select runs first, so selectedCoin already holds the tapped package when onSkuClick
            // runs.
            view.singleClick {
                select(sku)
                clickListener?.onSkuClick(type, sku)
            }
        }
    }

    companion object {
        private const val ARG_TYPE = "type"

        /** The page of coin type [type]; source and discountRate are taken as callers pass them, the prices come from the server. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(type: Int, source: String?, discountRate: Double) = PopCoinFragmentNew().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }
}
