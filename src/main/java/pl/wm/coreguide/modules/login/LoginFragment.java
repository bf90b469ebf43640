/*
 * Shows a sign-in and registration form and sends the trimmed field values to the server through
 * MConnection. Both buttons use a callback built by callback(), which first clears the previous
 * error. On success the callback stores the returned user and posts a LoginEvent. If the fragment
 * is still attached, it also refreshes the drawer profile, shows a greeting toast and pops back to
 * the previous screen. On failure the server's message appears in the error field.
 */
package pl.wm.coreguide.modules.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.eventbus.LoginEvent;
import pl.wm.mobilneapi.data.user.UserPreferences;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.callbacks.MBaseCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MAuth;
import pl.wm.mobilneapi.util.ToastHelper;

/**
 * The account screen of a signed-out user: signing in, or registering, with an e-mail address and
 * a password. A refusal is shown on the screen.
 */
public class LoginFragment extends DrawerBaseFragment {
    private EditText mName;
    private EditText mEmail;
    private EditText mPassword;
    private TextView mError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mName = (EditText) view.findViewById(R.id.name);
        mEmail = (EditText) view.findViewById(R.id.email);
        mPassword = (EditText) view.findViewById(R.id.password);
        mError = (TextView) view.findViewById(R.id.error);
        view.findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in sends only e-mail and password; the name field is used only for
                // registration.
                MConnection.get().signInWMobi(text(mEmail), text(mPassword), callback());
            }
        });
        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MConnection.get().registerInWMobi(text(mName), text(mEmail), text(mPassword), callback());
            }
        });
        return view;
    }

    /**
     * Whitespace around every field is removed, the password included, before it is sent.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private MBaseCallback<MAuth> callback() {
        // The error is cleared when a request starts, so an old message never stays beside a new
        // attempt.
        mError.setText("");
        return new MBaseCallback<MAuth>() {
            @Override
            protected void onMSuccess(MAuth auth) {
                // The user is stored and the event is posted even if the fragment has gone, so the
                // signed-in state does not depend on this screen staying open.
                UserPreferences.getInstance().setUser(auth.user);
                EventBus.getDefault().post(new LoginEvent(true));
                // The UI steps need an attached fragment, because context, resources and the
                // fragment manager are unavailable after detaching.
                if (isAdded()) {
                    DrawerManager.getInstance().refreshProfile();
                    // The toast greets the user by the name returned by the server.
                    ToastHelper.showCenter(getContext(), getString(R.string.login_logged_in, auth.user.name), false);
                    // Returns to the screen that opened the login.
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onMError(String error) {
                // A late error for a detached fragment is dropped.
                if (isAdded()) {
                    mError.setText(error);
                }
            }
        };
    }

    @Override
    public String getTitle() {
        return getString(R.string.login_title);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }
}
