/*
 * Gives the dashboard screen typed access to its nine required child views, among them a logout
 * button, a header card, a RecyclerView of shortcuts inside a swipe-to-refresh container, and
 * several status texts. inflate builds the tree from R.layout.activity_dashboard and passes it to
 * bind. bind finds each view by id and only then calls the private constructor, so a live instance
 * always holds all nine. A missing view stops binding with a NullPointerException that names it.
 */
package id.melritix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.melritix.app.R;

/**
 * A view binding for the layout file {@code res/layout/activity_dashboard.xml}.
 */
public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ConstraintLayout; the cast in bind requires the layout's top view
   * to be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnLogout;

  @NonNull
  public final CardView headerCard;

  @NonNull
  public final ImageView ivSchoolLogo;

  @NonNull
  public final RecyclerView rvShortcuts;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAppSubtitle;

  @NonNull
  public final TextView tvEmptyState;

  @NonNull
  public final TextView tvNetworkStatus;

  @NonNull
  public final TextView tvSchoolName;

  /**
   * Private so that instances come only from bind, which has already rejected null for every
   * argument.
   */
  private ActivityDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnLogout, @NonNull CardView headerCard, @NonNull ImageView ivSchoolLogo,
      @NonNull RecyclerView rvShortcuts, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvAppSubtitle, @NonNull TextView tvEmptyState,
      @NonNull TextView tvNetworkStatus, @NonNull TextView tvSchoolName) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.headerCard = headerCard;
    this.ivSchoolLogo = ivSchoolLogo;
    this.rvShortcuts = rvShortcuts;
    this.swipeRefresh = swipeRefresh;
    this.tvAppSubtitle = tvAppSubtitle;
    this.tvEmptyState = tvEmptyState;
    this.tvNetworkStatus = tvNetworkStatus;
    this.tvSchoolName = tvSchoolName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only decides whether the root is added to parent; parent is still passed to
   * inflate so its layout params apply to the root. With attachToParent true, parent must be
   * non-null or addView throws.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, btnLogout first and tvSchoolName last; id is reassigned before
    // every lookup, so after a break it holds the id that failed and the later views are never
    // searched.
    missingId: {
      id = R.id.btnLogout;
      ImageButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.headerCard;
      CardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.ivSchoolLogo;
      ImageView ivSchoolLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSchoolLogo == null) {
        break missingId;
      }

      id = R.id.rvShortcuts;
      RecyclerView rvShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (rvShortcuts == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvAppSubtitle;
      TextView tvAppSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSubtitle == null) {
        break missingId;
      }

      id = R.id.tvEmptyState;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.tvNetworkStatus;
      TextView tvNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tvSchoolName;
      TextView tvSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (tvSchoolName == null) {
        break missingId;
      }

      return new ActivityDashboardBinding((ConstraintLayout) rootView, btnLogout, headerCard,
          ivSchoolLogo, rvShortcuts, swipeRefresh, tvAppSubtitle, tvEmptyState, tvNetworkStatus,
          tvSchoolName);
    }
    // Turns the failing numeric id into its resource name for the message. Example: a layout
    // without rvShortcuts fails on the fourth check, and the message reports rvShortcuts by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
