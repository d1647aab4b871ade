/*
 * Binds each RankItem to one row of a BaseQuickAdapter list. Every row gets a rank number, gender
 * icon, bordered avatar, name, country, age and charm value. Rows with gender "female" also show
 * online status and a video-call button. All other rows show a level badge instead. Taps on the
 * video-call button are sent through the adapter's item-child-click mechanism along with the row's
 * position.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.AppContext
import com.example.config.AvatarModel
import com.example.config.LevelResources
import com.example.config.model.RankItem
import com.example.config.singleClick
import com.example.config.view.RoundBorderTransform

import lover.heart.date.sweet.sweetdate.R

class RankListAdapter(resId: Int, data: MutableList<RankItem>?) : BaseQuickAdapter<RankItem, BaseViewHolder>(resId, data) {
    override fun convert(holder: BaseViewHolder, item: RankItem) {
        // For any position, the shown rank is the adapter position plus 4: position 0 shows "4"
        // and position 5 shows "9".
        if (holder.adapterPosition >= 0 && holder.adapterPosition < 6) {
            holder.setText(R.id.rank_position, (holder.adapterPosition + 4).toString())
        } else {
            holder.setText(R.id.rank_position, (holder.adapterPosition + 4).toString())
        }
        // Any gender value other than "female", including null, gets the male icon.
        holder.getView<ImageView>(R.id.sex).setImageResource(if (item.gender == "female") com.example.config.R.drawable.profile_icon_female else com.example.config.R.drawable.profile_icon_male)
        // Loads through AvatarModel, with hunt4 shown while loading and on failure. The image gets
        // a 2-unit translucent white border.
        Glide.with(AppContext.getContext()).load(
            AvatarModel(item.avatar)
        ).placeholder(com.example.config.R.drawable.hunt4).error(com.example.config.R.drawable.hunt4)
            .transform(RoundBorderTransform(context, 2, Color.parseColor("#26FFFFFF"))).into(holder.getView<ImageView>(R.id.header))
        holder.setText(R.id.nick_name, item.nickname)
        holder.setText(R.id.location, item.country)
        holder.setText(R.id.age, item.age.toString())
        holder.setText(R.id.like_num, item.charmValue.toString())
        // The status starts hidden on every bind, so a recycled row keeps no previous item's status.
        holder.getView<LinearLayout>(R.id.status_layout).visibility = View.GONE
        // Both branches set every toggled view explicitly, so a recycled row never keeps the other
        // gender's layout.
        if (item.gender == "female") {
            holder.getView<LinearLayout>(R.id.two_age_layout).visibility = View.VISIBLE
            holder.getView<RelativeLayout>(R.id.charm_ll).visibility = View.GONE
            holder.getView<ImageView>(R.id.video_call).visibility = View.VISIBLE
            // A null status leaves status_layout hidden.
            item.girlOnlineStatus?.let { status ->
                when (status) {
                    "Online" -> {
                        holder.getView<LinearLayout>(R.id.status_layout).visibility = View.VISIBLE
                        holder.setText(R.id.status, item.girlOnlineStatus)
                        holder.setImageResource(R.id.status_icon, com.example.config.R.drawable.online)
                    }
                    "Living" -> {
                        holder.getView<LinearLayout>(R.id.status_layout).visibility = View.VISIBLE
                        holder.setImageResource(R.id.status_icon, com.example.config.R.drawable.living_image)
                        holder.setText(R.id.status, AppContext.getContext().getString(com.example.config.R.string.busy_status))
                    }
                    else -> {
                        holder.getView<LinearLayout>(R.id.status_layout).visibility = View.GONE
                    }
                }
            }
        } else {
            // Non-female rows show the level badge instead; a null level falls back to 0 for both
            // background and icon.
            holder.getView<ImageView>(R.id.video_call).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.two_age_layout).visibility = View.GONE
            holder.getView<RelativeLayout>(R.id.charm_ll).visibility = View.VISIBLE
            holder.setText(R.id.charm_num, item.userLevel)
            holder.setBackgroundResource(R.id.charm_num, LevelResources.levelBackground(item.level ?: 0))
            holder.setImageResource(R.id.charm_img, LevelResources.levelIcon(item.level ?: 0))
        }
        // The listener is set again on every bind. adapterPosition is read when the tap happens,
        // so it reports the row's current position rather than the one it had when bound.
        holder.getView<ImageView>(R.id.video_call)?.let { view ->
            view.singleClick {
                setOnItemChildClick(view, holder.adapterPosition)
            }
        }
    }
}
