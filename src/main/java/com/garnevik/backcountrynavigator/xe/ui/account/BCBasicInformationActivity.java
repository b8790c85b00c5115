/*
 * onCreate fills the form from the stored user and leaves the username read-only. Tapping the
 * picture opens the system image picker. Its result goes through onActivityResult to sendPicture,
 * which reads the image, base64-encodes it and uploads it. On success the image the server returns
 * is stored and shown again. A failed read or upload raises BCUpdateUserProfilePictureFailedEvent,
 * which closes the dialog and shows an alert. Save sends the trimmed names through updateProfile,
 * which finishes the screen on success, while a picture change leaves the screen open.
 */
package com.garnevik.backcountrynavigator.xe.ui.account;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateUserProfilePictureFailedEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCErrorType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.io.InputStream;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import okio.Okio;

/**
 * Edits the signed-in user's first and last name, and shows the profile picture: tapped, it is
 * replaced by an image from the system picker, which the server keeps.
 */
public class BCBasicInformationActivity extends BCAccountEditActivity {
    /**
     * Lets onActivityResult recognise the picker's result.
     */
    private static final int REQUEST_PICTURE = 1;

    /**
     * Found with findViewById after binding, not by ButterKnife.
     */
    private ImageView mPicture;

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.username)
    EditText mUsername;
    @BindView(R.id.account_first_name)
    EditText mFirstName;
    @BindView(R.id.account_last_name)
    EditText mLastName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_information);
        ButterKnife.bind(this);
        configToolbar();
        BCUser user = BCUtils.getCurrentUser();
        mUsername.setText(user.getUserName());
        // The username is shown but cannot be edited, and Save never sends it.
        mUsername.setEnabled(false);
        mFirstName.setText(user.getFirstName());
        mLastName.setText(user.getLastName());
        mPicture = findViewById(R.id.account_picture);
        showPicture(user.getImage());
        mPicture.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
    }

    /**
     * The image as the server keeps it: base64, with or without a data-URI prefix. A stored value
     * that is not valid base64, such as a file path, shows no picture.
     */
    private void showPicture(String image) {
        // With no stored image the layout's default picture stays.
        if (image == null) return;
        byte[] bytes;
        try {
            // indexOf gives -1 when there is no comma, so substring(0) keeps the whole string.
            // With "data:image/png;base64,AAAA" only "AAAA" is decoded.
            bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return;
        }
        // decodeByteArray returns null for bytes that are not an image, which leaves the view
        // empty.
        mPicture.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no URI, is ignored.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendPicture(data.getData());
        }
    }

    /** Sends the picked image; the stored user gets the image the server keeps. */
    private void sendPicture(Uri picked) {
        String image;
        // try-with-resources closes the stream. A URI that cannot be opened throws
        // FileNotFoundException, which is an IOException and so is caught below.
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            // Reads the whole file into memory. NO_WRAP keeps line breaks out of the encoded
            // string.
            image = Base64.encodeToString(Okio.buffer(Okio.source(in)).readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A read failure uses the same event as a server failure, so one handler reports both.
            // The progress dialog is not up yet, so dismissing it does nothing.
            EventBus.getDefault().post(new BCUpdateUserProfilePictureFailedEvent(getString(R.string.account_picture_failed, e.getMessage())));
            return;
        }
        // The progress dialog is shown only once the file has been read.
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().updateProfilePicture(BCUtils.getUserToken(), image, new WebServiceCallBack<BCUserResponse>() {
            @Override
            public void onSuccess(BCUserResponse response) {
                // Only the image of the stored user changes; its other fields, password included,
                // stay as they were.
                BCUser user = BCUtils.getCurrentUser();
                user.setImage(response.getImage());
                BCUtils.saveSignedInUser(user);
                // Unlike a name change, success does not finish the screen, so the new picture is
                // shown in place.
                dismissProgress();
                showPicture(user.getImage());
            }

            @Override
            public void onFailed(String msg) {
                // The failure is posted as an event so the alert is shown on the main thread.
                EventBus.getDefault().post(new BCUpdateUserProfilePictureFailedEvent(getString(R.string.account_picture_failed, msg)));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePictureFailed(BCUpdateUserProfilePictureFailedEvent event) {
        dismissProgress();
        BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, event.getMessage());
    }

    @OnClick(R.id.save)
    public void onSaveButtonClicked() {
        BCUserService change = new BCUserService();
        // Names are trimmed but not checked, so an empty field sends an empty string.
        change.setFirstname(mFirstName.getText().toString().trim());
        change.setLastname(mLastName.getText().toString().trim());
        // null keeps the stored password.
        updateProfile(change, null);
    }
}
