package com.example.PopuWindows

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.model.Girl
import com.example.config.model.SubstepDetail
import com.example.config.singleClick
import popupwindow.CustomPopupWindow

/** The app's small hint popups, each built on a context and shown by its caller. */
object PopuWindowsHint {
    /**
     * requireNotNull throws for a null context, so every builder below fails at once. The window
     * fills the screen in both directions.
     */
    private fun create(context: Context?, layout: Int): CustomPopupWindow {
        val view = LayoutInflater.from(requireNotNull(context)).inflate(layout, null)
        return CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Asks a user leaving a purchase to go on: "continue" closes the prompt and calls [onContinue],
     * "close" closes it and calls [onClose].
     */
    @JvmStatic
    fun createContinuePayPopup(context: Context?, onContinue: () -> Unit, onClose: () -> Unit): PopupWindow {
        val popup = create(context, R.layout.pop_continue_pay)
        // Each button closes the popup before its callback runs, so the callback always sees it
        // closed.
        popup.contentView.findViewById<View>(R.id.continue_pay)?.singleClick {
            popup.closeWindow()
            onContinue()
        }
        popup.contentView.findViewById<View>(R.id.continue_close)?.singleClick {
            popup.closeWindow()
            onClose()
        }
        return popup
    }

    /**
     * Before a video call to [girl]: offers VIP ([onVip]) or the call itself ([onCall]). Its caller
     * shows it at once, so it starts the video-call gate's interval (CommonConfig).
     */
    @JvmStatic
    fun createVideoCallVipPopup(context: Context?, girl: Girl, onVip: () -> Unit, onCall: () -> Unit): CustomPopupWindow {
        // The time is set when the popup is built, not when it is shown or tapped. Building it
        // without showing it still starts the interval.
        CommonConfig.instance.videoCallVipHintTime = System.currentTimeMillis()
        val popup = create(context, R.layout.pop_video_call_vip)
        // A null nickname appears as an empty name in the text.
        popup.contentView.findViewById<TextView>(R.id.video_call_vip_text)?.text =
            popup.contentView.context.getString(R.string.video_call_vip_text, girl.nickname.orEmpty())
        popup.contentView.findViewById<View>(R.id.video_call_vip_buy)?.singleClick {
            popup.closeWindow()
            onVip()
        }
        popup.contentView.findViewById<View>(R.id.video_call_vip_call)?.singleClick {
            popup.closeWindow()
            onCall()
        }
        return popup
    }

    /** Shows how an instalment package pays its coins out, step by step, with a button that buys it on Google Play. */
    @JvmStatic
    fun createInstallmentPopup(context: Context?, detail: SubstepDetail): CustomPopupWindow {
        val popup = create(context, R.layout.pop_installment)
        val view = popup.contentView
        view.findViewById<TextView>(R.id.installment_title)?.text =
            view.context.getString(R.string.installment_title, detail.totalCoins, detail.price.orEmpty())
        view.findViewById<TextView>(R.id.installment_steps)?.text = detail.steps.orEmpty()
            .joinToString("\n") { view.context.getString(R.string.installment_step, it.day, it.coins) }
        // A context that is not an Activity gives a null activity, so a found product then ends
        // with DEVELOPER_ERROR.
        val billing = BillingRepository(null, "installment", context as? android.app.Activity)
        billing.connect()
        // The billing connection lives as long as the popup: dismissing it ends the client and
        // drops the callback.
        popup.setOnDismissListener { billing.release() }
        view.findViewById<View>(R.id.installment_buy)?.singleClick {
            // The callback is null, so the purchase result reaches only analytics and the
            // unavailable toast.
            billing.setUserClick(true)
            billing.buyCoins(detail.goodsId, null)
        }
        view.findViewById<View>(R.id.installment_close)?.singleClick { popup.closeWindow() }
        return popup
    }
}
