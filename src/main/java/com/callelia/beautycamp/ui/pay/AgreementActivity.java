/*
 * Shows an agreement title and text from the activity_agreement layout. It can swap both for the
 * service agreement when the launching intent asks for it, and it closes on the back button.
 */
package com.callelia.beautycamp.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.user_agreement_title_tv)
    TextView mAgreementTitleTv;
    @Bind(R.id.user_agreement_tv)
    TextView mAgreementTv;

    private int agreementType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // A missing "agreementType" extra reads as 0, which keeps the layout's own title and text.
        agreementType = getIntent().getIntExtra("agreementType", 0);

        // Only the value 1 changes the content. Every other value leaves the views exactly as the
        // layout defines them.
        if (agreementType == 1) {
            mAgreementTitleTv.setText("轻加服务用户协议");
            mAgreementTv.setText(R.string.shop_agreement);
        }
    }

    /**
     * The Bundle overload above never calls this no-arg init, so nothing placed here runs during
     * setup.
     */
    protected void init() {
    }

    /**
     * The binder also routes back_button here. Any id other than back_button is ignored.
     */
    @OnClick({R.id.back_button})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            default:
                break;
        }
    }
}
