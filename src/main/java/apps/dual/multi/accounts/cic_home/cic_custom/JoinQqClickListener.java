/*
 * Forwards a menu item click to the activity's joinQQ and returns true, so the click counts as
 * handled.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.view.MenuItem;

/**
 * {@link MainActivityCic} 的分离内部类
 */
public final class JoinQqClickListener implements MenuItem.OnMenuItemClickListener {

    private final MainActivityCic mActivity;

    public JoinQqClickListener(MainActivityCic activity) {
        mActivity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        mActivity.joinQQ();
        return true;
    }
}
