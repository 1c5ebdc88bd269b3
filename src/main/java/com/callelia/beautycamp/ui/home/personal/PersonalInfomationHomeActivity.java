/*
 * Shows a personal home page for the user id passed in by the caller. launchActivity puts the id
 * under the key "viewuserid" in a Bundle and starts the activity through Utils.jumpUI. init then
 * creates the fragment, gives it the intent's extras as its arguments and shows it with
 * replaceFragment. Both back controls simply finish the activity.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.personal.fragment.PersonalInformationHomeFragment;
import com.callelia.beautycamp.utils.Utils;

public class PersonalInfomationHomeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back_button)
    public TextView backBtn;
    @Bind(R.id.title_left)
    TextView titleBackBtn;
    @Bind(R.id.title_layout)
    public RelativeLayout titleLayout;
    @Bind(R.id.title_page_name)
    public TextView       titleTextview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        PersonalInformationHomeFragment personalInformationHomeFragment= PersonalInformationHomeFragment.newInstance(this);
        Bundle bundle= getIntent().getExtras();
        // The intent's extras, including the "viewuserid" string set by launchActivity, become the
        // fragment's arguments unchanged; with no extras, getExtras returns null and the fragment
        // receives null arguments.
        personalInformationHomeFragment.setArguments(bundle);
        replaceFragment(personalInformationHomeFragment,0,false);
    }

    /**
     * An Activity argument resolves to this overload, being more specific than the Context one;
     * both build the same Bundle.
     */
    public static void launchActivity(Activity ctx,String viewuserid){
        Bundle bundle=new Bundle();
        bundle.putString("viewuserid", viewuserid);
        Utils.jumpUI(ctx,PersonalInfomationHomeActivity.class,bundle);
    }

    /**
     * Serves callers holding only a Context, such as an adapter or service.
     */
    public static void launchActivity(Context ctx,String viewuserid){
        Bundle bundle=new Bundle();
        bundle.putString("viewuserid",viewuserid);
        Utils.jumpUI(ctx,PersonalInfomationHomeActivity.class,bundle);
    }

    /**
     * Both bound ids lead to the same result, closing the screen; any other id reaching this
     * listener is ignored by the default branch.
     */
    @OnClick({R.id.back_button,R.id.title_left})
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back_button:
                finish();
                break;

            case R.id.title_left:
                finish();
                break;

            default:
                break;
        }
    }

}
