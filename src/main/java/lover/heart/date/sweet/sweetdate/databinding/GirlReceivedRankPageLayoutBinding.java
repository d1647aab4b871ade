/*
 * Binds one inflated layout resource to a set of typed view references, so callers can reach each
 * child widget without doing their own id lookups. Callers get an instance from inflate, which
 * inflates the layout and can attach it to a parent, or from bind, which takes a hierarchy that
 * already exists; both routes end in bind. bind looks up 56 child views by resource id in a fixed
 * order. It then either hands all of them to the private constructor or throws at the first one it
 * cannot find. The resulting object holds only final references and keeps no other state.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.config.view.ViewPager2SwipeRefreshLayout;

import lover.heart.date.sweet.sweetdate.R;

/**
 * Holds the root view plus 56 child view references, each assigned once by the private
 * constructor. The only ways to create an instance are the static inflate and bind methods, and
 * bind confirms that every reference is non-null before construction.
 */
public final class GirlReceivedRankPageLayoutBinding implements ViewBinding {
  /**
   * The view that bind received, cast to ConstraintLayout; it is not found by id, and getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of nine views whose names start with charm: image, RelativeLayout container and number
   * text, each with the suffixes One, Three and Two. They are declared and looked up in
   * alphabetical order, so Three comes before Two.
   */
  @NonNull
  public final ImageView charmImgOne;

  @NonNull
  public final ImageView charmImgThree;

  @NonNull
  public final ImageView charmImgTwo;

  @NonNull
  public final RelativeLayout charmLlOne;

  @NonNull
  public final RelativeLayout charmLlThree;

  @NonNull
  public final RelativeLayout charmLlTwo;

  @NonNull
  public final TextView charmNumOne;

  @NonNull
  public final TextView charmNumThree;

  @NonNull
  public final TextView charmNumTwo;

  /**
   * Under standard ViewStub behavior, inflating the stub replaces it in the hierarchy and detaches
   * it. This field then still points at the detached stub, and a second inflate call on it throws
   * IllegalStateException. Keep the view returned by inflate if the inflated content is needed
   * later.
   */
  @NonNull
  public final ViewStub emptyRankVs;

  /**
   * Start of thirteen fields with the prefix one. The prefixes three and two below repeat the same
   * thirteen suffixes with the same widget types. bind requires every one of them, so removing any
   * one id from the layout for a single set makes bind throw.
   */
  @NonNull
  public final AppCompatTextView oneAge;

  @NonNull
  public final LinearLayout oneAgeLayout;

  @NonNull
  public final ImageView oneHeader;

  @NonNull
  public final LinearLayout oneHeartLayout;

  @NonNull
  public final AppCompatTextView oneHeartNum;

  @NonNull
  public final AppCompatTextView oneLocation;

  @NonNull
  public final LinearLayout oneLocationLayout;

  @NonNull
  public final TextView oneName;

  @NonNull
  public final ImageView oneSex;

  @NonNull
  public final AppCompatTextView oneStatus;

  @NonNull
  public final AppCompatImageView oneStatusIcon;

  @NonNull
  public final LinearLayout oneStatusLayout;

  @NonNull
  public final ImageView oneVideoCall;

  /**
   * Found by id like the rest; nothing in this class sets an adapter or a layout manager on it.
   */
  @NonNull
  public final RecyclerView rankList;

  @NonNull
  public final ViewPager2SwipeRefreshLayout rankRefresh;

  /**
   * Found below the root by findChildViewById, which skips the root itself, so this is a different
   * object from rootView and getRoot never returns it.
   */
  @NonNull
  public final ConstraintLayout rankRootLayout;

  @NonNull
  public final TextView rules;

  @NonNull
  public final AppCompatTextView threeAge;

  @NonNull
  public final LinearLayout threeAgeLayout;

  @NonNull
  public final ImageView threeHeader;

  @NonNull
  public final LinearLayout threeHeartLayout;

  @NonNull
  public final AppCompatTextView threeHeartNum;

  @NonNull
  public final AppCompatTextView threeLocation;

  @NonNull
  public final LinearLayout threeLocationLayout;

  @NonNull
  public final TextView threeName;

  @NonNull
  public final ImageView threeSex;

  @NonNull
  public final AppCompatTextView threeStatus;

  @NonNull
  public final AppCompatImageView threeStatusIcon;

  @NonNull
  public final LinearLayout threeStatusLayout;

  @NonNull
  public final ImageView threeVideoCall;

  /**
   * Three ConstraintLayout references that are looked up one by one. The binding records no
   * parent-child link between these and the one, two and three fields, so any nesting is known
   * only from the layout resource.
   */
  @NonNull
  public final ConstraintLayout topOne;

  @NonNull
  public final ConstraintLayout topThree;

  @NonNull
  public final ConstraintLayout topTwo;

  @NonNull
  public final AppCompatTextView twoAge;

  @NonNull
  public final LinearLayout twoAgeLayout;

  @NonNull
  public final ImageView twoHeader;

  @NonNull
  public final LinearLayout twoHeartLayout;

  @NonNull
  public final AppCompatTextView twoHeartNum;

  @NonNull
  public final AppCompatTextView twoLocation;

  @NonNull
  public final LinearLayout twoLocationLayout;

  @NonNull
  public final TextView twoName;

  @NonNull
  public final ImageView twoSex;

  @NonNull
  public final AppCompatTextView twoStatus;

  @NonNull
  public final AppCompatImageView twoStatusIcon;

  @NonNull
  public final LinearLayout twoStatusLayout;

  @NonNull
  public final ImageView twoVideoCall;

  /**
   * Private, so every instance passes through bind, which passes its arguments in the same
   * alphabetical order as these parameters. Many adjacent parameters share a type, so swapping two
   * of them in a call would still compile and would bind the wrong view.
   */
  private GirlReceivedRankPageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView charmImgOne, @NonNull ImageView charmImgThree, @NonNull ImageView charmImgTwo, @NonNull RelativeLayout charmLlOne, @NonNull RelativeLayout charmLlThree, @NonNull RelativeLayout charmLlTwo, @NonNull TextView charmNumOne, @NonNull TextView charmNumThree, @NonNull TextView charmNumTwo, @NonNull ViewStub emptyRankVs, @NonNull AppCompatTextView oneAge, @NonNull LinearLayout oneAgeLayout, @NonNull ImageView oneHeader, @NonNull LinearLayout oneHeartLayout, @NonNull AppCompatTextView oneHeartNum, @NonNull AppCompatTextView oneLocation, @NonNull LinearLayout oneLocationLayout, @NonNull TextView oneName, @NonNull ImageView oneSex, @NonNull AppCompatTextView oneStatus, @NonNull AppCompatImageView oneStatusIcon, @NonNull LinearLayout oneStatusLayout, @NonNull ImageView oneVideoCall, @NonNull RecyclerView rankList, @NonNull ViewPager2SwipeRefreshLayout rankRefresh, @NonNull ConstraintLayout rankRootLayout, @NonNull TextView rules, @NonNull AppCompatTextView threeAge, @NonNull LinearLayout threeAgeLayout, @NonNull ImageView threeHeader, @NonNull LinearLayout threeHeartLayout, @NonNull AppCompatTextView threeHeartNum, @NonNull AppCompatTextView threeLocation, @NonNull LinearLayout threeLocationLayout, @NonNull TextView threeName, @NonNull ImageView threeSex, @NonNull AppCompatTextView threeStatus, @NonNull AppCompatImageView threeStatusIcon, @NonNull LinearLayout threeStatusLayout, @NonNull ImageView threeVideoCall, @NonNull ConstraintLayout topOne, @NonNull ConstraintLayout topThree, @NonNull ConstraintLayout topTwo, @NonNull AppCompatTextView twoAge, @NonNull LinearLayout twoAgeLayout, @NonNull ImageView twoHeader, @NonNull LinearLayout twoHeartLayout, @NonNull AppCompatTextView twoHeartNum, @NonNull AppCompatTextView twoLocation, @NonNull LinearLayout twoLocationLayout, @NonNull TextView twoName, @NonNull ImageView twoSex, @NonNull AppCompatTextView twoStatus, @NonNull AppCompatImageView twoStatusIcon, @NonNull LinearLayout twoStatusLayout, @NonNull ImageView twoVideoCall) {
    this.rootView = rootView;
    this.charmImgOne = charmImgOne;
    this.charmImgThree = charmImgThree;
    this.charmImgTwo = charmImgTwo;
    this.charmLlOne = charmLlOne;
    this.charmLlThree = charmLlThree;
    this.charmLlTwo = charmLlTwo;
    this.charmNumOne = charmNumOne;
    this.charmNumThree = charmNumThree;
    this.charmNumTwo = charmNumTwo;
    this.emptyRankVs = emptyRankVs;
    this.oneAge = oneAge;
    this.oneAgeLayout = oneAgeLayout;
    this.oneHeader = oneHeader;
    this.oneHeartLayout = oneHeartLayout;
    this.oneHeartNum = oneHeartNum;
    this.oneLocation = oneLocation;
    this.oneLocationLayout = oneLocationLayout;
    this.oneName = oneName;
    this.oneSex = oneSex;
    this.oneStatus = oneStatus;
    this.oneStatusIcon = oneStatusIcon;
    this.oneStatusLayout = oneStatusLayout;
    this.oneVideoCall = oneVideoCall;
    this.rankList = rankList;
    this.rankRefresh = rankRefresh;
    this.rankRootLayout = rankRootLayout;
    this.rules = rules;
    this.threeAge = threeAge;
    this.threeAgeLayout = threeAgeLayout;
    this.threeHeader = threeHeader;
    this.threeHeartLayout = threeHeartLayout;
    this.threeHeartNum = threeHeartNum;
    this.threeLocation = threeLocation;
    this.threeLocationLayout = threeLocationLayout;
    this.threeName = threeName;
    this.threeSex = threeSex;
    this.threeStatus = threeStatus;
    this.threeStatusIcon = threeStatusIcon;
    this.threeStatusLayout = threeStatusLayout;
    this.threeVideoCall = threeVideoCall;
    this.topOne = topOne;
    this.topThree = topThree;
    this.topTwo = topTwo;
    this.twoAge = twoAge;
    this.twoAgeLayout = twoAgeLayout;
    this.twoHeader = twoHeader;
    this.twoHeartLayout = twoHeartLayout;
    this.twoHeartNum = twoHeartNum;
    this.twoLocation = twoLocation;
    this.twoLocationLayout = twoLocationLayout;
    this.twoName = twoName;
    this.twoSex = twoSex;
    this.twoStatus = twoStatus;
    this.twoStatusIcon = twoStatusIcon;
    this.twoStatusLayout = twoStatusLayout;
    this.twoVideoCall = twoVideoCall;
  }

  /**
   * Returns the root stored at construction, typed as ConstraintLayout rather than View, so
   * callers can use ConstraintLayout methods on it without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment. Under standard LayoutInflater behavior, the
   * root is then built without layout params derived from its layout_width and layout_height
   * attributes, because there is no parent to generate them.
   */
  @NonNull
  public static GirlReceivedRankPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent true needs a non-null parent, because the code calls
   * parent.addView directly. Passing null with true throws NullPointerException after the layout
   * has already been inflated.
   */
  @NonNull
  public static GirlReceivedRankPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching, so the returned View is the
    // layout's own root and not the parent. Passing parent still lets LayoutInflater build the
    // root's layout params from it. The addView below then does the attaching, and bind receives
    // the layout root.
    View root = inflater.inflate(R.layout.girl_received_rank_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end here, so the same missing-view check applies whether the hierarchy was
    // just inflated or supplied by the caller.
    return bind(root);
  }

  /**
   * Accepts any hierarchy, not only one made by inflate. Every one of the 56 ids must exist below
   * rootView, and rootView itself must be a ConstraintLayout. Otherwise bind throws:
   * NullPointerException for a missing id, ClassCastException for the wrong root type. It does not
   * inflate, add or remove any views.
   */
  @NonNull
  public static GirlReceivedRankPageLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is declared outside the labeled block so that,
    // after a break, it still names the view that failed, which the error message needs.
    int id;
    // A labeled block that serves as the single exit for every failed lookup. Any break jumps past
    // the return straight to the throw, while getting through all lookups returns normally, so the
    // throw runs only when a view is missing.
    missingId: {
      // Assigning id before each lookup is what keeps the error message accurate. If a lookup were
      // added without updating id first, a failure there would report the previous view's id.
      id = R.id.charm_img_one;
      // findChildViewById searches the hierarchy below rootView and skips rootView itself. Its
      // generic result is cast to the variable's type at this assignment, so a view with this id
      // but an incompatible class throws ClassCastException rather than yielding null.
      ImageView charmImgOne = ViewBindings.findChildViewById(rootView, id);
      // Stops at the first missing view, so when several ids are absent only the earliest in this
      // order is reported. For example, if both charm_num_two and rank_list were missing, the
      // message would name charm_num_two.
      if (charmImgOne == null) {
        break missingId;
      }

      id = R.id.charm_img_three;
      ImageView charmImgThree = ViewBindings.findChildViewById(rootView, id);
      if (charmImgThree == null) {
        break missingId;
      }

      id = R.id.charm_img_two;
      ImageView charmImgTwo = ViewBindings.findChildViewById(rootView, id);
      if (charmImgTwo == null) {
        break missingId;
      }

      id = R.id.charm_ll_one;
      RelativeLayout charmLlOne = ViewBindings.findChildViewById(rootView, id);
      if (charmLlOne == null) {
        break missingId;
      }

      id = R.id.charm_ll_three;
      RelativeLayout charmLlThree = ViewBindings.findChildViewById(rootView, id);
      if (charmLlThree == null) {
        break missingId;
      }

      id = R.id.charm_ll_two;
      RelativeLayout charmLlTwo = ViewBindings.findChildViewById(rootView, id);
      if (charmLlTwo == null) {
        break missingId;
      }

      id = R.id.charm_num_one;
      TextView charmNumOne = ViewBindings.findChildViewById(rootView, id);
      if (charmNumOne == null) {
        break missingId;
      }

      id = R.id.charm_num_three;
      TextView charmNumThree = ViewBindings.findChildViewById(rootView, id);
      if (charmNumThree == null) {
        break missingId;
      }

      id = R.id.charm_num_two;
      TextView charmNumTwo = ViewBindings.findChildViewById(rootView, id);
      if (charmNumTwo == null) {
        break missingId;
      }

      // A stub that has already been inflated is no longer in the hierarchy. Calling bind on such
      // a tree fails here, with the empty_rank_vs id in the message.
      id = R.id.empty_rank_vs;
      ViewStub emptyRankVs = ViewBindings.findChildViewById(rootView, id);
      if (emptyRankVs == null) {
        break missingId;
      }

      id = R.id.one_age;
      AppCompatTextView oneAge = ViewBindings.findChildViewById(rootView, id);
      if (oneAge == null) {
        break missingId;
      }

      id = R.id.one_age_layout;
      LinearLayout oneAgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneAgeLayout == null) {
        break missingId;
      }

      id = R.id.one_header;
      ImageView oneHeader = ViewBindings.findChildViewById(rootView, id);
      if (oneHeader == null) {
        break missingId;
      }

      id = R.id.one_heart_layout;
      LinearLayout oneHeartLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneHeartLayout == null) {
        break missingId;
      }

      id = R.id.one_heart_num;
      AppCompatTextView oneHeartNum = ViewBindings.findChildViewById(rootView, id);
      if (oneHeartNum == null) {
        break missingId;
      }

      id = R.id.one_location;
      AppCompatTextView oneLocation = ViewBindings.findChildViewById(rootView, id);
      if (oneLocation == null) {
        break missingId;
      }

      id = R.id.one_location_layout;
      LinearLayout oneLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneLocationLayout == null) {
        break missingId;
      }

      id = R.id.one_name;
      TextView oneName = ViewBindings.findChildViewById(rootView, id);
      if (oneName == null) {
        break missingId;
      }

      id = R.id.one_sex;
      ImageView oneSex = ViewBindings.findChildViewById(rootView, id);
      if (oneSex == null) {
        break missingId;
      }

      id = R.id.one_status;
      AppCompatTextView oneStatus = ViewBindings.findChildViewById(rootView, id);
      if (oneStatus == null) {
        break missingId;
      }

      id = R.id.one_status_icon;
      AppCompatImageView oneStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (oneStatusIcon == null) {
        break missingId;
      }

      id = R.id.one_status_layout;
      LinearLayout oneStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneStatusLayout == null) {
        break missingId;
      }

      id = R.id.one_video_call;
      ImageView oneVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (oneVideoCall == null) {
        break missingId;
      }

      id = R.id.rank_list;
      RecyclerView rankList = ViewBindings.findChildViewById(rootView, id);
      if (rankList == null) {
        break missingId;
      }

      // The view under rank_refresh must be a ViewPager2SwipeRefreshLayout or a subclass of it for
      // the cast at this assignment to succeed.
      id = R.id.rank_refresh;
      ViewPager2SwipeRefreshLayout rankRefresh = ViewBindings.findChildViewById(rootView, id);
      if (rankRefresh == null) {
        break missingId;
      }

      id = R.id.rank_root_layout;
      ConstraintLayout rankRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankRootLayout == null) {
        break missingId;
      }

      id = R.id.rules;
      TextView rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.three_age;
      AppCompatTextView threeAge = ViewBindings.findChildViewById(rootView, id);
      if (threeAge == null) {
        break missingId;
      }

      id = R.id.three_age_layout;
      LinearLayout threeAgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (threeAgeLayout == null) {
        break missingId;
      }

      id = R.id.three_header;
      ImageView threeHeader = ViewBindings.findChildViewById(rootView, id);
      if (threeHeader == null) {
        break missingId;
      }

      id = R.id.three_heart_layout;
      LinearLayout threeHeartLayout = ViewBindings.findChildViewById(rootView, id);
      if (threeHeartLayout == null) {
        break missingId;
      }

      id = R.id.three_heart_num;
      AppCompatTextView threeHeartNum = ViewBindings.findChildViewById(rootView, id);
      if (threeHeartNum == null) {
        break missingId;
      }

      id = R.id.three_location;
      AppCompatTextView threeLocation = ViewBindings.findChildViewById(rootView, id);
      if (threeLocation == null) {
        break missingId;
      }

      id = R.id.three_location_layout;
      LinearLayout threeLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (threeLocationLayout == null) {
        break missingId;
      }

      id = R.id.three_name;
      TextView threeName = ViewBindings.findChildViewById(rootView, id);
      if (threeName == null) {
        break missingId;
      }

      id = R.id.three_sex;
      ImageView threeSex = ViewBindings.findChildViewById(rootView, id);
      if (threeSex == null) {
        break missingId;
      }

      id = R.id.three_status;
      AppCompatTextView threeStatus = ViewBindings.findChildViewById(rootView, id);
      if (threeStatus == null) {
        break missingId;
      }

      id = R.id.three_status_icon;
      AppCompatImageView threeStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (threeStatusIcon == null) {
        break missingId;
      }

      id = R.id.three_status_layout;
      LinearLayout threeStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (threeStatusLayout == null) {
        break missingId;
      }

      id = R.id.three_video_call;
      ImageView threeVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (threeVideoCall == null) {
        break missingId;
      }

      id = R.id.top_one;
      ConstraintLayout topOne = ViewBindings.findChildViewById(rootView, id);
      if (topOne == null) {
        break missingId;
      }

      id = R.id.top_three;
      ConstraintLayout topThree = ViewBindings.findChildViewById(rootView, id);
      if (topThree == null) {
        break missingId;
      }

      id = R.id.top_two;
      ConstraintLayout topTwo = ViewBindings.findChildViewById(rootView, id);
      if (topTwo == null) {
        break missingId;
      }

      id = R.id.two_age;
      AppCompatTextView twoAge = ViewBindings.findChildViewById(rootView, id);
      if (twoAge == null) {
        break missingId;
      }

      id = R.id.two_age_layout;
      LinearLayout twoAgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoAgeLayout == null) {
        break missingId;
      }

      id = R.id.two_header;
      ImageView twoHeader = ViewBindings.findChildViewById(rootView, id);
      if (twoHeader == null) {
        break missingId;
      }

      id = R.id.two_heart_layout;
      LinearLayout twoHeartLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoHeartLayout == null) {
        break missingId;
      }

      id = R.id.two_heart_num;
      AppCompatTextView twoHeartNum = ViewBindings.findChildViewById(rootView, id);
      if (twoHeartNum == null) {
        break missingId;
      }

      id = R.id.two_location;
      AppCompatTextView twoLocation = ViewBindings.findChildViewById(rootView, id);
      if (twoLocation == null) {
        break missingId;
      }

      id = R.id.two_location_layout;
      LinearLayout twoLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoLocationLayout == null) {
        break missingId;
      }

      id = R.id.two_name;
      TextView twoName = ViewBindings.findChildViewById(rootView, id);
      if (twoName == null) {
        break missingId;
      }

      id = R.id.two_sex;
      ImageView twoSex = ViewBindings.findChildViewById(rootView, id);
      if (twoSex == null) {
        break missingId;
      }

      id = R.id.two_status;
      AppCompatTextView twoStatus = ViewBindings.findChildViewById(rootView, id);
      if (twoStatus == null) {
        break missingId;
      }

      id = R.id.two_status_icon;
      AppCompatImageView twoStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (twoStatusIcon == null) {
        break missingId;
      }

      id = R.id.two_status_layout;
      LinearLayout twoStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoStatusLayout == null) {
        break missingId;
      }

      // The last lookup; getting past it means all 56 child views were found.
      id = R.id.two_video_call;
      ImageView twoVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (twoVideoCall == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The cast of rootView happens only here, so a
      // root that is not a ConstraintLayout fails with ClassCastException after all child lookups
      // pass, not before. The arguments follow the constructor's parameter order exactly.
      return new GirlReceivedRankPageLayoutBinding((ConstraintLayout) rootView, charmImgOne,
          charmImgThree, charmImgTwo, charmLlOne, charmLlThree, charmLlTwo, charmNumOne,
          charmNumThree, charmNumTwo, emptyRankVs, oneAge, oneAgeLayout, oneHeader, oneHeartLayout,
          oneHeartNum, oneLocation, oneLocationLayout, oneName, oneSex, oneStatus, oneStatusIcon,
          oneStatusLayout, oneVideoCall, rankList, rankRefresh, rankRootLayout, rules, threeAge,
          threeAgeLayout, threeHeader, threeHeartLayout, threeHeartNum, threeLocation,
          threeLocationLayout, threeName, threeSex, threeStatus, threeStatusIcon, threeStatusLayout,
          threeVideoCall, topOne, topThree, topTwo, twoAge, twoAgeLayout, twoHeader,
          twoHeartLayout, twoHeartNum, twoLocation, twoLocationLayout, twoName, twoSex, twoStatus,
          twoStatusIcon, twoStatusLayout, twoVideoCall);
    }
    // getResourceName turns the integer id left over from the failed lookup into its full resource
    // name, in the form package:type/entry, so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the @NonNull promise on bind and inflate.
    // Callers that want to recover from a missing view must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
