package pl.wm.coreguide.libraries.drawer;

import pl.wm.database.menus;

/**
 * A drawer row that stands for a menu.
 */
public interface MenuDrawerItem {
    menus getMenu();
}
