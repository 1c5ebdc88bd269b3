/*
 * Keeps the app's settings as string key/value pairs in a java.util.Properties file in the app's
 * private storage, reached through one shared instance from getAppConfig. Each get reads the whole
 * file again, and each set, set(Properties) or remove reads it, changes the in-memory copy and
 * rewrites the entire file, so nothing is cached between calls. Typed accessors turn stored
 * strings into booleans, floats or a database name and supply defaults when a key is absent. The
 * message-setting and video-volume accessors go through ApplicationEx's getAppConfig/setAppConfig
 * instead of this file, and the nested Path class fixes storage paths once when it is first
 * loaded.
 */
package com.callelia.beautycamp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.callelia.beautycamp.main.ApplicationEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
	
    /**
     * Used both as the directory name passed to getDir and as the file name inside that directory.
     * Android's getDir prefixes the directory with app_, giving app_config/config.
     */
    private final static String APP_CONFIG = "config";
    
    public static final String CONF_SYSTEM_UPGRADE= "perf_system_upgrade";

	public final static String CONF_MESSAGE_SETTING_NOTIFICATION = "conf_message_setting_notification";
	public final static String CONF_MESSAGE_SETTING_SOUND = "conf_message_setting_sound";
	public final static String CONF_MESSAGE_SETTING_VIBRATE = "conf_message_setting_vibrate";
	public final static String CONF_MESSAGE_SETTING_SPEAKER = "conf_message_setting_speaker";
	
    public final static String CONF_DATABASE_NAME = "perf_database_name";
    
    public final static String CONF_VIDEOPLAY_COUNT_VOLUME = "videoplay_count_volume";
    
    public final static String CONF_VIDEOPLAY_BGMUSIC_VOLUME = "videoplay_bgmusic_volume";
	
	public static final String CONF_DEVICE_ID = "perf_device_id";
	
	public static final String TIPS_KEY_WEIGHT_SIGN = "week_summary_sign";
	public static final String TIPS_KEY_TRAININGPLAN_SIGN = "training_plan_sign";
	public static final String TIPS_KEY_AEROBICTRAINING_SIGN = "aerobic_training_sign";
	public static final String TIPS_KEY_CHAT_SIGN = "chat_sign";
	
	public static final String CONF_FIRST_SHOW_MIUI_SY_DIALOG = "perf_show_miui_sy_dialog";
	public static final String CONF_FIRST_SHOW_HUAWEI_START_PER_DIALOG = "CONF_FIRST_SHOW_HUAWEI_START_PER_DIALOG";
	public static final String CONF_FIRST_SHOW_OTHER_START_PER_DIALOG = "CONF_FIRST_SHOW_OTHER_START_PER_DIALOG";
	public static final String CONF_FIRST_SHOW_CAMP_HELP_DIALOG="perf_show_camp_help_dialog2";
	
	public static final String CONF_QMALL_UPDATE_ORDER_TYPE = "qmall_update_ordertype";
	public static final String CONF_QMALL_UPDATE_ORDER_NO = "qmall_update_orderno";
	public static final String CONF_QMALL_UPDATE_ORDER_SUCCESS = "qmall_update_order_success";
	
	public static final String CONF_LAST_LOGIN_NAME = "perf_last_login_name";
	
	public static final String APP_LAST_SIGN_WEIGHT = "app_last_sign_weight";
	public static final String APP_DOWNLOAD_URL_KEY = "app_download_url";
	
	public static String isFirstShowEquipment = "isFirstShowEquipment";
	
	public static String isShowNewStickerIcon = "isShowNewStickerIcon";
    private ApplicationEx mContext;
	
    private static AppConfig appConfig;

    public static AppConfig getAppConfig() {
        return getAppConfig(null);
    }

    /**
     * Lazily creates the single instance on the first call. The context argument is not used: the
     * instance takes ApplicationEx.getInstance() as its context, so that application object must
     * exist before the first call.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = ApplicationEx.getInstance();
        }
        return appConfig;
    }

    /**
     * Falls back to user.db when no name has been stored or StringUtils.isEmpty reports the stored
     * one as empty. The fallback is not written back to the file.
     */
    public String getDataBaseName() {
        String name = get(CONF_DATABASE_NAME);
        if (StringUtils.isEmpty(name))
        	name= "user.db";
        return name;
    }

    public void setDataBaseName(String dbName) {
        set(CONF_DATABASE_NAME, dbName);
    }

    public static final class ThirdpartyPlatformParam {
        public static final String WX_APP_ID = "YOUR_WX_APP_ID";
        public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    }

    /**
     * All values are static finals evaluated once when Path is first loaded, so a card mounted or
     * removed later does not change them within the same process.
     */
    @SuppressLint("SdCardPath")
	public static final class Path {

        public static final String EM_LOG_PATH = "/Android/data/com.callelia.beautycamp/YOUR_EASEMOB_ORG#beautycamp/core_log/easemob.log";

        public static final boolean HASSDCARD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        public static final String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        
        // Without external storage, fall back to a path under the app's data folder
        public static final String APPPATH = HASSDCARD ? (SDCARDPATH+"/beautycamp") : "/Android/data/com.callelia.beautycamp/files/beautycamp";
        
        /**
         * With external storage at /sdcard, APPPATH is /sdcard/beautycamp and this resolves to
         * /sdcard/beautycamp/mp4. Without it, this resolves to
         * /Android/data/com.callelia.beautycamp/files/beautycamp/mp4.
         */
        public static final String VIDEOPATH = APPPATH+"/mp4";
        
        /**
         * Built straight from the external storage directory without checking HASSDCARD, so unlike
         * VIDEOPATH it does not switch to the fallback path.
         */
        public static final String VIDEOPATHTRAINING = Environment.getExternalStorageDirectory().getAbsolutePath()+"/beautycamp/training";
        
        public static final String DEVICEROMPATH = (APPPATH+"/rom");
        
        public static final String IAMGESPATH = APPPATH + "/Images";

        public static final String APPWALLFOLDER = (APPPATH + "/appdownload");

        /**
         * IAMGEFOLDER and THUMBNAILS hold only a relative fragment with a leading slash and need a
         * base directory prepended.
         */
        public static final String IAMGEFOLDER = "/Images";
        
        public static final String THUMBNAILS = "/DCIM/.thumbnails";
    }

    /**
     * Returns the default SharedPreferences, a store separate from the Properties file that the
     * instance methods read and write.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Returns true when the key is missing or empty. Otherwise the conversion of the stored text
     * is left to StringUtils.toBool.
     */
    public boolean isSystemUpgrade(){
    	String str = get(CONF_SYSTEM_UPGRADE);
    	return StringUtils.isEmpty(str) ? Boolean.TRUE : StringUtils.toBool(str);
    }
    
    public void setConfigSystemUpgrade(boolean b){
    	set(CONF_SYSTEM_UPGRADE, String.valueOf(b));
    }
    
    /**
     * An absent value counts as enabled, and only the exact string true counts as true. The same
     * rule holds for sound, vibrate and speaker. The value is fetched from ApplicationEx twice,
     * once for the null check and once for the comparison.
     */
    public boolean isMessageNotification(){
    	if(mContext.getAppConfig(CONF_MESSAGE_SETTING_NOTIFICATION) == null)
    		return true;
    	else
    		return mContext.getAppConfig(CONF_MESSAGE_SETTING_NOTIFICATION).equals("true");
    }
    
    public void setMessageNotification(boolean notification){
    	mContext.setAppConfig(CONF_MESSAGE_SETTING_NOTIFICATION, String.valueOf(notification));
    }
    
    public boolean isMessageSound(){
    	if(mContext.getAppConfig(CONF_MESSAGE_SETTING_SOUND) == null)
    		return true;
    	else
    		return mContext.getAppConfig(CONF_MESSAGE_SETTING_SOUND).equals("true");
    }
    
    public void setMessageSound(boolean sound){
    	mContext.setAppConfig(CONF_MESSAGE_SETTING_SOUND, String.valueOf(sound));
    }
    
    public boolean isMessageVibrate(){
    	if(mContext.getAppConfig(CONF_MESSAGE_SETTING_VIBRATE) == null)
    		return true;
    	else
    		return mContext.getAppConfig(CONF_MESSAGE_SETTING_VIBRATE).equals("true");
    }
    
    public void setMessageVibrate(boolean vibrate){
    	mContext.setAppConfig(CONF_MESSAGE_SETTING_VIBRATE, String.valueOf(vibrate));
    }
    
    public boolean isMessageSpeaker(){
    	if(mContext.getAppConfig(CONF_MESSAGE_SETTING_SPEAKER) == null)
    		return true;
    	else
    		return mContext.getAppConfig(CONF_MESSAGE_SETTING_SPEAKER).equals("true");
    }
    
    public void setMessageSpeaker(boolean speaker){
    	mContext.setAppConfig(CONF_MESSAGE_SETTING_SPEAKER, String.valueOf(speaker));
    }
    
    /**
     * Defaults to 1f when nothing is stored. The setter stores String.valueOf, so 0.8f round-trips
     * as "0.8". A stored string that is not a number makes Float.valueOf throw
     * NumberFormatException.
     */
    public static float getVideoPlayCountVolume(){
    	String volumeStr = ApplicationEx.getInstance().getAppConfig(CONF_VIDEOPLAY_COUNT_VOLUME);
    	return StringUtils.isEmpty(volumeStr) ? 1f : Float.valueOf(volumeStr);
    }
    
    public static void setVideoPlayCountVolume(float volume){
    	ApplicationEx.getInstance().setAppConfig(CONF_VIDEOPLAY_COUNT_VOLUME, String.valueOf(volume));
    }
    
    /**
     * Same scheme as the count volume, but with 0.5f as the default.
     */
    public static float getVideoPlayBgMusicVolume(){
    	String volumeStr = ApplicationEx.getInstance().getAppConfig(CONF_VIDEOPLAY_BGMUSIC_VOLUME);
    	return StringUtils.isEmpty(volumeStr) ? 0.5f : Float.valueOf(volumeStr);
    }
    
    public static void setVideoPlayBgMusicVolume(float volume){
    	ApplicationEx.getInstance().setAppConfig(CONF_VIDEOPLAY_BGMUSIC_VOLUME, String.valueOf(volume));
    }
    
    /**
     * Returns null for an absent key, including when the file could not be read and get() produced
     * an empty set.
     */
    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

	/**
	 * Loads a fresh Properties from app_config/config on each call. Any failure, including a file
	 * that does not exist yet on first run, is swallowed and leaves the returned set empty, so
	 * callers see every key as absent rather than an error. The close is also wrapped in a catch,
	 * which covers fis still being null when opening failed.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Writes p over the whole config file, so p must already hold every key to keep. Failures are
	 * printed and otherwise ignored, and callers get no sign that the write did not happen.
	 */
	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

    /**
     * Merges ps into the current contents, overwriting keys present in both and keeping the rest,
     * then saves.
     */
    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    /**
     * Reads, modifies and rewrites the whole file for one key. A null key or value makes
     * Properties.setProperty throw before anything is written.
     */
    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * Keys that are not present are ignored. The file is rewritten once after all keys are
     * removed, even when none matched.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key){
        	props.remove(k);
        }
        setProps(props);
    }
}
