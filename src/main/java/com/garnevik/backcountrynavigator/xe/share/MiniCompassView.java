/*
 * Draws a small compass made of a ring image and a needle image, and tracks which map rotation
 * mode is active. The host forwards the map angle to onMapRotated and auto-pan changes to
 * onLocationDisplayStarted, onLocationDisplayAutoPanModeOff and onPressed. Each of these updates
 * mCurrentRotationMode, loads the needle drawable for that mode and counter-rotates the images by
 * the last azimuth. Taps on the container go to the listener, and mlastRotationMode keeps a mode
 * for the host to reapply when location display starts again.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;

public class MiniCompassView extends RelativeLayout {
    @BindView(R.id.compass_container)
    FrameLayout compassContainer;

    @BindView(R.id.compass_ring)
    SquareImageView mCompassRing;

    @BindView(R.id.compass_needle)
    SquareImageView mCompassNeedle;

    MiniCompassViewListener mMiniCompassViewListener;

    final String TAG;

    private RotationMode mCurrentRotationMode;

    /**
     * Mode offered when location display next starts. It is written when auto-pan turns off, on
     * presses while location is showing, and by setRotationModeForLocation;
     * getSuggestedRotationModeForLocationStart reads it.
     */
    RotationMode mlastRotationMode = RotationMode.NORTHUP;

    /**
     * Last angle passed to rotateCompass, kept so that a mode change can re-apply it through the
     * no-argument overload.
     */
    private Float currentAzimuth = 0f;

    /**
     * Index into needleStates; it stays -1 until showMiniCompass or updateNeedleByRotationMode
     * sets it.
     */
    private int mCompassNeedleIndex = -1;

    /**
     * Indexed by updateNeedleByRotationMode: 0 for north-up and freeform, 1 for compass direction,
     * 2 for moving direction.
     */
    private int[] needleStates = new int[]{R.drawable.ic_mini_compass_north_up,
            R.drawable.ic_mini_compass_needle,
            R.drawable.ic_mini_compass_direction};

    public MiniCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurrentRotationMode = RotationMode.NORTHUP;
        TAG = getClass().getSimpleName();
        initView();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.layout_mini_compass, this);
        ButterKnife.bind(this, view);

        compassContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is not dropped silently: an exception object is
                // passed to Logger.u and nothing is thrown.
                if (mMiniCompassViewListener != null) {
                    mMiniCompassViewListener.onMiniCompassClick();
                } else {
                    Logger.u(TAG, "Handled exception", new Exception("mMiniCompassViewListener=null"));
                }
            }
        });
    }

    public void setMiniCompassViewListener(MiniCompassViewListener miniCompassViewListener) {
        mMiniCompassViewListener = miniCompassViewListener;
    }

    public void showMiniCompass() {
        // Running view animations are cleared before both images animate back to zero rotation.
        mCompassNeedle.clearAnimation();
        mCompassRing.clearAnimation();

        // Reset compass to north position with no rotation
        mCompassNeedle.animate().rotation(0);
        mCompassRing.animate().rotation(0);

        mCompassNeedleIndex = 0;
        Glide.with(getContext())
                .load(needleStates[mCompassNeedleIndex])
                .into(mCompassNeedle);

        Glide.with(getContext())
                .load(R.drawable.ic_mini_compass_ring)
                .into(mCompassRing);
    }

    public void onMapRotated(double rotationAngle) {
        // A nonzero angle while north-up switches the mode to FREEFORM; for example, 15.0 sets
        // FREEFORM and turns the ring to -15. Both modes use needle index 0, so the needle image
        // does not change.
        if (rotationAngle != 0 && mCurrentRotationMode == RotationMode.NORTHUP) {
            mCurrentRotationMode = RotationMode.FREEFORM;
            updateNeedleByRotationMode();
        }
        rotateCompass(Float.valueOf((float) rotationAngle));
    }

    /**
     * The index must already be 0 to 2, because -1 would make the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    private void updateNeedle() {
        Glide.with(BCApp.getInstance().getApplicationContext())
                .load(needleStates[mCompassNeedleIndex])
                .into(mCompassNeedle);
    }

    private void updateNeedleByRotationMode() {
        switch (mCurrentRotationMode) {
            case FREEFORM:
                mCompassNeedleIndex = 0;
                break;
            case NORTHUP:
                mCompassNeedleIndex = 0;
                break;
            case COMPASSDIRECTION:
                mCompassNeedleIndex = 1;
                break;
            case MOVINGDIRECTION:
                mCompassNeedleIndex = 2;
                break;
        }
        updateNeedle();
    }

    private int getNeedleResourceIndex() {
        if (mCompassNeedleIndex >= 0 && mCompassNeedleIndex < needleStates.length - 1) {
            mCompassNeedleIndex++;
        } else {
            mCompassNeedleIndex = 0;
        }
        return mCompassNeedleIndex;
    }

    /**
     * Both images turn opposite to the given angle, so an azimuth of 90 sets the ring to -90. In
     * MOVINGDIRECTION the needle is held at a fixed 40 degrees and only the ring follows the
     * azimuth.
     */
    private void rotateCompass(Float azimuth) {
        currentAzimuth = azimuth;
        if (mCurrentRotationMode == RotationMode.MOVINGDIRECTION) {
            mCompassNeedle.setRotation(40.0f);
        } else {
            mCompassNeedle.setRotation(-azimuth);
        }

        mCompassRing.setRotation(-azimuth);
    }

    private void rotateCompass() {
        rotateCompass(currentAzimuth);
    }

    /**
     * Maps the auto-pan mode to a rotation mode, and OFF leaves the current mode as it was. The
     * needle and rotation are refreshed in every case, and the resulting mode is returned to the
     * caller.
     */
    public RotationMode onLocationDisplayStarted(LocationDisplay locationDisplay) {
        switch (locationDisplay.getAutoPanMode()) {
            case RECENTER:
                mCurrentRotationMode = RotationMode.NORTHUP;
                break;
            case COMPASS_NAVIGATION:
                mCurrentRotationMode = RotationMode.COMPASSDIRECTION;
                break;
            case NAVIGATION:
                mCurrentRotationMode = RotationMode.MOVINGDIRECTION;
                break;
        }
        updateNeedleByRotationMode();
        rotateCompass();

        return mCurrentRotationMode;
    }

    /**
     * Saves the active mode before falling back to FREEFORM, so
     * getSuggestedRotationModeForLocationStart can return it later.
     */
    public void onLocationDisplayAutoPanModeOff() {
        mlastRotationMode = mCurrentRotationMode;
        mCurrentRotationMode = RotationMode.FREEFORM;
        updateNeedleByRotationMode();
        rotateCompass();
    }

    /**
     * Picks the next mode from the current mode and the auto-pan mode passed in. Without a shown
     * location the result is NORTHUP and mlastRotationMode is left untouched. With RECENTER,
     * NORTHUP becomes COMPASSDIRECTION and FREEFORM becomes NORTHUP, while the other two modes
     * stay. COMPASS_NAVIGATION gives MOVINGDIRECTION, and NAVIGATION or OFF give NORTHUP.
     */
    public RotationMode onPressed(boolean isLocationShowing, LocationDisplay.AutoPanMode autoPanMode) {
        if (!isLocationShowing) {
            mCurrentRotationMode = RotationMode.NORTHUP;
        } else {
            switch (autoPanMode) {
                case RECENTER:
                    if (mCurrentRotationMode == RotationMode.NORTHUP) {
                        mCurrentRotationMode = RotationMode.COMPASSDIRECTION;
                    } else if (mCurrentRotationMode == RotationMode.FREEFORM) {
                        mCurrentRotationMode = RotationMode.NORTHUP;
                    }
                    break;
                case COMPASS_NAVIGATION:
                    mCurrentRotationMode = RotationMode.MOVINGDIRECTION;
                    break;
                case NAVIGATION:
                    mCurrentRotationMode = RotationMode.NORTHUP;
                    break;
                case OFF:
                    mCurrentRotationMode = RotationMode.NORTHUP;
                    break;
            }
            mlastRotationMode = mCurrentRotationMode;
        }
        updateNeedleByRotationMode();
        rotateCompass();

        return mCurrentRotationMode;
    }

    public RotationMode getSuggestedRotationModeForLocationStart() {
        return mlastRotationMode;
    }

    public void setRotationModeForLocation(RotationMode rotationMode) {
        mlastRotationMode = rotationMode;
    }

    public enum RotationMode {
        FREEFORM,
        NORTHUP,
        COMPASSDIRECTION,
        MOVINGDIRECTION;

        /**
         * Matches the text case-insensitively against the constant names, so "freeform" gives
         * FREEFORM. Text that matches no name falls back to NORTHUP, and a null argument throws
         * NullPointerException.
         */
        public static RotationMode fromString(String rotation) {
            RotationMode rotationMode = NORTHUP;
            if (rotation.equalsIgnoreCase(FREEFORM.toString()))
                rotationMode = FREEFORM;
            else if (rotation.equalsIgnoreCase(COMPASSDIRECTION.toString()))
                rotationMode = COMPASSDIRECTION;
            else if (rotation.equalsIgnoreCase(MOVINGDIRECTION.toString()))
                rotationMode = MOVINGDIRECTION;

            return rotationMode;
        }
    }

    public interface MiniCompassViewListener {
        void onMiniCompassClick();
    }
}
