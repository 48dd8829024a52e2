/*
 * Pairs a presenter interface that adds no methods of its own with a view that receives either a
 * list of configuration items or an empty state.
 */
package apps.dual.multi.accounts.cic_home;

import apps.dual.multi.accounts.cic_ads.Callback;
import apps.dual.multi.accounts.cic_ads.ContextHost;
import apps.dual.multi.accounts.cic_home.cic_models.ConfigItem;

import java.util.List;

class AppListContract {

    interface AppListPresenter extends Callback {
    }

    interface AppListView extends ContextHost<AppListContract.AppListPresenter> {

        void showApps(List<ConfigItem> apps);

        void showEmpty();
    }
}
