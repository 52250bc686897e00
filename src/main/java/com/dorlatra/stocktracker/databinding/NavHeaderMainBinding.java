/*
 * Holds typed references to the two Buttons, the ImageView and the three TextViews of the
 * nav_header_main layout, under a LinearLayout root. Both inflate methods pass their inflated tree
 * to bind. bind checks six required children in a fixed order and either returns the filled holder
 * or throws, naming the first one not found.
 */
package com.dorlatra.stocktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlatra.stocktracker.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button elitemember;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final Button signinButton;

  @NonNull
  public final TextView textElite;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textName;

  /**
   * Only bind calls this, after every lookup has returned a view, so no field is ever null.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull Button elitemember,
      @NonNull ImageView imgProfile, @NonNull Button signinButton, @NonNull TextView textElite,
      @NonNull TextView textEmail, @NonNull TextView textName) {
    this.rootView = rootView;
    this.elitemember = elitemember;
    this.imgProfile = imgProfile;
    this.signinButton = signinButton;
    this.textElite = textElite;
    this.textEmail = textEmail;
    this.textName = textName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached: there is no parent, and the view is added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    // An attachToParent of true with a null parent fails at addView; the layout itself is always
    // inflated unattached first.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, when the block is left early, it still holds the
    // missing view's id. The three TextViews use the ids text_elite, text_email and text_name,
    // which differ from their field names.
    missingId: {
      id = R.id.elitemember;
      Button elitemember = ViewBindings.findChildViewById(rootView, id);
      if (elitemember == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.signinButton;
      Button signinButton = ViewBindings.findChildViewById(rootView, id);
      if (signinButton == null) {
        break missingId;
      }

      id = R.id.text_elite;
      TextView textElite = ViewBindings.findChildViewById(rootView, id);
      if (textElite == null) {
        break missingId;
      }

      id = R.id.text_email;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown after all six lookups succeed.
      return new NavHeaderMainBinding((LinearLayout) rootView, elitemember, imgProfile, signinButton,
          textElite, textEmail, textName);
    }
    // Looks up the id's name in the root's resources to build a readable message for the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
