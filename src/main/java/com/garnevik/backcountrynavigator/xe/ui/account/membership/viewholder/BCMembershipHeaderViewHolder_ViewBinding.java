/*
 * Attaches a BCMembershipHeaderViewHolder to its row view: the constructor looks up each of the
 * eight required views by id and assigns it to the holder's public field, with the profile image
 * typed as BCProgressImageViewCircle, the bar as ProgressBar and the rest as TextView. A lookup
 * fails with an exception naming the field when a view is absent from the layout or has another
 * type, so the layout must hold all eight ids. unbind nulls every field and throws if it is called
 * twice.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCProgressImageViewCircle;

public class BCMembershipHeaderViewHolder_ViewBinding implements Unbinder {
  private BCMembershipHeaderViewHolder target;

  public BCMembershipHeaderViewHolder_ViewBinding(BCMembershipHeaderViewHolder target, View source) {
    this.target = target;

    // These assignments finish before the holder's constructor calls bindData, which writes to
    // these views.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.image_view_profile_image,
            "field 'profileImage'", BCProgressImageViewCircle.class);
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_full_name,
            "field 'fullNameTextView'", TextView.class);
    target.membershipTypeTextView = Utils.findRequiredViewAsType(source, R.id.text_view_membership_type,
            "field 'membershipTypeTextView'", TextView.class);
    target.validPeriodTextView = Utils.findRequiredViewAsType(source, R.id.text_view_valid_period,
            "field 'validPeriodTextView'", TextView.class);
    target.expiredDaysLeftTextView = Utils.findRequiredViewAsType(source, R.id.text_view_expired_in_days,
            "field 'expiredDaysLeftTextView'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressbar_expired_in_day,
            "field 'progress'", ProgressBar.class);
    target.tvCancellationExplain = Utils.findRequiredViewAsType(source, R.id.tv_cancellation_explain,
            "field 'tvCancellationExplain'", TextView.class);
    target.tvSubscribeTo = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_nto,
            "field 'tvSubscribeTo'", TextView.class);
  }

  @Override
  public void unbind() {
    BCMembershipHeaderViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that a second call fails the check above.
    this.target = null;

    target.profileImage = null;
    target.fullNameTextView = null;
    target.membershipTypeTextView = null;
    target.validPeriodTextView = null;
    target.expiredDaysLeftTextView = null;
    target.progress = null;
    target.tvCancellationExplain = null;
    target.tvSubscribeTo = null;
  }
}
