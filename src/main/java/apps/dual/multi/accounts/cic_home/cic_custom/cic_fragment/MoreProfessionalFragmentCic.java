/*
 * Supplies the cic_fragment_more_professional layout id to CicBaseFragment through getLayoutId and
 * adds nothing else.
 */
package apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment;

import apps.dual.multi.accounts.cic_ads.CicBaseFragment;

import io.bluewhale.R;

public class MoreProfessionalFragmentCic extends CicBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.cic_fragment_more_professional;
    }
}
