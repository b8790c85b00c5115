/*
 * Fills the membership header from the signed-in user and their stored membership rather than from
 * the row model; bindData runs once in the constructor and again on every updateItem. It greets
 * the user by name and then takes one of three paths: an active trial counted as 15 days from the
 * purchase time in the membership meta, an active membership with its own validity dates, or no
 * active membership. Each path sets the plan label, the days-left text, the progress bar and the
 * renewal texts. The profile picture is loaded last, from a file path or from base64 data.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.BCMembershipDataHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.BCMembershipViewModel;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCProgressImageViewCircle;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class BCMembershipHeaderViewHolder extends BCBaseMembershipViewHolder{

    @BindView(R.id.image_view_profile_image)
    public BCProgressImageViewCircle profileImage;

    @BindView(R.id.text_view_full_name)
    public TextView fullNameTextView;

    @BindView(R.id.text_view_membership_type)
    public TextView membershipTypeTextView;

    @BindView(R.id.text_view_valid_period)
    public TextView validPeriodTextView;

    @BindView(R.id.text_view_expired_in_days)
    public TextView expiredDaysLeftTextView;

    @BindView(R.id.progressbar_expired_in_day)
    public ProgressBar progress;

    @BindView(R.id.tv_cancellation_explain)
    public TextView tvCancellationExplain;

    @BindView(R.id.tv_subscribe_nto)
    public TextView tvSubscribeTo;


    /**
     * The base constructor has already set the bound fields, so bindData can write to them here.
     */
    public BCMembershipHeaderViewHolder(View itemView) {
        super(itemView);
        bindData();
    }

    @Override
    public void updateItem(BCMembershipViewModel model) {
        // The model is ignored; the header always redraws from the current user and membership
        // data.
        bindData();

    }
    private void bindData(){
        BCUser user = BCUtils.getCurrentUser();
        // Without a user, every view keeps what it showed before, including on a reused holder.
        if (user == null) return;

        // Builds "First Last", "First " or "Last" depending on which names are present, so the
        // greeting reads e.g. "Hi, First Last".
        String fullName = "";

        if (!TextUtils.isEmpty(user.getFirstName())) {
            fullName += user.getFirstName() + " ";
        }

        if (!TextUtils.isEmpty(user.getLastName())) {
            fullName += user.getLastName();
        }

        fullNameTextView.setText(String.format("Hi, %s", fullName));

        // The lookup is keyed by user name; a null result or an inactive membership takes the
        // final else branch.
        BCMembership membership1 = BCMembershipDataHelper.findbyUserId(user.getUserName());

        if (membership1 != null && membership1.isActive()) {

            if (membership1.isTrialPeriod()) {

                membershipTypeTextView.setText("Free Trial");

                // parsing meta to BCMetaRequest model
                BCMetaRequest request = new Gson().fromJson(membership1.getMeta(), BCMetaRequest.class);

                Date currentDate = new Date();

                // days elapsed since purchase
                int validNumberOfDays = BCUtils.numberOfDays(request.getPurchaseTime(), currentDate.getTime());

                // is free trail then 15DAY valid
                if (validNumberOfDays >= 0 && validNumberOfDays < 15) {

                    // 15 * 24 * 3600 * 1000 is 1,296,000,000 ms, which fits in an int, so the end
                    // date is exactly 15 days after purchase.
                    long futureDate = request.getPurchaseTime() + (15 * 24 * 3600 * 1000); // +15days
                    String validUntil = BCUtils.fromDate(futureDate , "dd MMM, yyyy");

                    String text = "Valid until " + validUntil;
                    validPeriodTextView.setText(text);

                    // expired days left
                    int expiredInDaysLeft = BCUtils.numberOfDays(currentDate.getTime(), futureDate ) + 1; // +1 days
                    // Example: if numberOfDays returns 9 up to the end date, the text reads "10
                    // days left".
                    expiredDaysLeftTextView.setText(String.format(Locale.US, "%d days left", expiredInDaysLeft));

                    // On the purchase day the bar starts empty; otherwise it fills with the share
                    // of the 15 days already used. Example: 10 days left gives 1000 / 15 = 66, so
                    // the progress is 34.
                    if (validNumberOfDays == 0) {
                        progress.setProgress(0);
                    } else {
                        int progressValue = (expiredInDaysLeft * 100) / 15;
                        progress.setProgress(100 - progressValue);
                    }

                    // Made visible again because a reused holder may have hidden these views in
                    // another branch.
                    expiredDaysLeftTextView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    // In a trial, the renewal texts are written only inside the 15-day window;
                    // outside it they keep their previous content.
                    renewalExplanation(membership1, validUntil, membership1.isAutoRenew());

                } else {
                    expiredDaysLeftTextView.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                }

            } else {
                // An active membership that is not a trial and has no type is shown as Free, but
                // its renewal texts are left as they were.
                if (TextUtils.isEmpty(membership1.getMembershipType())) {
                    membershipTypeTextView.setText("Free");
                    expiredDaysLeftTextView.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else {

                    membershipTypeTextView.setText(membership1.getMembershipType());

                    // Gold, Silver and Bronze each get their own colour resource; membershipColor
                    // returns 0 for any other type.
                    membershipTypeTextView.setTextColor(BCApp.getInstance().getApplicationContext().getResources()
                            .getColor(membershipColor(membership1.getMembershipType())));

                    // The total length of the term, used as the divisor for the progress bar; the
                    // > 0 check below keeps it from being zero.
                    int validNumberOfDays = BCUtils.numberOfDays(membership1.getValidFrom(), membership1.getValidTo());

                    String validUntil = BCUtils.fromDate(membership1.getValidTo(), "dd MMM, yyyy");
                    if (validNumberOfDays > 0) {
                        String text = "Valid until " + validUntil;

                        validPeriodTextView.setText(text);

                        // expired days left
                        int expiredInDaysLeft = BCUtils.numberOfDays(new Date().getTime(), membership1.getValidTo());
                        expiredDaysLeftTextView.setText(String.format(Locale.US, "%d days left", expiredInDaysLeft));

                        // Progress is the share of the term already used. Example: a 365-day term
                        // with 73 days left gives 7300 / 365 = 20, so the progress is 80.
                        int progressValue = (expiredInDaysLeft * 100) / validNumberOfDays;
                        progress.setProgress(100 - progressValue);
                        Log.e("TAG---->>>> ","Membership Source: "+membership1.getMembershipSource());

                    } else {
                        expiredDaysLeftTextView.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }

                    // Called even when the term length is not positive, so the renewal texts still
                    // show the end date.
                    renewalExplanation(membership1, validUntil, membership1.isAutoRenew());

                }
            }
        } else {
            membershipTypeTextView.setText("Free");
            expiredDaysLeftTextView.setVisibility(View.GONE);
            // Only this branch resets the cancellation text to the general explanation;
            // tvSubscribeTo is not changed here.
            tvCancellationExplain.setText(R.string.renewal_explanations);
            progress.setVisibility(View.GONE);
        }

        // The stored image is either a path to a local file or base64 image data, with or without
        // a data-URI prefix.
        if (user.getImage() != null) {
            File file = new File(user.getImage());
            if (file.exists()) {
                // Both caches are skipped so that a new picture saved under the same path shows on
                // the next bind; the image is scaled to 200 by 200 and cropped to a circle.
                Glide.with(BCApp.getInstance().getApplicationContext()).
                        load(file).
                        apply(new RequestOptions().override(200, 200).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).
                        apply(RequestOptions.circleCropTransform()).
                        into(profileImage.mImageView);

            } else {
                // Strips the data-URI prefixes so only the base64 payload is decoded. A value that is
                // not valid base64, such as the path of a file that is gone, shows no picture.
                byte[] decodedBytes;
                try {
                    decodedBytes = Base64.decode(user.getImage().replace("data:image/png;base64,", "").replace(
                            "data:image/jpeg;base64,", ""), Base64.NO_WRAP);
                } catch (IllegalArgumentException e) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                Glide.with(BCApp.getInstance().getApplicationContext()).
                        load(bitmap).
                        apply(new RequestOptions().override(200, 200).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).
                        apply(RequestOptions.circleCropTransform()).
                        into(profileImage.mImageView);
            }
        }

    }

    /**
     * Compares exact, case-sensitive names; the caller passes only non-empty types.
     */
    private int membershipColor(String membership) {
        if (membership.equals("Gold")) {
            return R.color.color_gold;
        } else if (membership.equals("Silver")) {
            return R.color.color_silver;
        } else if (membership.equals("Bronze")) {
            return R.color.color_bronze;
        }

        return 0;
    }



    /**
     * The membership source is compared case-insensitively with two values, each with its own
     * cancellation and subscribe text; any other source leaves both views as they were. validUntil
     * gets a leading space before it goes into the string resource.
     */
    private void renewalExplanation(BCMembership bcMembership, String validUntil,boolean isAutoRenew) {
        Context context = BCApp.getInstance().getApplicationContext();
        String autoRenewText = isAutoRenew(isAutoRenew);
        if (bcMembership.getMembershipSource().toLowerCase().equals("android")) {
            tvCancellationExplain.setText(context.getString(R.string.renewal_trial_cancel_explanation, " " + validUntil));

            tvSubscribeTo.setText(context.getString(R.string.subscribe_to,"(Google Play) ") + autoRenewText );
        } else if (bcMembership.getMembershipSource().toLowerCase().equals("stripe")) {
            tvCancellationExplain.setText(context.getString(R.string.renewal_trial_cancel_explanation_web, " " + validUntil)); tvSubscribeTo.setText(context.getString(R.string.subscribe_to, "(https://trailapp.example) " + autoRenewText));
        }
    }

    /**
     * Returns the suffix added to the subscribe text, which is empty when the membership does not
     * renew.
     */
    private String isAutoRenew(boolean isAutoRenew) {
        return isAutoRenew ? "Auto Renew" : "";
    }
}
