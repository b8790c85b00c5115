/*
 * Shows the wallet header from the current user, not from the view model. bindData reads
 * BCUtils.getCurrentUser, writes a greeting with the full name, writes a coin line with the count
 * in red, and loads the profile picture into the circular image view. It runs once when the holder
 * is built and again on each updateItem call, so the header reflects the user as of the latest
 * bind. When there is no current user it changes nothing.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletViewModel;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCProgressImageViewCircle;

import java.io.File;
import java.util.Locale;

public class BCMyWalletHeaderViewHolder extends BCBaseMyWalletViewHolder {
    @BindView(R.id.profile_image)
    public BCProgressImageViewCircle profileImage;

    @BindView(R.id.full_name)
    public TextView fullNameTextView;

    @BindView(R.id.number_of_coin)
    public TextView numberOfCoinsTextView;

    public BCMyWalletHeaderViewHolder(View itemView) {
        super(itemView);
        // The base constructor has already bound the fields, so the header is filled as soon as
        // the holder exists, before any updateItem call.
        bindData();
    }

    @Override
    public void updateItem(BCMyWalletViewModel myWalletViewModel) {
        // The view model argument is ignored; the header is rebuilt from the current user.
        bindData();
    }

    private void bindData() {
        BCUser user = BCUtils.getCurrentUser();
        // With no current user, the views keep whatever text and image they held before.
        if (user != null) {

            // A space follows the first name only when it is non-empty, so first "A" and last "B"
            // give "Hi, A B", first "A" alone gives "Hi, A " and neither gives "Hi, ".
            String fullName = "";

            if (!TextUtils.isEmpty(user.getFirstName())) {
                fullName += user.getFirstName() + " ";
            }
            if (!TextUtils.isEmpty(user.getLastName())) {
                fullName += user.getLastName();
            }

            fullNameTextView.setText(String.format("Hi, %s", fullName));

            // The span starts at index 11, the length of "You've got ", and covers as many
            // characters as the count has digits. For 250 coins the text is "You've got 250 coins
            // left" and indices 11 to 13 are red.
            int lengthOfString = String.valueOf(user.getCoins()).length();
            // Locale.US formats the digits the same way String.valueOf does, so the span length
            // computed above matches the formatted number.
            SpannableString str = new SpannableString(String.format(Locale.US, "You've got %d coins left", user.getCoins()));

            str.setSpan(new ForegroundColorSpan(Color.RED), 11, 11 + lengthOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberOfCoinsTextView.setText(str);


            // A stored image value is tried first as a local file path.
            if (user.getImage() != null) {
                File file = new File(user.getImage());
                if (file.exists()) {
                    // Loads at 200 by 200 pixels and skips both the disk and memory caches, so a
                    // replaced file at the same path is read again, then crops to a circle.
                    Glide.with(BCApp.getInstance().getApplicationContext())
                            .load(file)
                            .apply(new RequestOptions().override(200, 200)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .apply(RequestOptions.circleCropTransform())
                            .into(profileImage.mImageView);
                } else {
                    // A value that is not an existing file path is taken as Base64 image data,
                    // with a PNG or JPEG data-URI prefix removed first. A value that is not valid
                    // Base64, such as the path of a file that is gone, shows no picture.
                    String base64String = user.getImage()
                            .replace("data:image/png;base64,", "")
                            .replace("data:image/jpeg;base64,", "");
                    // Decoding String
                    byte[] imageBytes;
                    try {
                        imageBytes = Base64.decode(base64String, Base64.NO_WRAP);
                    } catch (IllegalArgumentException e) {
                        // Returning here skips only the picture, since the name and coin text are
                        // already set.
                        return;
                    }
                    // The bitmap is decoded at full size on the calling thread; Glide then only
                    // scales and crops it.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                    Glide.with(BCApp.getInstance().getApplicationContext())
                            .load(bitmap)
                            .apply(new RequestOptions().override(200, 200)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .apply(RequestOptions.circleCropTransform())
                            .into(profileImage.mImageView);
                }
            }

        }
    }
}
