/*
 * Binds one shortcut card from R.layout.item_shortcut and exposes its icon, title, description,
 * entry and exit password badges, and start-exam button. Each call to inflate produces a fresh
 * tree and a fresh binding. bind checks that all six child views exist before the private
 * constructor runs. A missing view ends binding with a NullPointerException that names it.
 */
package id.melritix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.melritix.app.R;

/**
 * A view binding for the layout file {@code res/layout/item_shortcut.xml}.
 */
public final class ItemShortcutBinding implements ViewBinding {
  /**
   * CardView root returned by getRoot; bind's cast needs the item's top view to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView badgeEntryPassword;

  @NonNull
  public final TextView badgeExitPassword;

  @NonNull
  public final Button btnStartExam;

  @NonNull
  public final ImageView ivShortcutIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private ItemShortcutBinding(@NonNull CardView rootView, @NonNull TextView badgeEntryPassword,
      @NonNull TextView badgeExitPassword, @NonNull Button btnStartExam,
      @NonNull ImageView ivShortcutIcon, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.badgeEntryPassword = badgeEntryPassword;
    this.badgeExitPassword = badgeExitPassword;
    this.btnStartExam = btnStartExam;
    this.ivShortcutIcon = ivShortcutIcon;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the card that parent's layout params without
   * adding it. Passing true adds it right away and fails with a NullPointerException on a null
   * parent.
   */
  @NonNull
  public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortcutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view; badgeEntryPassword is checked first and tvTitle last.
    missingId: {
      id = R.id.badgeEntryPassword;
      TextView badgeEntryPassword = ViewBindings.findChildViewById(rootView, id);
      if (badgeEntryPassword == null) {
        break missingId;
      }

      id = R.id.badgeExitPassword;
      TextView badgeExitPassword = ViewBindings.findChildViewById(rootView, id);
      if (badgeExitPassword == null) {
        break missingId;
      }

      id = R.id.btnStartExam;
      Button btnStartExam = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExam == null) {
        break missingId;
      }

      id = R.id.ivShortcutIcon;
      ImageView ivShortcutIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivShortcutIcon == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemShortcutBinding((CardView) rootView, badgeEntryPassword, badgeExitPassword,
          btnStartExam, ivShortcutIcon, tvDescription, tvTitle);
    }
    // Example: with badgeExitPassword missing, the first check passes, the second breaks, and the
    // message names badgeExitPassword rather than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
