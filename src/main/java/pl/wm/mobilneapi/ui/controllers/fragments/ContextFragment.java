package pl.wm.mobilneapi.ui.controllers.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A fragment that keeps the context it was attached to, so getContext() still answers after it
 * is detached.
 */
public class ContextFragment extends Fragment {
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept after onDetach, so the context lives as long as the fragment does.
        mContext = context;
    }

    @Override
    public Context getContext() {
        // Before the first attach, this falls back to the framework's value.
        return mContext != null ? mContext : super.getContext();
    }
}
