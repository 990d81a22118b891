/*
 * Holds typed references to the exam screen's views: a WebView, a header bar with exit and reload
 * buttons, title, network status and version texts, a progress bar, and a penalty overlay with its
 * own description text and unlock button. inflate builds the tree from
 * R.layout.activity_exam_web_view and forwards it to bind. bind requires all eleven child views
 * before it constructs an instance. The first missing one ends binding with a NullPointerException
 * that carries its resource name.
 */
package id.melritix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.melritix.app.R;

/**
 * A view binding for the layout file {@code res/layout/activity_exam_web_view.xml}.
 */
public final class ActivityExamWebViewBinding implements ViewBinding {
  /**
   * Private root; bind casts it to ConstraintLayout, so the layout's top view must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final Button btnUnlockPenalty;

  @NonNull
  public final LinearLayout headerBar;

  /**
   * Typed as LinearLayout, like headerBar; if the view with this id has another type, the
   * assignment in bind fails with a ClassCastException rather than a null check.
   */
  @NonNull
  public final LinearLayout penaltyOverlay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvExamTitle;

  @NonNull
  public final TextView tvNetworkStatus;

  @NonNull
  public final TextView tvPenaltyDescription;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final WebView webView;

  /**
   * Takes the root plus eleven views in the same order as the fields; only bind calls it, after
   * all null checks have passed.
   */
  private ActivityExamWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnExit,
      @NonNull ImageButton btnReload, @NonNull Button btnUnlockPenalty,
      @NonNull LinearLayout headerBar, @NonNull LinearLayout penaltyOverlay,
      @NonNull ProgressBar progressBar, @NonNull TextView tvExamTitle,
      @NonNull TextView tvNetworkStatus, @NonNull TextView tvPenaltyDescription,
      @NonNull TextView tvVersion, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnReload = btnReload;
    this.btnUnlockPenalty = btnUnlockPenalty;
    this.headerBar = headerBar;
    this.penaltyOverlay = penaltyOverlay;
    this.progressBar = progressBar;
    this.tvExamTitle = tvExamTitle;
    this.tvNetworkStatus = tvNetworkStatus;
    this.tvPenaltyDescription = tvPenaltyDescription;
    this.tvVersion = tvVersion;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root has no parent and gets no layout params from
   * one.
   */
  @NonNull
  public static ActivityExamWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true the root is then added by addView,
    // which throws if parent is null.
    View root = inflater.inflate(R.layout.activity_exam_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExamWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups in field order, from btnExit to webView; each one first writes id, so a break
    // leaves id on the absent view and skips the rest.
    missingId: {
      id = R.id.btnExit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnReload;
      ImageButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.btnUnlockPenalty;
      Button btnUnlockPenalty = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlockPenalty == null) {
        break missingId;
      }

      id = R.id.headerBar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.penaltyOverlay;
      LinearLayout penaltyOverlay = ViewBindings.findChildViewById(rootView, id);
      if (penaltyOverlay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvExamTitle;
      TextView tvExamTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExamTitle == null) {
        break missingId;
      }

      id = R.id.tvNetworkStatus;
      TextView tvNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tvPenaltyDescription;
      TextView tvPenaltyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPenaltyDescription == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityExamWebViewBinding((ConstraintLayout) rootView, btnExit, btnReload,
          btnUnlockPenalty, headerBar, penaltyOverlay, progressBar, tvExamTitle, tvNetworkStatus,
          tvPenaltyDescription, tvVersion, webView);
    }
    // Example: if webView is absent, all ten earlier checks pass, the eleventh breaks, and the
    // message names webView's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
