/*
 * Binds the password verification dialog, whose CardView root holds a title, a password field
 * inside its TextInputLayout, a progress bar, and cancel and verify buttons. inflate creates the
 * tree from R.layout.dialog_password_verification and passes it to bind. bind must find all six
 * child views before the private constructor runs. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package id.melritix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import id.melritix.app.R;

/**
 * A view binding for the layout file {@code res/layout/dialog_password_verification.xml}.
 */
public final class DialogPasswordVerificationBinding implements ViewBinding {
  /**
   * The root is a CardView here rather than a ConstraintLayout, and getRoot returns it with that
   * type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnVerify;

  /**
   * The edit field and its TextInputLayout are separate fields, each looked up by its own id, so
   * both must be present for binding to succeed.
   */
  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogPasswordVerificationBinding(@NonNull CardView rootView,
      @NonNull Button btnCancel, @NonNull Button btnVerify, @NonNull TextInputEditText etPassword,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilPassword,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnVerify = btnVerify;
    this.etPassword = etPassword;
    this.progressBar = progressBar;
    this.tilPassword = tilPassword;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, then adds the root to parent only when asked; parent must be non-null in
   * that case, or addView throws.
   */
  @NonNull
  public static DialogPasswordVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_password_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: btnCancel, btnVerify, etPassword, progressBar, tilPassword,
    // tvDialogTitle. id always holds the one being checked, so a break reports exactly that view.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast fails with a ClassCastException if the
      // root is not a CardView.
      return new DialogPasswordVerificationBinding((CardView) rootView, btnCancel, btnVerify,
          etPassword, progressBar, tilPassword, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
