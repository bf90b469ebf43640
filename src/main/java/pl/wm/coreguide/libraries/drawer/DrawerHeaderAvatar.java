package pl.wm.coreguide.libraries.drawer;

public interface DrawerHeaderAvatar {
    void onAvatarClicked();
}
