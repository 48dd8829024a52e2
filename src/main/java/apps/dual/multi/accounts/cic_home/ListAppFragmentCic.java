/*
 * Fragment that lists the device's apps for picking. onViewCreated sets up the adapter and click
 * handling, then creates the presenter, which registers itself through deliver, and calls onDone
 * to start the load. The presenter answers with showApps or showEmpty. Tapping a row toggles the
 * checked flag on its ConfigItem. The Add button turns every checked item into an AppInfoLiteCic
 * and returns the list as the activity's RESULT_OK data.
 */
package apps.dual.multi.accounts.cic_home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVFragment;
import apps.dual.multi.accounts.cic_ads.CicUi.ItemAdapter;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.ConfigItem;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app list: device apps with check marks, and an Add button that hands the picked ones back.
 */
public class ListAppFragmentCic extends CicVFragment<AppListContract.AppListPresenter>
        implements AppListContract.AppListView {

    private ListView listView;
    private View emptyView;
    private AppAdapter appAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cic_fragment_list_app, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        listView = view.findViewById(R.id.cic_list_app);
        emptyView = view.findViewById(R.id.cic_list_app_empty);
        // The adapter is attached before the load starts, so showApps always has an adapter to
        // fill.
        appAdapter = new AppAdapter(getContext());
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            ConfigItem item = appAdapter.getItem(position);
            // The checked state lives in the ConfigItem rather than the row view, so recycled rows
            // get the right check mark from bindView.
            item.checked = !item.checked;
            appAdapter.notifyDataSetChanged();
        });
        view.findViewById(R.id.cic_list_app_add).setOnClickListener(v -> returnPicked());
        // The presenter's constructor calls deliver on this fragment, which passes it to
        // setAdapter, before the next line calls onDone on it.
        new AppListPresenterImpl(this);
        adapter.onDone();
    }

    private void returnPicked() {
        // Items keep list order. If nothing is checked, an empty list is still returned with
        // RESULT_OK.
        ArrayList<AppInfoLiteCic> picked = new ArrayList<>();
        for (ConfigItem item : appAdapter.getItems()) {
            if (item.checked) {
                // The item's path is the APK sourceDir taken by AppListPresenterImpl.
                picked.add(new AppInfoLiteCic(item.packageName, item.path, item.label, false));
            }
        }
        getActivity().setResult(Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ListAppActivityCic.EXTRA_APP_INFO_LIST, picked));
        finishActivity();
    }

    @Override
    public void deliver(AppListContract.AppListPresenter presenter) {
        setAdapter(presenter);
    }

    @Override
    public void showApps(List<ConfigItem> apps) {
        // Replaces any earlier list, so a second load does not duplicate rows.
        appAdapter.replaceAll(apps);
        appAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Only shows the empty view. Rows from an earlier load stay in the adapter.
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * List adapter for ConfigItem rows. createView inflates a fresh row, and bindView sets its
     * icon, label and check mark from the item.
     */
    private static class AppAdapter extends ItemAdapter<ConfigItem> {

        AppAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(int position, ViewGroup viewGroup) {
            return inflate(R.layout.cic_item_list_app, viewGroup, false);
        }

        @Override
        protected void bindView(View view, ConfigItem item, int position) {
            ((ImageView) view.findViewById(R.id.cic_item_app_icon)).setImageDrawable(item.icon);
            CheckedTextView label = view.findViewById(R.id.cic_item_app_label);
            label.setText(item.label);
            // Set on every bind, because ListView reuses row views for other items.
            label.setChecked(item.checked);
        }
    }
}
