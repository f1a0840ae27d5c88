/*
 * Shows one password-change screen inside a fragment stack and closes with RESULT_OK once the
 * account manager reports credentials successfully. onCreate inflates the layout, sets up the
 * toolbar and then builds the content navigator. The navigator's listener refreshes the toolbar
 * title and options menu each time a fragment is shown, and leaves the screen once the stack
 * empties. The activity observes AccountManager only between onStart and onStop. Its own back
 * handling is switched off.
 */
package ch.syvifen.syvifen.base.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.account.AccountManager
import account.AuthCallbacks
import app.navigation.FragmentNavigator
import app.navigation.FragmentNavigatorListener
import app.navigation.StackFragment
import app.navigation.StackType
import app.result.Result
import app.result.Success
import app.snackbar.SnackbarShower
import app.ui.BaseActivity
import account.fragments.ChangePasswordFragment
import binding.ActivityFragmentBinding
import ch.syvifen.syvifen.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePasswordActivity : BaseActivity(), AuthCallbacks {
    /**
     * Assigned in onCreate before setupFragments runs, because the navigator listener and getView
     * both read it.
     */
    private lateinit var viewBinding: ActivityFragmentBinding

    private fun setResultAndFinish(resultCode: Int) {
        setResult(resultCode, Intent())
        finish()
    }

    private fun setupFragments() {
        // The navigator must exist, with its host and listener set, before showFirstFragment runs,
        // so that the first show already updates the toolbar title and menu.
        setContentNavigator(FragmentNavigator(this, R.id.fragmentContainerView, StackType.CONTENT_STACK))
        contentNavigator.setHost(this)
        contentNavigator.setListener(object : FragmentNavigatorListener {
            override fun onFragmentShown(fmc: FragmentNavigator, baseFragment: StackFragment) {
                invalidateOptionsMenu()
                viewBinding.toolbar.title = baseFragment.title
            }

            override fun onFragmentHidden(
                fragmentManagerController: FragmentNavigator,
                baseFragment: StackFragment
            ) {
                // leave the screen once the last fragment is gone
                if (fragmentManagerController.depth == 0) {
                    // Calls the superclass directly, because this class's own onBackPressed does
                    // nothing.
                    super@ChangePasswordActivity.onBackPressed()
                }
            }
        })
        showFirstFragment()
    }

    private fun showFirstFragment() {
        val firstFragment = ChangePasswordFragment()
        // Puts the change-password fragment on top of the content stack, keyed by its tagName.
        contentNavigator.replaceTopLocked(firstFragment, firstFragment.tagName)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getView(): View {
        return viewBinding.contentView
    }

    /**
     * A null presenter is ignored; otherwise it shows the no-internet error on this activity.
     */
    override fun register(presenter: SnackbarShower?) {
        presenter?.showSnackbar(this, R.string.ERRORS__NO_INTERNET_CONNECTION)
    }

    /**
     * The screen can only close when the fragment stack empties or when credentials arrive
     * successfully.
     */
    override fun onBackPressed() {
        // disable back key
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityFragmentBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.toolbar.title = getString(R.string.ACCOUNT__EDIT_PASSWORD)
        setSupportActionBar(viewBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        setupFragments()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A menuId of -1 means the current fragment has no menu, so nothing is inflated, but the
        // method still returns true.
        val w = contentNavigator.current.menuId
        if (w != -1) {
            menuInflater.inflate(w, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The fragment's return value is ignored, and the superclass result is returned instead.
        contentNavigator.current.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Credentials are delivered only while the activity is started, because the observer is
        // removed again in onStop.
        AccountManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        AccountManager.removeObserver(this)
    }

    override fun deliverCredentials(result: Result<Pair<String, String>, Throwable>) {
        super.deliverCredentials(result)

        if (result is Success) {
            // Launched on the main dispatcher so that setResult and finish run on the UI thread
            // whichever thread delivered the result.
            lifecycleScope.launch(Dispatchers.Main) {
                setResultAndFinish(RESULT_OK)
            }
        }
    }
}
