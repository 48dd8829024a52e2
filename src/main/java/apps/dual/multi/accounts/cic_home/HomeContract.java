/*
 * Declares both sides of the home screen. The presenter launches, adds, removes, labels and
 * refreshes virtual apps and tracks a launching flag. The view is driven with loading, list,
 * per-item, error, guide, update, progress and engine-missing calls. HomePresenterImpl implements
 * the presenter, passes itself to the view through deliver, and uses the view's activity for
 * dialogs and navigation.
 */
package apps.dual.multi.accounts.cic_home;

import apps.dual.multi.accounts.cic_ads.Callback;
import apps.dual.multi.accounts.cic_ads.ContextHost;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;

import java.util.List;

public class HomeContract {

    public interface HomePresenter extends Callback {

        boolean checkEngine();

        int getInstalledCount();

        void uninstallApp(AppItem app);

        void launchApp(AppItem appItem);

        void createShortcut(int userId, String packageName);

        void addApp(AppInfoLiteCic info);

        void openSettings(AppItem item);

        String getLabel(String pkg);

        boolean isLaunching();

        void refresh();

        void hideProgress();

        /**
         * Lets code outside the presenter set the same flag that isLaunching reports.
         */
        void setLaunching(boolean launching);

    }

    public interface HomeView extends ContextHost<HomePresenter> {

        void showLoading();

        void hideLoading();

        void showApps(List<AppItem> installedAppList);

        void showApp(AppItem appItem);

        void showEmpty();

        void showError(Throwable throwable);


        void showAppAdded(AppItem appItem);

        void showAppRemoved(AppItem appItem);

        void showAddGuide();

        void showUpdate();

        void showProgress();

        void showEngineMissing();

    }
}
