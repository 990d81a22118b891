/*
 * Wraps the activation screen's view tree in one object whose final fields hold each named child
 * view, so callers need no lookups of their own. inflate builds the tree from
 * R.layout.activity_activation and hands it to bind, or bind can be called directly on a tree that
 * already exists. bind checks each required view and fails fast on the first one it cannot find.
 * Because the constructor is private, an instance exists only once all eight views have been
 * found.
 */
package id.melritix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import id.melritix.app.R;

/**
 * A view binding for the layout file {@code res/layout/activity_activation.xml}.
 */
public final class ActivityActivationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the incoming view to ConstraintLayout, so
   * a layout with any other root type ends in a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final Button btnScanQr;

  @NonNull
  public final TextInputEditText etActivationCode;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilActivationCode;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final TextView tvAppTitle;

  private ActivityActivationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnActivate,
      @NonNull Button btnScanQr, @NonNull TextInputEditText etActivationCode,
      @NonNull ImageView ivLogo, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout tilActivationCode, @NonNull TextView tvAppDesc,
      @NonNull TextView tvAppTitle) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnScanQr = btnScanQr;
    this.etActivationCode = etActivationCode;
    this.ivLogo = ivLogo;
    this.progressBar = progressBar;
    this.tilActivationCode = tilActivationCode;
    this.tvAppDesc = tvAppDesc;
    this.tvAppTitle = tvAppTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root gets no layout params from
   * one, and nothing is attached.
   */
  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so a given parent still supplies layout params for the root, and
    // any attaching happens below; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivationBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when a check breaks out of this labeled block,
    // id names the view that was not found; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.btnActivate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      Button btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.etActivationCode;
      TextInputEditText etActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (etActivationCode == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilActivationCode;
      TextInputLayout tilActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (tilActivationCode == null) {
        break missingId;
      }

      id = R.id.tvAppDesc;
      TextView tvAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDesc == null) {
        break missingId;
      }

      id = R.id.tvAppTitle;
      TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppTitle == null) {
        break missingId;
      }

      return new ActivityActivationBinding((ConstraintLayout) rootView, btnActivate, btnScanQr,
          etActivationCode, ivLogo, progressBar, tilActivationCode, tvAppDesc, tvAppTitle);
    }
    // Example: a layout lacking tvAppDesc passes the first six checks and breaks at the seventh,
    // and the message ends with that id's resource name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
