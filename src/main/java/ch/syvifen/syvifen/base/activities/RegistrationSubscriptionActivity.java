/*
 * Runs the registration subscription flow on a single content stack whose root is a
 * RegistrationSubscriptionFragment. Each fragment that is shown refreshes the options menu and the
 * toolbar title. Back and the home button empty the whole stack at once, but only when the current
 * fragment allows it; once the depth reaches 0, the hidden callback falls through to the
 * superclass back handling. finishWithResult lets a fragment end the flow with a result code, and
 * onDestroy clears the navigator and resets the shared CheckoutSession.
 */
package ch.syvifen.syvifen.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.navigation.FragmentNavigator;
import app.navigation.FragmentNavigatorListener;
import app.navigation.StackFragment;
import app.navigation.StackType;
import app.snackbar.SnackbarShower;
import app.subscription.CheckoutSession;

import binding.ActivityFragmentBinding;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import registration.RegistrationSubscriptionFragment;

import app.ui.BaseActivity;

public final class RegistrationSubscriptionActivity extends BaseActivity {

    /**
     * Inflated in onCreate; the toolbar, the fragment container and the snackbar view all come
     * from it.
     */
    private ActivityFragmentBinding binding;

    /**
     * Assigned only while one of the save or previous/next menus is inflated; fragments read it
     * after the SAVE_ITEM_READY broadcast.
     */
    private MenuItem saveMenuItem;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setTitle(getString(R.string.ACCOUNT__REGISTER));
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setupFragments();
    }

    // Fragment management

    private void setupFragments() {
        setContentNavigator(new FragmentNavigator(this, R.id.fragmentContainerView, StackType.CONTENT_STACK));
        getContentNavigator().setHost(this);
        getContentNavigator().setListener(new FragmentNavigatorListener() {
            @Override
            public void onFragmentShown(FragmentNavigator fmc, StackFragment baseFragment) {
                invalidateOptionsMenu();
                binding.toolbar.setTitle(baseFragment.getTitle());
            }

            @Override
            public void onFragmentHidden(FragmentNavigator fragmentManagerController, StackFragment baseFragment) {
                // Depth 0 means the last fragment has been removed, so the superclass back
                // handling runs and this override is bypassed.
                if (fragmentManagerController.getDepth() == 0) {
                    RegistrationSubscriptionActivity.super.onBackPressed();
                }
            }
        });
        addRootFragment();
    }

    private void addRootFragment() {
        RegistrationSubscriptionFragment fragment = new RegistrationSubscriptionFragment();
        getContentNavigator().replaceTopLocked(fragment, fragment.getTagName());
    }

    // Methods

    public final MenuItem getSaveMenuItem() {
        return saveMenuItem;
    }

    /**
     * Sends an empty result intent, so the caller gets only the code.
     */
    public final void finishWithResult(int result) {
        Intent resultIntent = new Intent();
        setResult(result, resultIntent);
        finish();
    }

    // BaseActivity Implementation

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void register(SnackbarShower presenter) {
        presenter.showSnackbar(this, R.string.ERRORS__NO_INTERNET_CONNECTION);
    }

    @Override
    public View getView() {
        return binding.contentView;
    }

    // KeyUp Events

    @Override
    public void onBackPressed() {
        // Goes back only when a navigator and a current fragment exist and that fragment allows
        // it; it then pops to depth 0 instead of one level, ending the flow through the hidden
        // listener.
        boolean doBackPress = false;
        if (getContentNavigator() != null && getContentNavigator().getCurrent() != null && getContentNavigator().getCurrent().isBackAllowed()) {
            doBackPress = true;
        }

        if (doBackPress) {
            FragmentNavigator fmc = getContentNavigator();
            fmc.popUntilDepth(0);
        }
    }

    // Options Menu aka Action Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int currentFragmentMenuId = getContentNavigator().getCurrent().getMenuId();

        if (currentFragmentMenuId != -1) {
            getMenuInflater().inflate(currentFragmentMenuId, menu);

            if (currentFragmentMenuId == R.menu.menu_ble_save ||
                    currentFragmentMenuId == R.menu.menu_cancel_save ||
                    currentFragmentMenuId == R.menu.menu_previous_next) {
                saveMenuItem = menu.getItem(0);
                // Guards the case where the inflated menu has no item at index 0.
                if (saveMenuItem != null) {
                    saveMenuItem.setEnabled(false);
                }

                Intent i = new Intent("SAVE_ITEM_READY");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }

            for (int i = 0, n = menu.size(); i < n; i++) {
                MenuItem current = menu.getItem(i);
                Drawable icon = current.getIcon();

                if (icon != null) {
                    current.setIcon(SyvifenApplication.DrawableTints.applyTintByColorRes(icon, R.color.colorBrand));
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Items other than home are passed to the current fragment before the superclass handles
        // them.
        super.getContentNavigator().getCurrent().onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy so the navigator does not outlive the activity; the
        // checkout session is reset so a later flow starts fresh.
        setContentNavigator(null);

        CheckoutSession.getInstance().reset();
    }

}
