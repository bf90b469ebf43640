/*
 * Stand-in for the support library's FragmentTransaction (android.support.v4.app): a list of
 * add, replace and remove operations that its FragmentManager runs after commit, and reverses
 * when the transaction is popped from the back stack.
 */
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;

    private static class Op {
        int cmd;
        int containerId;
        Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(OP_ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(OP_ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(OP_ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(OP_REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(OP_REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(OP_REMOVE, 0, fragment, null);
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        return mAddToBackStack ? mManager.getBackStackEntryCount() : -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        Op op = new Op();
        op.cmd = cmd;
        op.containerId = containerId;
        op.fragment = fragment;
        if (cmd != OP_REMOVE) {
            fragment.mTag = tag;
            fragment.mContainerId = containerId;
            fragment.mFragmentId = containerId;
        }
        mOps.add(op);
        return this;
    }

    private void execute() {
        for (Op op : mOps) {
            if (op.cmd == OP_REMOVE) {
                mManager.removeFragment(op.fragment, mAddToBackStack);
                continue;
            }
            if (op.cmd == OP_REPLACE) {
                for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                    if (old.mContainerId == op.containerId && old != op.fragment) {
                        op.removed.add(old);
                        mManager.removeFragment(old, mAddToBackStack);
                    }
                }
            }
            mManager.addFragment(op.fragment);
        }
        if (mAddToBackStack) {
            mManager.mBackStack.add(this);
            mManager.backStackChanged();
        }
    }

    void popFromBackStack() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            if (op.cmd == OP_REMOVE) {
                mManager.addFragment(op.fragment);
                continue;
            }
            mManager.removeFragment(op.fragment, false);
            for (Fragment old : op.removed) {
                mManager.addFragment(old);
            }
        }
    }
}
