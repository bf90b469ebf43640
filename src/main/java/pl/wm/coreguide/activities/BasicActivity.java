/*
 * Main-screen activity that sets up the toolbar and navigation drawer, shows a home fragment, and
 * reacts to drawer clicks, logout and database downloads. setupDrawer reads mToolbar, so bindViews
 * must run before setupViews. mMainFragment is the shared state here: onShowHome sets it, and
 * refreshMainFragment sends it database and profile updates. The push token is registered in both
 * onCreate and onResume with the current push settings, so a token or setting that changes is sent
 * again when the activity comes back.
 */
package pl.wm.coreguide.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.wm.coreguide.R;
import pl.wm.coreguide.data.SettingsPreferences;
import pl.wm.coreguide.interfaces.MainFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.drawer.MenuDrawerItem;
import pl.wm.coreguide.libraries.eventbus.LoginEvent;
import pl.wm.coreguide.modules.home.HomeFragment;
import pl.wm.coreguide.modules.home.HomeSliderToggleFragment;
import pl.wm.coreguide.modules.login.FacebookManager;
import pl.wm.coreguide.modules.quests.list.QuestsListFragment;
import pl.wm.coreguide.utils.AlertDialogManager;
import pl.wm.coreguide.utils.AnalyticsUtils;
import pl.wm.coreguide.utils.MarkerUtils;
import pl.wm.mobilneapi.dao.MenuAction;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.util.ToastHelper;

public class BasicActivity extends MenuLauncherActivity implements Drawer.OnDrawerItemClickListener
{
    /**
     * Stays null until bindViews looks it up, and DrawerManager.setupToolbar receives it from
     * setupDrawer.
     */
    protected Toolbar mToolbar;
    /**
     * In this class only onShowHome assigns it, so fragments opened from the menu or by
     * showHeaderQuestTest never become the target of refreshMainFragment.
     */
    protected MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        checkDatabaseVersion();

        // The returned hash is discarded; the call is made only for its log output.
        printKeyHash(this);

            // getToken can return null while no token has been issued; registration is then
            // skipped here and tried again in onResume.
            String FCM_token = FirebaseInstanceId.getInstance().getToken();
            if(FCM_token != null){
                MConnection.get().registerGCM(FCM_token, SettingsPreferences.getInstance().isPushEnable(), SettingsPreferences.getInstance().getCategories());
            }
    }

    @Override
    protected void onResume() {
        super.onResume();

            // Registering on every resume sends the push-enable flag and categories as they are
            // now, so settings changed on another screen reach the server once the user returns.
            String FCM_token = FirebaseInstanceId.getInstance().getToken();
            if(FCM_token != null){
                MConnection.get().registerGCM(FCM_token, SettingsPreferences.getInstance().isPushEnable(), SettingsPreferences.getInstance().getCategories());
            }

    }
    /**
     * Returns the hash of the last signature found, or null when the package lookup fails or there
     * are no signatures. Any Exception is logged and swallowed, so callers must handle null
     * instead of catching.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;

        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retrieving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // Each pass overwrites key, so when there are several certificates, all are logged but
            // only the last is returned.
            for (Signature signature : packageInfo.signatures) {
                // The hash is SHA-1 of the certificate bytes, Base64 encoded with the DEFAULT flag,
                // so the string ends with a line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                 key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        }

        catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

       return key;
    }
    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void bindViews()
    {
        // Must run before setupViews, because setupDrawer passes this field to the toolbar setup.
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    }

    @Override
    protected void setupViews()
    {
        setupDrawer();

        setupMainFragment();
    }

    protected void setupDrawer()
    {
        DrawerManager.getInstance()
                     .setupToolbar(this, mToolbar)
                     .setupDrawer(this);
    }

    @Override
    protected void setupMainFragment()
    {
        onShowHome();
    }

    @Override
    public Toolbar getToolbar()
    {
        return mToolbar;
    }

    @Override
    protected int getFragmentContainerId()
    {
        return R.id.content;
    }

    @Override
    public void onShowHome()
    {
        // Both variants are attached with the tag "HomeFragment", and whichever one is built
        // becomes mMainFragment.
        if (MObjects.isSliderToggleEnabled())
            mMainFragment = onShowSliderHome();
        else
            mMainFragment = onShowDefaultHome();
    }

    protected MainFragment onShowDefaultHome()
    {
        HomeFragment fragment = HomeFragment.newInstance(getString(R.string.toolbar_start_title), getString(R.string.toolbar_start_subtitle));
        attachFragment(fragment, "HomeFragment");

        return fragment;
    }

    protected MainFragment onShowSliderHome()
    {
        HomeSliderToggleFragment fragment = HomeSliderToggleFragment.newInstance(getString(R.string.toolbar_start_title), getString(R.string.toolbar_start_subtitle));
        attachFragment(fragment, "HomeFragment");

        return fragment;
    }

    @Override
    public void onShowLogout()
    {
        // With no stored user, nothing happens and no dialog appears.
        if (UserPreferences.getInstance().hasUser())
            showLogOutPrompt(UserPreferences.getInstance().getName());
    }

    protected void showLogOutPrompt(String title)
    {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(getString(R.string.dialog_logout_text))
                .positiveText(getString(R.string.dialog_logout_confirm))
                .negativeText(getString(R.string.dialog_cancel))
                .iconRes(R.drawable.ic_account)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Stored user and Facebook session are cleared first so that
                        // refreshProfile redraws the drawer profile as logged out before
                        // LoginEvent(false) reaches subscribers.
                        UserPreferences.getInstance().logout();

                        FacebookManager.logout();

                        refreshProfile();

                        EventBus.getDefault().post(new LoginEvent(false));

                        ToastHelper.showCenter(BasicActivity.this, getString(R.string.login_logged_out), false);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Cancelling keeps the user logged in; no stored state is touched.
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onDatabaseDownloaded()
    {
        // The drawer menu is rebuilt before the home fragment is told, so both show the newly
        // downloaded data.
        refreshDrawer();

        refreshMainFragment();
    }

    public void refreshProfile()
    {
        // The profile header is updated before the drawer refresh and the fragment notification
        // that follow.
        DrawerManager.getInstance().updateProfile();

        refreshDrawer();

        refreshMainFragment();
    }

    private void refreshDrawer()
    {
        DrawerManager.getInstance().refresh();
    }

    public void refreshMainFragment()
    {
        // Null until onShowHome has run, e.g. when a download finishes before setupMainFragment.
        if (mMainFragment != null)
            mMainFragment.onDatabaseUpdated();
    }

    public boolean isHeaderQuestTestEnabled()
    {
        // True when MObjects returns at least one quest for the argument true, and false for an
        // empty list.
        return !MObjects.getAllQuests(true).isEmpty();
    }

    public void showHeaderQuestTest()
    {
        // Attached with false as the third argument, and not stored in mMainFragment, so the home
        // fragment keeps receiving database updates.
        QuestsListFragment fragment = QuestsListFragment.newInstance("TEST", null, true);
        attachFragment(fragment, "QuestsListFragment", false);
    }

    public void clickMain(MenuAction menu)
    {
        // Unlike onItemClick, this leaves the toolbar mode as it is; the options menu is
        // invalidated so it is rebuilt for the new screen.
        runMethodFromMenu(menu);

        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onItemClick(View v, int position, IDrawerItem drawerItem)
    {
        // Every drawer item must be a MenuDrawerItem; any other item type throws
        // ClassCastException here.
        MenuAction menu = ((MenuDrawerItem) drawerItem).getMenu();

        AnalyticsUtils.sendEvent(this, "drawer_action_select");

        // Returns false once the menu method has run and the toolbar is set to BURGER, and true
        // otherwise; under the Drawer listener contract, false lets the drawer close after the
        // click.
        boolean retValue = true;
        if (runMethodFromMenu(menu))
        {
            setToolbarMode(DrawerManager.ToolbarMode.BURGER);

            retValue = false;
        }

        return retValue;
    }

    @Override
    public void onLowMemory()
    {
        // Cached markers are dropped before the framework's own low-memory handling runs.
        MarkerUtils.Objects.clear();

        super.onLowMemory();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Dismisses the dialog held by the shared AlertDialogManager so that it does not outlive
        // this activity.
        AlertDialogManager.get().dismiss();
    }
}
