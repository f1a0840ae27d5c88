/*
 * Lists the user's favorite charging stations. Ten skeleton rows show until FavoritesManager
 * finishes fetching, and then the adapter switches to station rows built by PriceLegendBuilder. A
 * row can be swiped open on the start side for the layout direction, which reveals a favorite
 * button. Tapping it closes the row and then adds or removes the station from favorites. Tapping a
 * row opens its detail screen. The favorites list is saved in instance state and put back into
 * FavoritesManager in onCreate, and a fetch starts on onShow and onVisible.
 */
package app.chargingstation.ui;

import fragments.BaseFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationView;

import station.PriceLegendBuilder;
import station.StationListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import listview.ChoiceBinder;
import listview.ChoiceClickListener;
import listview.ListAdapter;
import listview.ListItem;
import listview.SkeletonItem;

import app.account2.ChargingStation;
import app.state.AppSession;
import app.state.FavoritesManager;
import ui.swipe.OnSwipeActionListener;
import ui.swipe.SwipeLayout;
import ui.swipe.SwipeSide;
import androidx.core.graphics.drawable.DrawableCompat;

public class FavoritesFragment extends BaseFragment {
    private ListView listView;
    private ListAdapter adapter;
    private View rootView;

    /**
     * The fetch callback may arrive after the fragment is detached. In that case the result is
     * only logged and the list is not refreshed.
     */
    private void loadFavoritesInBackground() {
        FavoritesManager.getInstance().fetchFavorites(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter();
                        }
                    });
                } else {
                    Log.e("CS_FAV", "not added! Not loading favorites.");
                }
            }
        });
    }

    /**
     * setLoading(false) must come first, because getLayoutId and bindView check the loading flag.
     * Without it, the new station items would still be drawn with the skeleton layout.
     * notifyDataSetInvalidated makes the list rebuild every row.
     */
    private void refreshAdapter() {
        adapter.setLoading(false);
        adapter.setItems(PriceLegendBuilder.toListItems(FavoritesManager.getInstance().getFavorites()));
        adapter.notifyDataSetInvalidated();
    }

    public void onVisible() {
        loadFavoritesInBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the list stored under the same key as onSaveInstanceState and hands it to
        // FavoritesManager, then removes the key from the bundle.
        if (savedInstanceState != null) {
            @SuppressWarnings("unchecked")
            final List<ChargingStation> stations =
                    (List<ChargingStation>) savedInstanceState.getSerializable("FAV_CS_KEY");
            FavoritesManager.getInstance().setFavorites(stations);
            savedInstanceState.remove("FAV_CS_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorites_chargingstations, container, false);
            listView = rootView.findViewById(R.id.listView);

            // Ten placeholder rows show while the adapter is still loading.
            final List<ListItem> items = new ArrayList<>();
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());
            items.add(new SkeletonItem());

            final SwipeSide swipeSide;

            // Right-to-left layouts open rows from the right, and all other layouts open them from
            // the left.
            if (getResources().getConfiguration().getLayoutDirection() ==
                    View.LAYOUT_DIRECTION_RTL) {
                swipeSide = SwipeSide.RIGHT;
            } else {
                swipeSide = SwipeSide.LEFT;
            }

            adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {
                @Override
                public int getLayoutId(ListAdapter listAdapter, ListItem listItem) {
                    if (listAdapter.isLoading()) {
                        return R.layout.cell_chargingstation_skeleton;
                    } else {
                        return R.layout.cell_chargingstation;
                    }
                }

                @Override
                public View bindView(ListAdapter listAdapter, View view, ListItem listItem) {
                    // Items are cast to StationListItem only after loading ends, so SkeletonItem
                    // rows are never cast.
                    if (!listAdapter.isLoading()) {
                        final StationListItem stationListItem = (StationListItem) listItem;
                        final ChargingStationView chargingStationView = view.findViewById(R.id.chargingStationView);
                        chargingStationView.setCellMode(true);
                        chargingStationView.bindChargingStation(stationListItem.getStation(), true);
                    }

                    return view;
                }
            }, new OnSwipeActionListener() {
                @Override
                public void onSwipe(final SwipeLayout layout, final ViewGroup leftView, final SwipeSide side) {
                    // The revealed view is rebuilt on each swipe. The favorite icon is tinted with
                    // colorGrey6, and other open rows are closed with 100 as the argument.
                    leftView.removeAllViews();
                    final View cellView = View.inflate(getBaseActivity(), R.layout.cell_left_view, leftView);
                    final Drawable favoriteIcon =
                            ContextCompat.getDrawable(
                                    getBaseActivity(),
                                    R.drawable.favorite_icon_big);
                    DrawableCompat.setTint(
                            favoriteIcon,
                            ContextCompat.getColor(getBaseActivity(), R.color.colorGrey6));
                    adapter.closeOpenSwipes(getActivity(), 100);

                    final ImageButton favoriteButton = cellView.findViewById(R.id.favorite_button);
                    favoriteButton.setImageDrawable(favoriteIcon);
                    favoriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The station is read from the row's list item at tap time, not when
                            // the row was swiped.
                            final ChargingStation station = ((StationListItem) layout.getListItem()).getStation();
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Drawable icon =
                                            ContextCompat.getDrawable(
                                                    getBaseActivity(),
                                                    R.drawable.favorite_icon_big);
                                    // Sets a newly loaded favorite icon on the button before the
                                    // row closes.
                                    favoriteButton.setImageDrawable(icon);
                                    // The favorite is toggled only after the 300 ms close
                                    // animation ends. A station already in favorites is removed,
                                    // and any other station is added, with no completion listener.
                                    layout.closeAnimated(layout, 300, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (FavoritesManager.getInstance()
                                                    .containsFavorite(station.getId())) {
                                                FavoritesManager.getInstance().removeFavorite(station, null);
                                            } else {
                                                FavoritesManager.getInstance().addFavorite(station, null);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }, swipeSide, true);

            adapter.setOnChoiceClickListener(new ChoiceClickListener() {
                @Override
                public void onChoiceClick(int i) {
                    // Only StationListItem rows open details, so taps on skeleton rows do nothing.
                    if (adapter.getItem(i) instanceof StationListItem) {
                        final ChargingStation station = ((StationListItem) adapter.getItem(i)).getStation();

                        final StationDetailFragment details = new StationDetailFragment();
                        details.setStation(station);

                        getMainActivity().getContentNavigator().pushLocked(details, details.getTagName());
                    }
                }
            });

            listView.setAdapter(adapter);
            ViewCompat.setNestedScrollingEnabled(listView, true);
        } else {
            // On later calls the kept rootView is detached from the container and reused, so the
            // adapter and its items survive.
            container.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs getFavorites() to return a Serializable list, otherwise it throws
        // ClassCastException. onCreate reads the list back under "FAV_CS_KEY".
        outState.putSerializable("FAV_CS_KEY", (Serializable) FavoritesManager.getInstance().getFavorites());
    }

    @Override
    public String getTagName() {
        // Also compared with the session token in onShow.
        return "CS_FAVORITES";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.FAVORITES__FAVORITES);
    }

    @Override
    public void onShow() {
        super.onShow();

        // Starts a new fetch each time the fragment is shown, so the list reflects changes made on
        // other screens.
        loadFavoritesInBackground();

        if (AppSession.getInstance().getToken() != null &&
                AppSession.getInstance().getToken().equals(getTagName())) {
            AppSession.getInstance().onMessage(null);
        }
    }
}
