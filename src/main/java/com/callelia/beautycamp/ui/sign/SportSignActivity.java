package com.callelia.beautycamp.ui.sign;

import android.os.Bundle;

/**
 * 运动打卡: the exercise clock-in of the sport sessions recorded on this device for a camp
 * (SignDao records by slimCampId). It is SignActivity on its sport step, started in a new task by
 * SignActivity.launchSportSign with the extras slimCampId and groupId: SportSignFragment lists the
 * records (its "add" button opens the training plan to record more), then the card preview,
 * then the publish, which sends the card to the camp group's chat and opens it.
 */
public class SportSignActivity extends SignActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        // Always the sport step, whatever signType the starter put in the extras.
        getIntent().putExtra(BUNDLEKEY_SIGNTYPE, SignType.SPORT);
        super.init(savedInstanceState);
    }
}
