package pl.wm.coreguide.libraries.drawer;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;

import pl.wm.coreguide.R;

/**
 * An account header whose avatar can be tapped.
 */
public class CustomAccountHeaderBuilder extends AccountHeaderBuilder {
    private DrawerHeaderAvatar avatarListener;

    public CustomAccountHeaderBuilder withAvatarOnClick(DrawerHeaderAvatar listener) {
        avatarListener = listener;
        return this;
    }

    @Override
    public AccountHeader build() {
        AccountHeader header = super.build();
        if (avatarListener != null) {
            header.getView().findViewById(R.id.material_drawer_account_header_current).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarListener.onAvatarClicked();
                }
            });
        }
        return header;
    }
}
