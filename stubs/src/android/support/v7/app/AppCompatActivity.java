/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app): a
 * FragmentActivity whose action bar is the Toolbar it is given, through the platform's own
 * toolbar action bar, so the options menu shows in that toolbar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
