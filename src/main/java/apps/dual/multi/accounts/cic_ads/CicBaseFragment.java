/*
 * Base fragment whose onCreateView inflates the layout given by the subclass's getLayoutId with no
 * parent, so the XML root's layout params are not resolved against the container.
 */
package apps.dual.multi.accounts.cic_ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class CicBaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(),null);
    }

    protected abstract int getLayoutId();

}
