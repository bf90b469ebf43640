package pl.wm.coreguide.libraries.drawer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.KeyboardUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.activities.BasicActivity;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;
import pl.wm.coreguide.misc.CoreFont;
import pl.wm.database.menus;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.ui.helpers.MHelper;

/**
 * Manager for drawer menu on the application
 *
 */
public class DrawerManager implements DrawerItemFactory, View.OnTouchListener {

  private static final long HEADER_CLICK_DURATION = 5000;

  private static DrawerManager _instance;

  private Drawer result;
  private ProfileDrawerItem profile;
  private ArrayList<IDrawerItem> items;
  private AccountHeader headerResult;

  // Factory for drawer items
  private DrawerItemFactory drawerItemFactory;

  // Toolbar with animated toolbar icon
  private Toolbar toolbar;
  private MaterialMenuDrawable materialMenu;
  private ToolbarMode activeMode;

  private BasicActivity activity;
  private List<OnToolbarMenuListener> menuListenerList = new ArrayList<>(); // List of menu listeners
  private View.OnClickListener additionalClickListener;

  // on long header touch show quest tests
  private final Handler handler = new Handler(); // Handling for header touch.
  private Runnable showTestQuests = new Runnable() {
    @Override
    public void run() {
      if (activity != null) {
        activity.showHeaderQuestTest();
      }
    }
  };

  /**
   * Return shared drawer manager
   *
   * @return DrawerManager
   */
  public static DrawerManager getInstance() {
    // Lazy singleton without synchronization; it is created on first call and kept for the life of
    // the process, holding the last activity passed to setupDrawer.
    if (_instance == null) {
      _instance = new DrawerManager();
    }

    return _instance;
  }

  /**
   * Set up drawer on the activity
   *
   * @param activity activity
   */
  public void setupDrawer(final BasicActivity activity) {
    // Passing this makes the manager's own getDrawerItems(Context) the item source.
    setupDrawer(activity, this);
  }

  /**
   * Setup drawer with simple configuration
   *
   * @param activity activity
   * @param drawerItemFactory drawer item factory
   */
  public void setupDrawer(final BasicActivity activity, final DrawerItemFactory drawerItemFactory) {
    // Both fields are set before getUserProfile and getDrawerItems below, which read activity and
    // drawerItemFactory.
    this.activity = activity;
    this.drawerItemFactory = drawerItemFactory;

    profile = getUserProfile();
    String path = "fonts/" + activity.getString(R.string.font_app_bold);
    final Typeface type = Typeface.createFromAsset(activity.getAssets(), path);

    headerResult = new CustomAccountHeaderBuilder()
            .withAvatarOnClick(new DrawerHeaderAvatar() {public void onAvatarClicked() {
                      activity.onShowAccount();
                      close();
                    }})
            .withActivity(activity)
            .withAccountHeader(R.layout.drawer_header)
            .withPaddingBelowHeader(false)
            .withTextColorRes(R.color.header_account_name)
            .addProfiles(profile)
            .withTypeface(type)
            .withAlternativeProfileHeaderSwitching(false)
            .withCurrentProfileHiddenInList(false)
            .withSelectionListEnabledForSingleProfile(false)
            .withOnAccountHeaderSelectionViewClickListener(new AccountHeader.OnAccountHeaderSelectionViewClickListener() {
              @Override
              public boolean onClick(View view, IProfile profile) {
                // Open home
                activity.onShowHome();
                close();

                // Returning false lets the header continue its default handling after home is
                // shown.
                return false;
              }
            })
            .withProfileImagesClickable(false)
            .build();

    items = getDrawerItems();

    result = new DrawerBuilder(activity)
            .withActivity(activity)
            .withActionBarDrawerToggleAnimated(true)
            .withActionBarDrawerToggle(false)
            .withTranslucentStatusBar(true)
            .withDisplayBelowStatusBar(activity.getResources().getBoolean(R.bool.drawer_below_statusbar))
            .withSelectedItem(-1)
            .withAccountHeader(headerResult)
            .withDrawerItems(items)
            .withOnDrawerListener(new Drawer.OnDrawerListener() {
              @Override
              public void onDrawerOpened(View drawerView) {
                // Hide keyboard if open
                KeyboardUtil.hideKeyboard(activity);
              }

              @Override
              public void onDrawerClosed(View drawerView) {

              }

              @Override
              public void onDrawerSlide(View drawerView, float slideOffset) {

              }
            })
            .withFireOnInitialOnClick(true)
            .build();

    // Hide keyboard after drawer set up
    KeyboardUtil.hideKeyboard(activity);

    // Needs result to be built already, because it attaches the click listener to it.
    setupListener(activity);

    // Restore toolbar icon state
    activeMode = ToolbarMode.BURGER;

    // Add our listener for header (additional for tests).
    headerResult.getView().setOnTouchListener(this);

  }

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    // on long touch on header we show quest tests
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (activity.isHeaderQuestTestEnabled()) {
        // Queued only when the activity enables header quest tests; each ACTION_DOWN posts one
        // runnable, cancelled again on up or cancel.
        handler.postDelayed(showTestQuests, HEADER_CLICK_DURATION);
      }

    }
    // up and cancel stop event
    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
      // Up or cancel before HEADER_CLICK_DURATION elapses removes the pending runnable, so only a
      // press held the full 5000 ms fires showTestQuests.
      handler.removeCallbacks(showTestQuests);
    }
    // Returning false leaves the touch unconsumed, so the header's own click handling still
    // receives the same events.
    return false;
  }

  /**
   * Return drawer items list
   *
   * @return list of {@link IDrawerItem}
   */
  public ArrayList<IDrawerItem> getDrawerItems() {
    ArrayList<IDrawerItem> drawerItems;
    // The factory is null only before setupDrawer runs; the fallback then builds items from the
    // shared menu data.
    if (drawerItemFactory != null) {
      drawerItems = drawerItemFactory.getDrawerItems(activity);
    } else {
      drawerItems = getDrawerItems(activity);
    }

    return drawerItems;
  }

  // ------------------------  Customize items to show ------------------------ //

  // Get drawer items - shared method for all items
  @Override
  public ArrayList<IDrawerItem> getDrawerItems(Context context) {
    ArrayList<IDrawerItem> result = new ArrayList<>();

    List<menus> menuses = MObjects.getDrawerMenus(true);
    // Menus that are neither header, element nor separator are skipped; an empty list gives a
    // drawer with only the account header.
    for (menus menu : menuses) {
      // headers and elements are both shown as primary items
      if (menu.isHeader() || menu.isElement()) {
        result.add(new CustomPrimaryDrawerItem(menu));
      } else if (menu.isSeparator()) {
        result.add(new CustomDividerDrawerItem());
      }
    }
    return result;
  }

  public Drawer getDrawer() {
    return result;
  }

  public AccountHeader getHeader() {
    return headerResult;
  }

  /**
   * Image loader for drawer images
   */
  private DrawerImageLoader.IDrawerImageLoader getImageLoader() {
    return new DrawerImageLoader.IDrawerImageLoader() {
      @Override
      public void set(ImageView imageView, Uri uri, Drawable placeholder) {
        // The placeholder argument is ignored; the loading image comes from the
        // R.color.placeholder display options.
        ImageLoader.getInstance().displayImage(uri.toString(), imageView,
                WMImageConfiguration.instantDisplayImageOptions(R.color.placeholder));
      }

      @Override
      public void cancel(ImageView imageView) {

      }

      @Override
      public Drawable placeholder(Context ctx) {
        return null;
      }

      @Override
      public Drawable placeholder(Context ctx, String tag) {
        return null;
      }
    };
  }

  /**
   * Return user profile
   *
   * @return user profile drawer item
   */
  private ProfileDrawerItem getUserProfile() {
    // DrawerImageLoader.init runs on every call, so each profile refresh reinstalls the loader
    // below.
    UserPreferences.initInstance(activity);
    final UserPreferences userPrefs = UserPreferences.getInstance();
    DrawerImageLoader.init(getImageLoader());

    ProfileDrawerItem profile;
    if (userPrefs.hasUser()) {
      profile = new ProfileDrawerItem()
              .withIdentifier(1)
              .withName(userPrefs.getName())
              .withEmail(userPrefs.getEmail())
              .withIcon(MHelper.getUserImageUrl(userPrefs.getId()));

    } else {
      profile = new ProfileDrawerItem()
              .withIdentifier(1)
              .withName(activity.getString(R.string.drawer_default_username))
              .withEmail(activity.getString(R.string.drawer_default_email))
              .withIcon(activity.getResources().getDrawable(R.drawable.user));
    }

    return profile;
  }

  /**
   * Set avatar from image file
   *
   * @param file file with profile image
   */
  public void setAvatar(File file) {
    // Before setupDrawer, headerResult is null and the avatar change is silently skipped.
    if (headerResult != null) {
      ProfileDrawerItem profile = getUserProfile();
      // Builds a new profile from stored preferences and only swaps its icon for the decoded file.
      profile.withIcon(BitmapFactory.decodeFile(file.getPath()));
      headerResult.updateProfile(profile);
    }
  }

  public void hideKeyboard() {
    KeyboardUtil.hideKeyboard(activity);
  }

  /**
   * Refresh profile, drawer items and main fragment
   */
  public void refreshProfile() {
    // Order matters: profile first, then items, then the main fragment; activity must be set, or
    // the last call throws.
    updateProfile();
    refresh();
    activity.refreshMainFragment();
  }

  /**
   * Update profile only
   */
  public void updateProfile() {
    if (headerResult != null) {
      headerResult.updateProfile(getUserProfile());
    }
  }

  /**
   * Get actual items and refresh them in result
   */
  public void refresh() {
    if (result != null) {
      // Items are rebuilt from the factory each time, so menu data changes show up after refresh.
      items = getDrawerItems();
      result.setItems(items);
    }
  }

  private void setupListener(AppCompatActivity activity) {
    if (activity instanceof Drawer.OnDrawerItemClickListener) {
      result.setOnDrawerItemClickListener((Drawer.OnDrawerItemClickListener) activity);
    }
  }

  /**
   * Set up toolbar to main screen
   */
  public DrawerManager setupToolbar(final AppCompatActivity activity, final Toolbar toolbar) {
    this.toolbar = toolbar;

    activity.setSupportActionBar(toolbar);
    // Set up toolbar animated icon
    materialMenu = new MaterialMenuDrawable(activity, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
    this.toolbar.setNavigationIcon(materialMenu);
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // close/open or send event to right menu/panel
        final boolean menuConsumed = isToolbarMenuConsumed(activeMode);
        // Built-in handling runs only when no registered listener consumed the click.
        if (!menuConsumed) {
          final MaterialMenuDrawable.IconState iconState = iconStateFromToolbarMode(activeMode);
          // Open drawer
          if (iconState == MaterialMenuDrawable.IconState.BURGER) {
            // Goes through the shared instance rather than this, which is the same object as long
            // as _instance has not been replaced.
            DrawerManager.getInstance().open();
          } else if (iconState == MaterialMenuDrawable.IconState.X
                  || iconState == MaterialMenuDrawable.IconState.ARROW) {
            KeyboardUtil.hideKeyboard(DrawerManager.this.activity);
            DrawerManager.this.activity.onBackPressed();
          } else if (additionalClickListener != null) {
            additionalClickListener.onClick(view);
          }
        }

      }
    });

    return this;
  }

  private boolean isToolbarMenuConsumed(ToolbarMode activeMode) {
    boolean consumed = false;
    // Every listener is asked even after one has consumed the click, so all registered listeners
    // see each toolbar click.
    for (OnToolbarMenuListener single : menuListenerList) {
      if (single.onMenuClicked(activeMode)) {
        consumed = true;
      }
    }
    return consumed;
  }

  /**
   * Set up new drawer listener
   */
  public void setDraweItemClickListener(Drawer.OnDrawerItemClickListener drawerItemClickListener) {
    // Replaces the listener that setupListener attached; throws if called before setupDrawer.
    result.setOnDrawerItemClickListener(drawerItemClickListener);
  }

  /**
   * Set up icon on toolbar to open additional view in normal mode
   *
   * @param onClickListener onClick listener
   */
  public void setAdditionalClickListener(View.OnClickListener onClickListener) {
    this.additionalClickListener = onClickListener;
  }

  /**
   * Adds a listener that sees every toolbar click; one already registered is not added twice.
   */
  public void registerToolbarMenuListener(OnToolbarMenuListener toolbarMenuListener) {
    if (!isToolbarMenuListenerRegistered(toolbarMenuListener)) {
      menuListenerList.add(toolbarMenuListener);
    }
  }

  public void unregisterToolbarMenuListener(OnToolbarMenuListener toolbarMenuListener) {
    // Removes only a listener that is present; an unknown one is ignored.
    if (isToolbarMenuListenerRegistered(toolbarMenuListener)) {
      menuListenerList.remove(toolbarMenuListener);
    }
  }

  public boolean isToolbarMenuListenerRegistered(OnToolbarMenuListener toolbarMenuListener) {
    return menuListenerList.contains(toolbarMenuListener);
  }

  /**
   * Toolbar mode
   */
  public enum ToolbarMode {
    // Modes on toolbar in app
    BURGER, ARROW, X, CHECK
  }

  /**
   * Set toolbar mode for activity
   */
  public void displayToolbarMode(ToolbarMode toolbarMode) {
    if (materialMenu == null) {
      return;
    }

    // Setting the mode already active does nothing, so the icon does not re-animate and the lock
    // mode stays as it is.
    if (activeMode != toolbarMode) {
      // Drawer is locked closed while back/close icon is shown
      if (toolbarMode == ToolbarMode.ARROW || toolbarMode == ToolbarMode.X) {
        // Requires setupDrawer to have run first; result is null before that and this line throws.
        result.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      } else {
        result.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      }

      MaterialMenuDrawable.IconState iconState = iconStateFromToolbarMode(toolbarMode);
      // activeMode is updated before the animation so the navigation click handler already sees
      // the new mode.
      activeMode = toolbarMode;
      materialMenu.animateIconState(iconState);
      toolbar.setNavigationIcon(materialMenu);
    }
  }

  /**
   * Set color of toolbar icons
   *
   * @param isOverlay if there is some overlay on special places
   */
  public void setModeColor(final boolean isOverlay) {
    // The color is applied to both the navigation icon and the overflow icon; needs setupToolbar
    // and setupDrawer first, or materialMenu or activity is null.
    final int color = activity.getResources().getColor(isOverlay ? R.color.toolbar_menu_special : R.color.toolbar_menu_default);
    // Set color according to actual mode
    materialMenu.setColor(color);

    Drawable drawable = new IconicsDrawable(activity,
            CoreFont.Icon.sod_overflow).color(color).sizeDp(24);
    toolbar.setOverflowIcon(drawable);
  }

  /**
   * Open drawer
   *
   * @return true if open, false if already opened
   */
  public boolean open() {
    boolean opened = false;

    // Opening an already open drawer, or before setup, returns false and does nothing.
    if (result != null && !result.isDrawerOpen()) {
      result.openDrawer();
      opened = true;
    }

    return opened;
  }

  public boolean close() {
    boolean closed = false;

    // Returns true only when the drawer was open and has now been asked to close.
    if (result != null && result.isDrawerOpen()) {
      result.closeDrawer();
      closed = true;
    }

    return closed;
  }

  /**
   * Return if drawer is close
   */
  public boolean isClose() {
    // Unlike open and close, this does not check result and throws before setupDrawer.
    return !result.isDrawerOpen();
  }

  /*
   * Get icon state from toolbar icon.
   */
  private MaterialMenuDrawable.IconState iconStateFromToolbarMode(ToolbarMode toolbarMode) {
    MaterialMenuDrawable.IconState icon;
    switch (toolbarMode) {
      case ARROW:
        icon = MaterialMenuDrawable.IconState.ARROW;
        break;
      case X:
        icon = MaterialMenuDrawable.IconState.X;
        break;
      case CHECK:
        icon = MaterialMenuDrawable.IconState.CHECK;
        break;
      case BURGER:
        icon = MaterialMenuDrawable.IconState.BURGER;
        break;
      // Unreachable with the four current modes; any newly added mode falls back to the burger
      // icon.
      default:
        icon = MaterialMenuDrawable.IconState.BURGER;
        break;
    }

    return icon;
  }

}
