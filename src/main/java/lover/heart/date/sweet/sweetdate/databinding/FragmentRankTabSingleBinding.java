/*
 * Binds the fragment_rank_tab_single layout. inflate builds the views and bind looks up the
 * ViewPager2 pager and the MagicIndicator rank_tab below the root, keeping them as public final
 * fields. The lookups run in that order, and the first missing one stops the search and is named
 * in a NullPointerException. Only when both are found is the root cast to ConstraintLayout and the
 * binding built.
 */
package lover.heart.date.sweet.sweetdate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import lover.heart.date.sweet.sweetdate.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentRankTabSingleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final MagicIndicator rankTab;

  private FragmentRankTabSingleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 pager, @NonNull MagicIndicator rankTab) {
    this.rootView = rootView;
    this.pager = pager;
    this.rankTab = rankTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankTabSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankTabSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the view is attached by addView instead,
    // so parent must be non-null when that flag is true.
    View root = inflater.inflate(R.layout.fragment_rank_tab_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankTabSingleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pager;
      // The result is cast to the variable's type, so a view of another class under this id throws
      // ClassCastException rather than returning null.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rank_tab;
      MagicIndicator rankTab = ViewBindings.findChildViewById(rootView, id);
      if (rankTab == null) {
        break missingId;
      }

      // The root cast happens only after both children are found, so a missing child is reported
      // before any ClassCastException from the root.
      return new FragmentRankTabSingleBinding((ConstraintLayout) rootView, pager, rankTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
