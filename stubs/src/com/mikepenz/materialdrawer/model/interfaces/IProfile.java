/*
 * Stand-in for MaterialDrawer's IProfile: the account shown in the drawer's header.
 */
package com.mikepenz.materialdrawer.model.interfaces;

import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;

public interface IProfile<T> {
    StringHolder getName();

    StringHolder getEmail();

    ImageHolder getIcon();
}
