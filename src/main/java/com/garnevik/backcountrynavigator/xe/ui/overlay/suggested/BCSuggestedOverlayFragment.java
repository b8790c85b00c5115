/*
 * Lists the current user's suggested overlays from the local database and sorts them by the state
 * and country around the map centre. Tapping an overlay opens a purchase dialog. It prices the
 * add-on, with zero for a Gold member buying a Gold overlay, checks the user's coins and starts
 * the buy service. Results arrive over EventBus, which is registered only between onStart and
 * onStop. A successful buy marks the overlay as owned, reloads the list, refreshes user info and
 * starts the download. Search events replace the list with matching overlays. On tab 2 they also
 * fill a separate auto-search list.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.suggested;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.BCMembershipDataHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserInfoFailEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserInfoSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserProfileSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCSystemErrorEvent;
import com.garnevik.backcountrynavigator.xe.service.BCIntendService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.geocoder.BCGeocoderAPIService;
import com.garnevik.backcountrynavigator.xe.service.geocoder.BCGeocoderData;
import com.garnevik.backcountrynavigator.xe.service.overlays.BuyAddonRequest;
import com.garnevik.backcountrynavigator.xe.service.overlays.DownloadOverlayService;
import com.garnevik.backcountrynavigator.xe.service.overlays.OverlaysService;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCErrorType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCBaseOverlayFragment;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayAutoSearchAdapter;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.raizlabs.android.dbflow.StringUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCSuggestedOverlayFragment extends BCBaseOverlayFragment {
  /**
   * Starts at tab 2 and is updated by onTabChanged. searchOverlay fills the auto-search list only
   * while this equals 2.
   */
  private int mCurrentTabPosition = 2;
  final String TAG = getClass().getSimpleName();
  private BCOverlayAutoSearchAdapter mAutoSearchAdapter;
  /**
   * Hides the auto-search list and forwards the chosen overlay name over EventBus. This listener
   * is only handed to adapters created in searchOverlay, which assigns mAutoSearchAdapter first,
   * so that field is set whenever this runs.
   */
  private final BCOverlayAutoSearchAdapter.BCOverlayItemClickedListener overlayItemClickedListener = new BCOverlayAutoSearchAdapter.BCOverlayItemClickedListener() {
    @Override
    public void onItemClicked(String overlayName) {
      if (mAutoSearchView != null) {
        mAutoSearchView.setVisibility(View.GONE);
      }
      mAutoSearchAdapter.notifyDataSetChanged();
      EventBus.getDefault().post(new BCOverlayActivity.BCOverlaySearchResultClicked(overlayName));
    }
  };

  /**
   * Null when the no-argument constructor is used, so every use checks it first.
   */
  private RecyclerView mAutoSearchView;

  /**
   * Android recreates fragments through the public no-argument constructor, and after that
   * mAutoSearchView stays null.
   */
  public BCSuggestedOverlayFragment() {
  }

  public BCSuggestedOverlayFragment(RecyclerView recyclerView) {
    this.mAutoSearchView = recyclerView;
  }


  @Override
  protected void setupAdapter() {
    super.setupAdapter();
    // Replaces whatever adapter the base class set with the suggested adapter. This fragment is
    // the click listener, so taps reach onDownloadClicked.
    overlayAdapter = new BCSuggestedOverlayAdapter(getContext(), mDataSource, this);
    if (mAutoSearchView != null) {
      mAutoSearchView.setLayoutManager(new LinearLayoutManager(getActivity()));
      DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mAutoSearchView.getContext(),
          DividerItemDecoration.VERTICAL);
      mAutoSearchView.addItemDecoration(dividerItemDecoration);
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // Rebuilds the list from the database every time the fragment resumes.
    loadSuggestedOverlay();
  }


  private void loadSuggestedOverlay() {
    final List<BCOverlay> overlays = BCOverlayDBHelper.getSuggestedOverlays(BCUtils.getCurrentUser().getUserName());
    // If the location sort throws, for example because requireNonNull finds no activity or the
    // centre point cannot be read, the list is still sorted without location data and redrawn.
    try {
      overlayAdapter.updateDataSource(overlays);
      sortOverlayStateAndCountry();
    } catch (Exception e) {
      Logger.c(TAG, e.getMessage());
      overlayAdapter.sortOverlays();
      overlayAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDownloadClicked(BCOverlay overlay) {
    super.onDownloadClicked(overlay);
    // Without a network, no dialog is shown once the base class has handled the click.
    if (!BCUtils.isNetworkAvailable(getActivity())) return;
    buyAddonDialog(overlay);
  }

  private void buyAddonDialog(final BCOverlay overlay) {
    final BCUser user = BCUtils.getCurrentUser();
    // The price starts at the overlay's coin cost. It drops to 0 only when both the user's
    // membership type and the overlay's memberships equal "Gold". For example, a cost of 50 shows
    // "buy with 0" to a Gold member and passes the coin check with any balance of 0 or more.
    long coin = overlay.getCoin();
    BCMembership membership = BCMembershipDataHelper.findbyUserId(BCUtils.getCurrentUsername());
    if (membership != null && membership.getMembershipType() != null
        && membership.getMembershipType().equals("Gold")) {
      if (StringUtils.isNotNullOrEmpty(overlay.getMemberships())
          && overlay.getMemberships().equals("Gold")) {
        coin = 0;
      }
    }
    // Inflated with no parent, because the dialog hosts the view.
    View addonDialog = getLayoutInflater().inflate(R.layout.alert_dialog_buy_addon, null);
    ((TextView) addonDialog.findViewById(R.id.shortTextView)).setText(overlay.getName());
    ((TextView) addonDialog.findViewById(R.id.longTextView)).setText(overlay.getDesc());
    ((Button) addonDialog.findViewById(R.id.acceptButton)).setText(getString(R.string.buy_with, String.valueOf(coin)));


    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setView(addonDialog);
    alertDialogBuilder.setTitle(getString(R.string.buy_addon));
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // The accept button is part of the custom view, not a dialog button, so the dialog does not
    // close on its own. The code cancels it on purchase and leaves it open when coins are short.
    final Dialog d = alertDialogBuilder.create();
    d.show();
    // The anonymous click listener needs an effectively final copy of the price it captures.
    final long finalCoin = coin;
    addonDialog.findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the balance again at click time, and an equal balance is enough. For example, 50
        // coins buys an add-on priced at 50.
        if (BCUtils.getCurrentUser().getCoins() >= finalCoin) {
          final BuyAddonRequest buyAddonRequest = new BuyAddonRequest(finalCoin,
              overlay.getShortName(), user.getUserName());
          // The request carries the price, the overlay's short name and the username captured when
          // the dialog was built. The outcome arrives as a BuyAddonEvent.
          OverlaysService.startBuyAddon(getActivity(), overlay.getId(), buyAddonRequest);
          d.cancel();
          //progress bar
          showProgress("Processing...");
        } else dialogNotEnoughCoin();
      }
    });
  }

  /**
   * Offers a way to the wallet screen. FLAG_ACTIVITY_SINGLE_TOP reuses the wallet activity if it
   * is already on top.
   */
  private void dialogNotEnoughCoin() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setTitle(getString(R.string.buy_coin));
    alertDialogBuilder.setMessage(getString(R.string.not_enough_coin));
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialogBuilder.setPositiveButton(getString(R.string.buy_points),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(getActivity(), BCMyWalletActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
          }
        });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBuyingAddonFinished(OverlaysService.BuyAddonEvent event) {
    // On success, the local record is marked owned and paid. Reloading, the toast, the user-info
    // refresh and the download happen only if update() returns true. The progress shown at
    // purchase is left for the user-info and error handlers to dismiss.
    if (event.success) {
      BCOverlay overlay = BCOverlayDBHelper.getOverlayById(event.overlayId);
      overlay.setUserOwned(true);
      overlay.setPaid(true);
      if (overlay.update()) {
        loadSuggestedOverlay();
        Toast.makeText(getContext(), getString(R.string.success_buy_addon), Toast.LENGTH_SHORT).show();
        //update user info
        BCIntendService.startActionGetUserInfo(getContext(), BCUtils.getUserToken());
        //download overlay;
        DownloadOverlayService.startDownloadOverlays(getActivity(), overlay);
      }
    } else {
      dismissProgress();
      BCAlertDialogHelper.showErrorAlert(getActivity(), BCErrorType.GENERAL_WARNING, event.responseText);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetUserProfileSuccess(BCGetUserProfileSuccessEvent event) {
    dismissProgress();
    if (event.getUser() != null) {
      BCUtils.saveUserShareRef(event.getUser());
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRequestError(BCSystemErrorEvent event) {
    dismissProgress();
    BCAlertDialogHelper.showErrorAlert(getActivity(), null, null);
  }

  /**
   * Being sticky, this delivers the last posted event even if it was posted while the fragment was
   * stopped. Removing the event stops it from being delivered again at the next registration.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onGetUserInfoSuccess(BCGetUserInfoSuccessEvent event) {
    EventBus.getDefault().removeStickyEvent(event);
    dismissProgress();
    final BCUserResponse profile = event.getResponseBody();
    if (profile != null) {
      final BCUser user = new BCUser(profile);
      // Builds a user from the response, merges it through updateUserInfo and stores the result.
      BCUtils.saveUserShareRef(BCUtils.updateUserInfo(user));
    }
  }

  // Failed to get user info
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onGetUserInfoFail(BCGetUserInfoFailEvent event) {
    EventBus.getDefault().removeStickyEvent(event);
    dismissProgress();
    BCAlertDialogHelper.showErrorAlert(getActivity(), null, null);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Events posted while the fragment is stopped are missed, except sticky ones.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTabChanged(BCOverlayActivity.BCOverlayTabChangeEvent event) {
    this.mCurrentTabPosition = event.mTabSelected;
    // An empty search key restores the full suggested list. Otherwise the current search results
    // stay in place.
    if (event.mSearchKey.length() == 0) {
      loadSuggestedOverlay();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void searchOverlay(BCOverlayActivity.BCSearchOverlayEvent event) {
    String searchKey = event.mSearchKey;
    // Matches always replace the main list whatever tab is shown. The auto-search list is rebuilt
    // only on tab 2 and is hidden when the key is empty.
    List<BCOverlay> overlays = BCOverlayDBHelper.searchSuggestedOverlay(searchKey);
    overlayAdapter.updateDataSource(overlays);
    if (mCurrentTabPosition == 2) {
      mAutoSearchAdapter = new BCOverlayAutoSearchAdapter(overlays, overlayItemClickedListener);
      if (mAutoSearchView != null) {
        mAutoSearchView.setAdapter(mAutoSearchAdapter);
        mAutoSearchView.setVisibility(TextUtils.isEmpty(searchKey) ? View.GONE : View.VISIBLE);
        mAutoSearchAdapter.notifyDataSetChanged();
      }
    }
  }

  private void sortOverlayStateAndCountry() {
    FragmentActivity activity = getActivity();
    Objects.requireNonNull(activity);
    // The hosting activity's intent carries the map centre as JSON geometry under "centerPoint". X
    // is taken as longitude and Y as latitude.
    final Point point = ((Point) Geometry.fromJson(activity.getIntent().getStringExtra("centerPoint")));
    final double lon = point.getX();
    final double lat = point.getY();
    // Reverse geocoding runs asynchronously and takes latitude first. On success the adapter gets
    // the state and country codes before sorting. On failure it sorts without them, and either way
    // the list is redrawn.
    BCGeocoderAPIService.getInstance().reverseGeocoding(lat, lon, new WebServiceCallBack<BCGeocoderData>() {
      @Override
      public void onSuccess(BCGeocoderData body) {
        overlayAdapter.setLocal(body.getStateCode(), body.getCountryCode());
        overlayAdapter.sortOverlays();
        overlayAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailed(String message) {
        overlayAdapter.sortOverlays();
        overlayAdapter.notifyDataSetChanged();
      }
    });
  }
}
