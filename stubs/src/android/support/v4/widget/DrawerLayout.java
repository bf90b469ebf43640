/*
 * Stand-in for the support library's DrawerLayout (android.support.v4.widget): its first child is
 * the content and its second the drawer, shown over the content's start edge while open. It
 * opens and closes on request, tells its listener, and keeps its lock mode: locked closed shuts
 * the drawer and keeps it shut, locked open opens it and keeps it open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener mListener;
    private int mLockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        super(context);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = getDrawer();
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        if (mLockMode != LOCK_MODE_LOCKED_CLOSED) {
            setOpen(true);
        }
    }

    public void closeDrawer(int gravity) {
        if (mLockMode != LOCK_MODE_LOCKED_OPEN) {
            setOpen(false);
        }
    }

    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            setOpen(false);
        } else if (lockMode == LOCK_MODE_LOCKED_OPEN) {
            setOpen(true);
        }
    }

    public int getDrawerLockMode(int gravity) {
        return mLockMode;
    }

    private void setOpen(boolean open) {
        View drawer = getDrawer();
        if (drawer == null || isDrawerOpen(0) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                mListener.onDrawerOpened(drawer);
            } else {
                mListener.onDrawerClosed(drawer);
            }
        }
    }
}
