/*
 * Holds typed references to sixteen named children of rank_list_item_layout, plus its
 * ConstraintLayout root. inflate creates the view tree and passes it to bind, which resolves each
 * id in field order and builds the object only if every lookup succeeds. All fields are final and
 * set once in the private constructor, so one binding always refers to the views of a single
 * inflated tree.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lover.heart.date.sweet.sweetdate.R;

public final class RankListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * age, location and status are typed AppCompatTextView, so the views under these ids must be
   * that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView age;

  @NonNull
  public final ImageView charmImg;

  /**
   * charmLl is a RelativeLayout container. charm_img and charm_num are still found by searching
   * from the root, not from inside charmLl.
   */
  @NonNull
  public final RelativeLayout charmLl;

  @NonNull
  public final TextView charmNum;

  @NonNull
  public final ImageView header;

  @NonNull
  public final TextView likeNum;

  @NonNull
  public final AppCompatTextView location;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TextView rankPosition;

  @NonNull
  public final ImageView sex;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final LinearLayout twoAgeLayout;

  @NonNull
  public final ImageView videoCall;

  /**
   * Being private, the constructor is reached only through bind, which passes it only arguments
   * that were checked for null.
   */
  private RankListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView age, @NonNull ImageView charmImg,
      @NonNull RelativeLayout charmLl, @NonNull TextView charmNum, @NonNull ImageView header,
      @NonNull TextView likeNum, @NonNull AppCompatTextView location,
      @NonNull LinearLayout locationLayout, @NonNull TextView nickName,
      @NonNull TextView rankPosition, @NonNull ImageView sex,
      @NonNull AppCompatTextView status, @NonNull AppCompatImageView statusIcon,
      @NonNull LinearLayout statusLayout, @NonNull LinearLayout twoAgeLayout,
      @NonNull ImageView videoCall) {
    this.rootView = rootView;
    this.age = age;
    this.charmImg = charmImg;
    this.charmLl = charmLl;
    this.charmNum = charmNum;
    this.header = header;
    this.likeNum = likeNum;
    this.location = location;
    this.locationLayout = locationLayout;
    this.nickName = nickName;
    this.rankPosition = rankPosition;
    this.sex = sex;
    this.status = status;
    this.statusIcon = statusIcon;
    this.statusLayout = statusLayout;
    this.twoAgeLayout = twoAgeLayout;
    this.videoCall = videoCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so layout params from a container are not
    // applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by addView rather than by the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.rank_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankListItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only the first missing view, in field order, is reported. For example, a layout lacking both
    // sex and video_call throws naming sex, and video_call is never looked up.
    missingId: {
      id = R.id.age;
      // findChildViewById searches the views below rootView. The assignment casts the result to
      // AppCompatTextView, so a view of another class here fails with ClassCastException instead
      // of taking the null path.
      AppCompatTextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      id = R.id.charm_img;
      ImageView charmImg = ViewBindings.findChildViewById(rootView, id);
      if (charmImg == null) {
        break missingId;
      }

      id = R.id.charm_ll;
      RelativeLayout charmLl = ViewBindings.findChildViewById(rootView, id);
      if (charmLl == null) {
        break missingId;
      }

      id = R.id.charm_num;
      TextView charmNum = ViewBindings.findChildViewById(rootView, id);
      if (charmNum == null) {
        break missingId;
      }

      id = R.id.header;
      ImageView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.like_num;
      TextView likeNum = ViewBindings.findChildViewById(rootView, id);
      if (likeNum == null) {
        break missingId;
      }

      id = R.id.location;
      AppCompatTextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.location_layout;
      LinearLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.rank_position;
      TextView rankPosition = ViewBindings.findChildViewById(rootView, id);
      if (rankPosition == null) {
        break missingId;
      }

      id = R.id.sex;
      ImageView sex = ViewBindings.findChildViewById(rootView, id);
      if (sex == null) {
        break missingId;
      }

      id = R.id.status;
      AppCompatTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_icon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.two_age_layout;
      LinearLayout twoAgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoAgeLayout == null) {
        break missingId;
      }

      id = R.id.video_call;
      ImageView videoCall = ViewBindings.findChildViewById(rootView, id);
      if (videoCall == null) {
        break missingId;
      }

      // Several arguments share a type: age, location and status are AppCompatTextView, and
      // charmNum, likeNum, nickName and rankPosition are TextView. Swapping any two of them would
      // still compile but would bind the wrong views, so the order must match the constructor's
      // parameters.
      return new RankListItemLayoutBinding((ConstraintLayout) rootView, age, charmImg, charmLl,
          charmNum, header, likeNum, location, locationLayout, nickName, rankPosition, sex, status,
          statusIcon, statusLayout, twoAgeLayout, videoCall);
    }
    // Reached only through a break above, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
