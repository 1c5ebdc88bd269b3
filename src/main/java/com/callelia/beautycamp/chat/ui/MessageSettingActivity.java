/*
 * Shows the chat message settings screen, with four rows for notification, sound, vibration and
 * speaker, and keeps each row's switch in step with a flag in AppConfig. On create, each switch is
 * set from its stored flag. A tap on a row flips the switch and writes the new value back through
 * the same AppConfig instance. While notifications are off, the sound and vibration rows are
 * hidden, but their stored flags keep their values. The speaker row stays visible whatever the
 * notification state.
 */
package com.callelia.beautycamp.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.AppConfig;

/**
 * 环信消息设置
 */
public class MessageSettingActivity extends EaseBaseActivity implements View.OnClickListener{
    /**
     * The row containers take the clicks; the switch inside each row only shows the state.
     */
    private RelativeLayout rl_switch_notification;
    private RelativeLayout rl_switch_sound;
    private RelativeLayout rl_switch_vibrate;
    private RelativeLayout rl_switch_speaker;
    /**
     * The open or closed state of each switch is what onClick reads to decide the new value, so it
     * must match AppConfig before any tap.
     */
    private EaseSwitchButton notifySwitch;
    private EaseSwitchButton soundSwitch;
    private EaseSwitchButton vibrateSwitch;
    private EaseSwitchButton speakerSwitch;
    AppConfig mAppConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        // This must run before the switches are set below, because every initial state is read
        // from it.
        mAppConfig = AppConfig.getAppConfig(this);

        rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
        rl_switch_speaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);


        notifySwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
        soundSwitch = (EaseSwitchButton) findViewById(R.id.switch_sound);
        vibrateSwitch = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
        speakerSwitch = (EaseSwitchButton) findViewById(R.id.switch_speaker);

        // The sound and vibration rows depend on notifications, so their visibility follows the
        // notification flag here and again in onClick.
        if(mAppConfig.isMessageNotification()){
            notifySwitch.openSwitch();
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);
        }else{
            notifySwitch.closeSwitch();
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);
        }

        if(mAppConfig.isMessageSound()){
            soundSwitch.openSwitch();
        }else{
            soundSwitch.closeSwitch();
        }

        if(mAppConfig.isMessageVibrate()){
            vibrateSwitch.openSwitch();
        }else{
            vibrateSwitch.closeSwitch();
        }

        if(mAppConfig.isMessageSpeaker()){
            speakerSwitch.openSwitch();
        }else{
            speakerSwitch.closeSwitch();
        }

        // Listeners are added only after every switch has its initial state, so a tap can never
        // read a switch that has not been set.
        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);
        rl_switch_notification.setOnClickListener(this);
        rl_switch_speaker.setOnClickListener(this);

        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        // The title bar's left area closes the screen.
        titleBar.setLeftLayoutClickListener(v -> finish());

    }

    @Override
    public void onClick(View v) {
        // Each case flips the switch, then stores the new value, so the view and AppConfig agree
        // after every tap.
        switch (v.getId()) {
            case R.id.rl_switch_notification:
                // Turning notifications off hides the sound and vibration rows without changing
                // their own flags, so they come back as they were when notifications are turned on
                // again.
                if (notifySwitch.isSwitchOpen()) {
                    notifySwitch.closeSwitch();
                    rl_switch_sound.setVisibility(View.GONE);
                    rl_switch_vibrate.setVisibility(View.GONE);
                    mAppConfig.setMessageNotification(false);
                } else {
                    notifySwitch.openSwitch();
                    rl_switch_sound.setVisibility(View.VISIBLE);
                    rl_switch_vibrate.setVisibility(View.VISIBLE);
                    mAppConfig.setMessageNotification(true);
                }
                break;
            case R.id.rl_switch_sound:
                if (soundSwitch.isSwitchOpen()) {
                    soundSwitch.closeSwitch();
                    mAppConfig.setMessageSound(false);
                } else {
                    soundSwitch.openSwitch();
                    mAppConfig.setMessageSound(true);
                }
                break;
            case R.id.rl_switch_vibrate:
                if (vibrateSwitch.isSwitchOpen()) {
                    vibrateSwitch.closeSwitch();
                    mAppConfig.setMessageVibrate(false);
                } else {
                    vibrateSwitch.openSwitch();
                    mAppConfig.setMessageVibrate(true);
                }
                break;
            // The speaker setting has no link to the notification switch and can be changed at any
            // time.
            case R.id.rl_switch_speaker:
                if (speakerSwitch.isSwitchOpen()) {
                    speakerSwitch.closeSwitch();
                    mAppConfig.setMessageSpeaker(false);
                } else {
                    speakerSwitch.openSwitch();
                    mAppConfig.setMessageSpeaker(true);
                }
                break;



        }

    }
}
