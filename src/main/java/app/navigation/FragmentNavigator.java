/*
 * Keeps a FragmentStack of tagged StackFragment entries in step with the host's FragmentManager.
 * Each navigation method builds one fragment transaction, commits it, updates the stack, then
 * calls the onHide/onShow hooks and the listener. push replaces the top entry, pushLocked and
 * replaceTopLocked stack the new fragment above it, the pop methods remove the top or everything
 * above a tag, and switchTo brings an existing tag forward or falls back to pushLocked. The host
 * field is assigned only by setHost, so setHost must run before any method that begins a
 * transaction.
 */
package app.navigation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import container.ContainerDelegate;

public class FragmentNavigator {
    private StackType type;

    private ContainerDelegate host;
    private FragmentStack stack;
    private FragmentNavigatorListener listener;

    /**
     * Fair lock taken only through tryLock, which ignores fairness; a locked method that finds it
     * held skips its work instead of waiting.
     */
    private Lock lock;

    public FragmentNavigator(ContainerDelegate host, int limit, StackType type) {
        this.type = type;
        // The limit given here is read back by getLimit as the container view id for every add
        // call.
        stack = FragmentStackFactory.create(limit);
        lock = new ReentrantLock(true);

        // For a content stack, onShow runs whenever any fragment's view is created in that
        // manager, so each such fragment must be a StackFragment or the cast throws; false leaves
        // child managers out. This uses the host parameter, not the field.
        if(type == StackType.CONTENT_STACK) {
            host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {

                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    ((StackFragment)f).onShow();
                }

            }, false);
        }
    }

    /**
     * Pops only while depth exceeds 1, so going back never removes the bottom entry.
     */
    public void goBack() {
        popUntilDepth(1);
    }

    /**
     * Removes at most one entry per call even when depth is far above the target: with depth 3 and
     * target 1 it pops once and leaves depth 2. The new top is shown in the same transaction and
     * gets onShow before the commit call, while the removed fragment gets onHide after it.
     */
    public void popUntilDepth(int depth) {
        int size = getDepth();

        if (size > depth) {
            FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
            StackFragment current = stack.pop().getFragment();
            transaction.remove(current);
            size--;
            // Restore the next fragment if available
            if (size > 0) {
                transaction.show(stack.peek().getFragment());
                stack.peek().getFragment().onShow();
            }
            transaction.setTransition(8194);
            transaction.commit();
            current.onHide();
            if (listener != null) {
                listener.onFragmentHidden(this, current);
                if (size > 0) {
                    listener.onFragmentShown(this, stack.peek().getFragment());
                }
            }
        }
    }

    /**
     * Does nothing when no entry has the tag. Otherwise it pops the manager's back stack to that
     * name (flag 0 keeps the named state), removes each stack entry above the tag in one
     * transaction and shows the tagged fragment. If the tag is already on top, nothing is removed
     * and that fragment gets onHide and then onShow.
     */
    public void popToTag(String tag) {
        FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(false);
        StackFragment current = stack.peek() != null ? stack.peek().getFragment() : null;

        if(stack.contains(tag)) {
            host.getSupportFragmentManager().popBackStack(tag, 0);

            // Stops at the topmost entry with the tag; contains has shown that one exists, so the
            // loop cannot empty the stack.
            while(!stack.peek().getTag().equals(tag)) {
                transaction.remove(stack.pop().getFragment());
            }

            transaction.show(stack.peek().getFragment());
            transaction.setTransition(8194);
            transaction.commit();

            if (current != null) {
                current.onHide();
            }

            stack.peek().getFragment().onShow();

            if(listener != null) {
                if (current != null) {
                    listener.onFragmentHidden(this, current);
                }
                listener.onFragmentShown(this, stack.peek().getFragment());
            }
        }
    }

    public FragmentStack getStack() {
        return stack;
    }

    public StackFragment getCurrent() {
        if (getDepth() > 0) {
            return stack.peek().getFragment();
        } else {
            return null;
        }
    }

    public int getDepth() {
        return stack.size();
    }

    /**
     * Replaces rather than grows: the old top is popped, hidden and removed from the manager
     * before the new fragment is added and pushed, so depth stays the same unless the stack was
     * empty.
     */
    public void push(StackFragment f, String tag) {
        StackFragment current = stack.peek() != null ? stack.pop().getFragment() : null;

        FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(false);

        if (current != null) {
            transaction.hide(current);
            transaction.remove(current);
        }

        transaction.add(stack.getLimit(), f, tag);
        transaction.commit();
        stack.push(f, tag);

        if (listener != null) {
            if (current != null) {
                listener.onFragmentHidden(this, current);
            }
            listener.onFragmentShown(this, f);
        }
    }

    public void setHost(ContainerDelegate host) {
        this.host = host;
    }

    public void setListener(FragmentNavigatorListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the current top without removing it and pushes the new fragment above it, so depth
     * grows by one and popping brings the old fragment back. Runs only if the lock is free at that
     * moment; otherwise the request is logged and discarded.
     */
    public void replaceTopLocked(StackFragment f, String tag) {
        if(lock.tryLock()) {
            try {
                StackFragment current = stack.peek() != null ? stack.peek().getFragment() : null;

                FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
                if (current != null) {
                    transaction.hide(current);
                }
                transaction.setTransition(4097);
                transaction.add(stack.getLimit(), f, tag);
                transaction.commit();

                if (current != null) {
                    current.onHide();
                }

                stack.push(f, tag);

                if (listener != null) {
                    if (current != null) {
                        listener.onFragmentHidden(this, current);
                    }
                    listener.onFragmentShown(this, f);
                }
            } finally {
                lock.unlock();
            }
        }
        else {
            Log.d("GMF", "Lock not acquired");
        }
    }

    /**
     * Like replaceTopLocked, except the old top is not hidden in the transaction; the new fragment
     * is added over it, and only the onHide hook and the listener mark it as hidden.
     */
    public void pushLocked(StackFragment f, String tag) {
        if(lock.tryLock()) {
            try {
                StackFragment current = stack.peek() != null ? stack.peek().getFragment() : null;

                FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(4097);
                transaction.add(stack.getLimit(), f, tag);
                transaction.commit();

                if (current != null) {
                    current.onHide();
                }

                stack.push(f, tag);

                if (listener != null) {
                    if (current != null) {
                        listener.onFragmentHidden(this, current);
                    }
                    listener.onFragmentShown(this, f);
                }
            } finally {
                lock.unlock();
            }
        }
        else {
            Log.d("GMF", "Lock not acquired");
        }
    }

    /**
     * When the tag is already in the stack, its fragment is shown and the current top hidden with
     * a fade, and its entry is moved to the top without changing depth. When the tag is absent,
     * the call goes through pushLocked and is dropped if the lock is busy.
     */
    public void switchTo(StackFragment f, String tag){
        StackFragment current = stack.peek() != null ? stack.peek().getFragment() : null;
        StackFragment existing = stack.getFragment(tag);
        if(existing != null) {
            //f is in the stack, reuse it

            FragmentTransaction t = host.getSupportFragmentManager().beginTransaction();
            t.setReorderingAllowed(false);
            t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            t.hide(current);
            t.show(existing);
            t.commit();

            stack.moveToTop(tag);

            if (listener != null) {
                if (current != null) {
                    current.onHide();
                    listener.onFragmentHidden(this, current);
                }
                existing.onShow();
                listener.onFragmentShown(this, f);
            }
        }
        else {
            //does not exist, push it to stack
            pushLocked(f, tag);
        }
    }


    /**
     * MENU_STACK keeps fragments whose tag starts with "MENU" and CONTENT_STACK keeps the rest;
     * every fragment needs a non-null tag. The listener is notified once per fragment with the
     * current top, even for skipped fragments, once the stack has a top.
     */
    public void syncFromFragmentManager() {
        // Pushes in the manager's list order, so the last matching fragment becomes the top.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if(type == StackType.MENU_STACK ? f.getTag().startsWith("MENU") && f instanceof StackFragment
                    :!f.getTag().startsWith("MENU") && f instanceof StackFragment) {
                stack.push((StackFragment) f, f.getTag());
            }
            if (listener != null && stack.peek() != null) {
                listener.onFragmentShown(this, stack.peek().getFragment());
            }
        }



    }
}
