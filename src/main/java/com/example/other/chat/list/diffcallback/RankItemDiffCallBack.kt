/*
 * Supplies DiffUtil with the rules for comparing an old and a new snapshot of RankItem lists. Two
 * entries are the same row when both udid and deviceId match. A matched row counts as unchanged
 * only when its nickname, country, online status, charm value, gender and avatar URL all agree.
 * Positions outside either list answer false, and each decision is logged under TAG.
 */
package com.example.other.chat.list.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.ImageUrl
import com.example.config.Logger
import com.example.config.model.RankItem

class RankItemDiffCallBack(
    private val olddatas: List<RankItem>,
    private val newDatas: List<RankItem>
) : DiffUtil.Callback() {
    val TAG = "RankItemDiffCallBack"
    override fun getOldListSize(): Int = olddatas.size

    override fun getNewListSize(): Int = newDatas.size

    //    判断两个对象是否是相同的item

    //    true为同一个item
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Any position outside either list makes the pair count as different rows, so a bad index
        // never reaches get().
        if (oldItemPosition >= 0 && newItemPosition >= 0 && oldItemPosition < olddatas.size && newItemPosition < newDatas.size) {
            val oldItem = olddatas.get(oldItemPosition)
            val newItem = newDatas.get(newItemPosition)

            //    以udid和deviceId作为唯一分辨标志，系统会根据这个方法来判断item是否相同还是不同的item
            if (newItem != null && newItem.udid == oldItem?.udid && newItem.deviceId == oldItem?.deviceId) {
                Logger.log(TAG, "areItemsTheSame true oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
                return true
            }
        }
        Logger.log(TAG, "areItemsTheSame false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
        return false
    }

    //    判断同一个item的内容是否发生了变化
//    true 表示没有发生变化
//    执行这个方法的前提是areItemsTheSame返回true才执行
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition >= 0 && newItemPosition >= 0 && oldItemPosition < olddatas.size && newItemPosition < newDatas.size) {
            val oldItem = olddatas.get(oldItemPosition)
            val newItem = newDatas.get(newItemPosition)
            // A difference in any of these five fields ends the check as changed, before the
            // avatars are looked at.
            if (newItem?.nickname != oldItem?.nickname || newItem?.country != oldItem?.country ||
                newItem?.girlOnlineStatus != oldItem?.girlOnlineStatus || newItem?.charmValue != oldItem?.charmValue ||
                newItem?.gender != oldItem?.gender
            ) {
                Logger.log(
                    TAG,
                    "areContentsTheSame 1 false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition"
                )
                return false
            }
            // Two non-empty avatars are compared after ImageUrl normalises them, so different raw
            // strings that give the same URL count as equal. If exactly one side is null or empty,
            // the row counts as changed. If both are empty, the row stays unchanged.
            if (!oldItem?.avatar.isNullOrEmpty() && !newItem?.avatar.isNullOrEmpty()) {
                if(ImageUrl(oldItem?.avatar).toStringUrl() != ImageUrl(newItem?.avatar).toStringUrl()){
                    Logger.log(
                        TAG,
                        "areContentsTheSame 2 false ${oldItem?.avatar}  ${newItem?.avatar}")
                    return false
                }
            } else if (oldItem?.avatar.isNullOrEmpty() && !newItem?.avatar.isNullOrEmpty()) {
                return false
            } else if (!oldItem?.avatar.isNullOrEmpty() && newItem?.avatar.isNullOrEmpty()) {
                return false
            }
        } else {
            // Same bounds rule as areItemsTheSame: an index out of range always reports changed
            // content.
            Logger.log(TAG, "areContentsTheSame 6 false")
            return false
        }

        Logger.log(TAG, "areContentsTheSame 5 true oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
        return true
    }

    /**
     * The base implementation returns null, so a changed row gets a full rebind instead of a
     * partial payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
