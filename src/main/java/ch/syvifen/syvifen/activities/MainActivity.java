/*
 * Runs the main screen: a content stack of fragments plus a menu stack inside the navigation
 * drawer, with the toolbar title, drawer lock and navigation icon following the fragment on top of
 * the content stack. The navigation icon shows the current charge, reservation or unread-news
 * count and is redrawn when local broadcasts announce a change. Back and home presses walk both
 * stacks, with special cases near the root for the charging-station map and list. Lifecycle
 * callbacks start and stop the push, sync, charge and reservation managers, save session state
 * across recreation and request the FCM token on creation.
 */
package ch.syvifen.syvifen.activities;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.navigation.fragment.stack.FragmentStack;
import lib.navigation.fragment.stack.FragmentStackListener;
import lib.navigation.fragment.stack.StackFragment;
import lib.navigation.fragment.stack.StackType;

import ch.syvifen.syvifen.DrawableUtils;
import ch.syvifen.syvifen.DrawerToggle;
import ch.syvifen.syvifen.SyvifenApplication;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.api.ApiConfig;
import ch.syvifen.syvifen.api.model.SerializableState;
import ch.syvifen.syvifen.cache.CacheHelper;
import ch.syvifen.syvifen.fragments.BackHandler;
import ch.syvifen.syvifen.fragments.ListFragment;
import ch.syvifen.syvifen.fragments.MapFragment;
import ch.syvifen.syvifen.fragments.RefreshableFragment;
import ch.syvifen.syvifen.fragments.settings.SettingsFragment;
import ch.syvifen.syvifen.fragments.station.ChargingStationFragment;
import ch.syvifen.syvifen.managers.ActivityTracker;
import ch.syvifen.syvifen.managers.ChargeSession;
import ch.syvifen.syvifen.managers.ChargingStationSession;
import ch.syvifen.syvifen.managers.PushManager;
import ch.syvifen.syvifen.managers.ReservationSession;
import ch.syvifen.syvifen.managers.SessionManager;
import ch.syvifen.syvifen.managers.SyncManager;
import ch.syvifen.syvifen.views.BadgeDrawable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends BaseActivity
{
	private DrawerLayout drawerLayout;
	private Toolbar toolbar;
	private DrawerToggle drawerToggle;

	private BroadcastReceiver chargeReceiver;
	private BroadcastReceiver reservationReceiver;
	private BroadcastReceiver newsReceiver;

	private MenuItem saveMenuItem;
	private SearchView searchView;
	private AtomicBoolean busyFlag;

	private FirebaseAnalytics firebaseAnalytics;



	/**
	 * Reuses the BadgeDrawable already in the ic_badge layer when there is one, otherwise creates
	 * a new one; mutate keeps the count change from spreading to other drawables loaded from the
	 * same resource.
	 */
	public static void setBadge(Context context, LayerDrawable icon, String count) {
		BadgeDrawable badge;

		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		if (reuse != null && reuse instanceof BadgeDrawable) {
			badge = (BadgeDrawable) reuse;
		} else {
			badge = new BadgeDrawable(context);
		}

		badge.setCount(count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/**
	 * Records the state so the receivers and onResume can redraw the same state later. In MENU
	 * state a fixed priority applies: an active charge (animated) wins over a reservation, which
	 * wins over a positive news counter, which wins over the plain menu icon; a counter of 3 with
	 * no charge or reservation shows the badge icon labelled "3".
	 */
	private void updateNavIcon(NavState state) {
		navState = state;
		if (state == NavState.MENU) {
			if (ChargeSession.getInstance().getCurrentCharge() != null) {
				AnimationDrawable animation = (AnimationDrawable) ContextCompat.c(this, R.drawable.navigation_menu_charge_animation);
				drawerToggle.a(DrawableUtils.tint(animation, R.color.colorBrand));
				animation.start();

			} else if (ReservationSession.getInstance().getCurrentReservation() != null) {
				drawerToggle.a(DrawableUtils.loadTinted(R.drawable.navigation_menu_reservation, R.color.colorBrand));
			} else if (SyvifenApplication.getPreferences().getInt("updateNewsCounter", 0) > 0) {
				LayerDrawable icon = DrawableUtils.loadTintedLayers(R.drawable.ic_menu_badge, R.color.colorBrand);
				drawerToggle.a(icon);
				setBadge(this, icon, "" + SyvifenApplication.getPreferences().getInt("updateNewsCounter", 0));
			} else {
				drawerToggle.a(DrawableUtils.loadTinted(R.drawable.navigation_menu, R.color.colorBrand));
			}
		} else if (state == NavState.LEFT_ARROW) {
			// LEFT_ARROW state supplies no drawable at all.
			drawerToggle.a((Drawable) null);
		}
	}

	public void closeDrawer()
	{
		drawerLayout.a(Gravity.START);
		hideKeyboard();
	}

	public FirebaseAnalytics getAnalytics() {
		return firebaseAnalytics;
	}

	public MenuItem getSaveMenuItem() {
		return saveMenuItem;
	}

	public SearchView getSearchView() {
		return searchView;
	}

	public Toolbar getToolbar()
	{
		return toolbar;
	}

	public boolean isDrawerOpen()
	{
		return drawerLayout.e(Gravity.START);
	}

	@Override
	public void onBackPressed()
	{
		// Order matters: an open drawer first pops its own menu stack down to the root, then
		// closes; only with the drawer closed does back act on the content stack, and a content
		// stack of one or none sends the task to the background instead of emptying it.
		if(isDrawerOpen() && getMenuStack().size() > 1)
		{
			getMenuStack().pop();
		}
		else if(isDrawerOpen())
		{
			closeDrawer();
		}
		else if(getContentStack().size() <= 1)
		{
			moveTaskToBack(true);
		}
		else
		{
			StackFragment top = getContentStack().top();
			boolean handled = true;
			// With exactly two entries the stack is one step from its root. A map on top whose
			// stack holds a "CS_MAP" tag is swapped for the session's map fragment instead of
			// popped, a list on top with a "CS_LIST" tag leaves the app, and anything else pops
			// back to the root.
			if (getContentStack().size() == 2) {
				if (top instanceof MapFragment) {
					if (getContentStack().getTags().contains("CS_MAP")) {
						getContentStack().replace(ChargingStationSession.getInstance().getMapFragment(), "CS_MAP");
						return;
					}
				} else if (top instanceof ListFragment) {
					if (getContentStack().getTags().contains("CS_LIST")) {

						moveTaskToBack(true);
						return;
					}
				}
				getContentStack().pop();
				return;
			} else if (top instanceof BackHandler) {
				handled = ((BackHandler) top).onBack();
				if (top instanceof ChargingStationFragment) {
					CacheHelper.getInstance(this).clear();
				}
			}

			if (handled) {
				getContentStack().pop();
			}
		}
	}

	private enum NavState {
		MENU,
		LEFT_ARROW;
	}

	private NavState navState = NavState.MENU;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		Log.d("PUSH_NOT", "activity conCreate");

		// Starts false and is only read in onOptionsItemSelected, where a true value swallows
		// every selection.
		busyFlag = new AtomicBoolean(false);
		ApiConfig.init();
		// load content view
		setContentView(R.layout.activity_main);

		// setup action bar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.CHARGING_STATIONS__CHARGING_STATIONS);

		setSupportActionBar(toolbar);
		i().d(true);

		// restore state
		if(state != null) {
			// Restores the session written by onSaveInstanceState, then drops the entry from the
			// bundle.
			SessionManager.getInstance(this).setState((SerializableState) state.getSerializable("UPI_KEY"));

			// remove session from state
			state.remove("UPI_KEY");
		}
		// setup fragment stacks and listeners
		FragmentStack contentFragmentStack = new FragmentStack(this, R.id.contentFragmentContainerView, StackType.CONTENT_STACK);
		setContentStack(contentFragmentStack);
		getContentStack().attach(this);
		getContentStack().setListener(new FragmentStackListener()
		{
			@Override
			public void onTopChanged(FragmentStack stack, StackFragment f)
			{
				invalidateOptionsMenu();

				// Both views are null-checked because this listener is installed before
				// drawerLayout is assigned below.
				if(toolbar != null)
				{
					toolbar.setTitle(f.getTitle());
				}

				if(drawerLayout != null)
				{
					// Example: with list then detail on the stack, the detail locks the drawer
					// closed and shows the arrow; popping back to the list unlocks it and shows
					// the menu icon. A lone root that is neither list nor map stays unlocked but
					// still gets the arrow.
					boolean hideBurger = false;
					if (stack.size() > 1) {
						if (!(f instanceof ListFragment) && !(f instanceof MapFragment)) {
							hideBurger = true;
						}
					}
					if (hideBurger) {
						drawerLayout.a(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
						updateNavIcon(NavState.LEFT_ARROW);
					} else {
						drawerLayout.a(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
						updateNavIcon((f instanceof ListFragment || f instanceof MapFragment) ? NavState.MENU : NavState.LEFT_ARROW);
					}
				}
			}

			@Override
			public void onTopChanging(FragmentStack stack, StackFragment f) {}
		});

		// setup drawer layout and toggle
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerToggle = new DrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		{
			@Override
			public void a(View drawerView)
			{
				// Calls through, then refreshes the menu stack's top fragment each time the toggle
				// invokes this callback.
				super.a(drawerView);

				getMenuStack().top().refresh();
			}
		};
		drawerToggle.c(R.drawable.navigation_menu);
		drawerToggle.a(false);
		drawerToggle.setContentView(findViewById(R.id.contentView));
		drawerToggle.setDrawerView(findViewById(R.id.drawerView));
		drawerToggle.setShadowView(findViewById(R.id.drawerShadow));
		drawerLayout.a(drawerToggle);
		drawerLayout.setDrawerElevation(0.0f);
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		if(Build.VERSION.SDK_INT < 23)
		{
			drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
		}
		else
		{
			drawerLayout.setStatusBarBackgroundColor(getColor(R.color.toolbarColor));
		}
		drawerToggle.b();

		// setup menu stack
		FragmentStack menuFragmentStack = new FragmentStack(this, R.id.menuFragmentContainerView, StackType.MENU_STACK);
		setMenuStack(menuFragmentStack);
		getMenuStack().attach(this);
		// Both stacks restore only after both containers are attached; a stack still empty
		// afterwards gets a default root, a ListFragment for content and a RefreshableFragment for
		// the menu.
		getContentStack().restore();
		getMenuStack().restore();

		if(getContentStack().size() == 0)
		{
			ListFragment f = new ListFragment();
			getContentStack().setRoot(f, f.getStackTag());
		}

		if(getMenuStack().size() == 0)
		{
			RefreshableFragment f = new RefreshableFragment();
			getMenuStack().setRoot(f, f.getStackTag());
		}



		// listen to charge updates
		chargeReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Hands the redraw to the UI thread since updateNavIcon replaces toolbar
				// drawables; navState is re-read so the current state is kept.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateNavIcon(navState);
					}
				});
			}
		};
		reservationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						MainActivity.this.updateNavIcon(MainActivity.this.navState);
					}
				});
			}
		};
		newsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						MainActivity.this.updateNavIcon(MainActivity.this.navState);

						// The drawer content refreshes only when the drawer is open and its top is
						// a RefreshableFragment, so a new news count appears without reopening it.
						if (getMenuStack().top() instanceof RefreshableFragment
									&& MainActivity.this.isDrawerOpen()) {
							((RefreshableFragment) MainActivity.this.getMenuStack().top()).refresh();
						}
					}
				});
			}
		};
		// These action strings must match the senders; the news action is sent by
		// SyvifenFcmListenerService.
		LocalBroadcastManager.getInstance(this).registerReceiver(chargeReceiver, new IntentFilter("ch.syvifen.syvifen_ACTION_CURRENT_CHARGE_UPDATED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(reservationReceiver, new IntentFilter("ch.syvifen.syvifen_ACTION_CURRENT_RESERVATION_UPDATED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(newsReceiver, new IntentFilter("ch.syvifen.syvifen.broadcast.NEWS_COUNTER_UPDATED"));

		// Requested on every creation, independently of onNewToken in SyvifenFcmListenerService.
		requestFcmToken();

	}

	private void requestFcmToken() {
		// The lookup starts from ApiConfig.runAsync and finishes in a listener; failures and
		// thrown exceptions are only logged, leaving any stored token in place.
		ApiConfig.runAsync(new Runnable() {
			@Override
			public void run() {
				try {
					FirebaseInstanceId.getInstance().getInstanceId()
							.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(Task<InstanceIdResult> task) {
									if (!task.isSuccessful() || task.getResult() == null) {
										Log.e("FirebaseSyvifen", "error while getting fcm token");
										return;
									}

									String refreshedToken = task.getResult().getToken();

									// Same preferences file and key as onNewToken, so either path
									// leaves the latest token there; it is sent to the server only
									// when a user is logged in, otherwise just stored.
									SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("fcmToken", refreshedToken);
									editor.apply();
									Log.d("FirebaseSyvifen", "fcmToken : " + refreshedToken+" forId: "+task.getResult().getId());
									if (SessionManager.getInstance(MainActivity.this).isLoggedIn()) {
										SessionManager.getInstance(MainActivity.this).sendFcmToken(refreshedToken);
									}


								}
							});
				} catch (Exception ex) {
					Log.e("FirebaseSyvifen", "error while getting fcm token");
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Each fragment supplies its own menu resource; -1 means no menu, so nothing is inflated,
		// yet true is still returned.
		int optionsMenu = getContentStack().top().getMenuRes();

		if(optionsMenu != -1)
		{

			getMenuInflater().inflate(optionsMenu, menu);

			if(optionsMenu == R.menu.menu_cancel_save || optionsMenu == R.menu.menu_ble_save || optionsMenu ==R.menu.menu_previous_next) {
				// the first item of these menus is the save item
				saveMenuItem = menu.getItem(0);
				// Starts disabled; the SAVE_ITEM_READY broadcast tells the visible fragment it can
				// fetch the item through getSaveMenuItem and enable it.
				saveMenuItem.setEnabled(false);
				Intent intent = new Intent("SAVE_ITEM_READY");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}

			if (optionsMenu == R.menu.menu_search) {
				SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
				searchView = (SearchView) menu.findItem(R.id.search).getActionView();
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

				// A query starting with "#" is cleared whenever the menu is rebuilt, before
				// SEARCHVIEW_READY lets the fragment pick up the view through getSearchView.
				if (searchView.getQuery().toString().startsWith("#")) {

					// Clears the search view
					searchView.a("", false);
				}
				searchView.setQueryHint(getString(R.string.CHARGING_STATIONS__SEARCH_PLACEHOLDER));
				Intent intent = new Intent("SEARCHVIEW_READY");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}

			// colorize Icons, for ActionBar
			for(int i = 0; i < menu.size(); i++)
			{
				MenuItem item = menu.getItem(i);
				Drawable drawable = item.getIcon();

				if(drawable != null)
				{
					item.setIcon(DrawableUtils.tint(drawable, R.color.colorBrand));
				}
			}}
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chargeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reservationReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(newsReceiver);
		// The three receivers registered in onCreate are unregistered here, and the cache is
		// emptied as the activity goes away.
		CacheHelper.getInstance(MainActivity.this).clear();
		Log.d("PUSH_NOT", "activity onDestroy");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// While busyFlag is set every item, home included, is consumed without action.
		if(busyFlag.get())
		{
			return true;
		}
		else if(item.getItemId() == android.R.id.home)
		{
			// In MENU state home does the same as openDrawer; in LEFT_ARROW state it goes back
			// only when the top fragment allows it, through onBackPressed so all its special cases
			// apply.
			if(navState == NavState.MENU)
			{
				drawerLayout.g(Gravity.START);
			}
			else if(navState == NavState.LEFT_ARROW)
			{
				if (getContentStack().top() != null && getContentStack().top().canGoBack()) {
					hideKeyboard();
					onBackPressed();
				}
			}

			return true;
		}else if(item.getItemId() == R.id.settings){
			// No return here: after the push, the new top, the SettingsFragment, also receives
			// this item through the call below.
			getContentStack().push(new SettingsFragment(), "SETTINGS_HOME");
		}

		Log.d("SURCH", "ACT onOptionsItemSelected - "+item.getTitle());
		getContentStack().top().onOptionsItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request code 100 with its first permission granted restarts the push manager;
		// denials and other codes do nothing further.
		if(requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			PushManager.getInstance().start();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// register MainActivity and restart the managers
		ActivityTracker.getInstance().setActivity(this);
		SyncManager.getInstance().start();
		ChargeSession.getInstance().start();
		ReservationSession.getInstance().start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try {
			// Redraws from the current sessions and stored counter, which may have changed while
			// the activity was in the background; getAnalytics returns null until this first runs.
			updateNavIcon(navState);

			// Obtain the FirebaseAnalytics instance.
			firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		// Read back and removed in onCreate when the activity is recreated.
		state.putSerializable("UPI_KEY", SessionManager.getInstance(this).getState());
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// register MainActivity and start push manager
		PushManager.getInstance().register(this);
		// Paired with stop in onStop, so the push manager runs only while the activity is started.
		PushManager.getInstance().start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// unregister MainActivity from push manager
		PushManager.getInstance().stop();
	}

	public void openDrawer()
	{
		drawerLayout.g(Gravity.START);
	}
}
