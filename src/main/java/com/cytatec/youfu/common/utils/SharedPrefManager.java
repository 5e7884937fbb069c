/*
 * Persists app settings, caches and serialized entity objects in the private preferences file
 * "user" through a lazily created singleton. Strings and booleans are written directly under fixed
 * keys. Entity objects go through setObject and getObject, which store Java-serialized bytes as
 * Base64 text. Every write uses commit(), so it finishes on the calling thread before returning.
 * Some accessors synchronize on the lock field while others do not.
 */
package com.cytatec.youfu.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cytatec.youfu.App;
import com.cytatec.youfu.module.entry.Group;
import com.cytatec.youfu.module.entry.ServiceCred;
import com.cytatec.youfu.module.entry.Setting;
import com.cytatec.youfu.module.entry.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPrefManager {

    private static SharedPreferences mShpr;
    private static SharedPrefManager instance;
    private final static String SHAREPRE_FILE_NAME = "user";

    private static final String BlackList_Object = "blacklist";
    private static final String ISALARM_Object = "isalarm";
    private static final String GROUPALL_Object = "groupall";
    private static final String USER_Object = "user";
    private static final String SERVICECRED_Object = "servicescred";
    private static final String Language_Object = "language";

    public static final String IS_EXECUTE_FIRST = "is_execute_first";

    private static final String BANANA_Object = "banana";

    public final static String USER_INFO = "user_info";
    public static final String IS_UP_APP = "is_upapp";

    private static final String SETTING_Object = "setting";

    private static final String VoiceSwitchStatus = "VoiceSwitchStatus";

    private static final String VOICEVAULE = "voiceVaule";

    private static final String ACCVALUE = "accvalue";


    private String lock = "lock";

    private SharedPrefManager() {
        // mShpr is static but assigned here, so App.app must already exist when getInstance is
        // first called, and every instance method relies on this assignment.
        mShpr = App.app.getSharedPreferences(SHAREPRE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance() {
        // The first call creates the instance and opens the preferences file; later calls reuse
        // that same instance.
        if (instance == null) {
            instance = new SharedPrefManager();
        }
        return instance;
    }

    public void clearAllData() {
        synchronized (lock) {
            // Clears every key in the file, including the stored user, credentials, settings and
            // first-launch flag, so isExecuteFirst reads true again afterwards.
            mShpr.edit().clear().commit();
        }
    }

    public void putVoiceSwitchStatus(boolean voiceSwitchStatus) {
        mShpr.edit().putBoolean(VoiceSwitchStatus, voiceSwitchStatus).commit();
    }

    public boolean getVoiceSwitchStatus() {
        // Reads false when the switch was never saved.
        return mShpr.getBoolean(VoiceSwitchStatus, false);
    }
    public void saveServicesCredToLocal(ServiceCred serviceCred) {
        setObject(SERVICECRED_Object, serviceCred);
        LogUtils.i("服务凭证");
    }

    public ServiceCred getServicesCredFromLocal() {
        LogUtils.i("请求表示服务凭证数据");
        return getObject(SERVICECRED_Object, ServiceCred.class);
    }

    public void saveGroupAllToLocal(Group group) {
        setObject(GROUPALL_Object, group);
        LogUtils.i("保存表示设置闹钟数据，为了设置闹钟");
    }

    public Group getGroupAllFromLocal() {
        LogUtils.i("请求表示设置闹钟数据");
        return getObject(GROUPALL_Object, Group.class);
    }

    public void saveAlarmToLocal(String group) {
        // The string is Java-serialized and Base64 encoded like the other objects, so it must be
        // read back with getAlarmFromLocal, not a plain getString.
        setObject(ISALARM_Object, group);
        LogUtils.i("保存表示设置闹钟数据，为了设置闹钟");
    }

    public String getAlarmFromLocal() {
        LogUtils.i("请求表示设置闹钟数据");
        return getObject(ISALARM_Object, String.class);
    }

    public void saveUserToLocal(User user) {
        setObject(USER_Object, user);
        LogUtils.i("保存user数据，为了自动登录");
    }

    public User getUserFromLocal() {
        LogUtils.i("请求登录数据");
        return getObject(USER_Object, User.class);
    }

    /**
     * API黑名单，进行缓存
     */
    public void cacheApiBlackList(String black) {
        synchronized (lock) {
            mShpr.edit().putString(BlackList_Object, black).commit();
        }
    }

    /**
     * 获取API黑名单
     */
    public String getCacheApiBlackList() {
        synchronized (lock) {
            return mShpr.getString(BlackList_Object, "");
        }
    }

    /**
     * 根据不同语言获取API
     */
    public void cacheApiLanguage(String language) {
        synchronized (lock) {
            mShpr.edit().putString(Language_Object, language).commit();
        }
    }

    public String getCacheApiLanguage() {
        synchronized (lock) {
            // When no language was cached the default is the literal text "language", not an empty
            // string.
            return mShpr.getString(Language_Object, "language");
        }
    }

    /**
     * 强制更新
     */
    public void cacheApiupapp(String appup) {
        synchronized (lock) {
            mShpr.edit().putString(IS_UP_APP, appup).commit();
        }
    }

    /**
     * 强制更新获取接口
     */
    public String getCacheApiupapp() {
        synchronized (lock) {
            return mShpr.getString(IS_UP_APP, "");
        }
    }

    /**
     * Banner数据缓存
     */
    public void cacheApioriginBanner(String banana) {
        synchronized (lock) {
            mShpr.edit().putString(BANANA_Object, banana).commit();
        }
    }

    public String getCacheApioriginBanner() {
        synchronized (lock) {
            return mShpr.getString(BANANA_Object, "");
        }
    }

    /**
     * 是否第一次进入app
     */

    public boolean isExecuteFirst() {
        // Defaults to true, so a fresh install or a cleared file counts as the first run until
        // setExecuteFirst(false) is stored.
        return mShpr.getBoolean(IS_EXECUTE_FIRST, true);
    }

    public void setExecuteFirst(boolean isFirst) {
        mShpr.edit().putBoolean(IS_EXECUTE_FIRST, isFirst).commit();
    }


    /**
     * 序列化对象并以Base64保存
     */
    public void setObject(String key, Object obj) {
        // obj and every object it references must be Serializable. Otherwise writeObject throws an
        // IOException that is caught and printed, nothing is stored, and any earlier value under
        // the key stays.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // DEFAULT encoding may insert line breaks; the matching DEFAULT decode in getObject
            // accepts them.
            String objBase64 = new String(Base64.encode(bytes.toByteArray(),
                    Base64.DEFAULT));

            SharedPreferences.Editor sharedata = mShpr.edit();
            sharedata.putString(key, objBase64);
            sharedata.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bytes.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取Base64保存的对象并反序列化
     */
    public <T> T getObject(String key, Class<T> clz) {

        Object obj;
        // Returns null when the key is absent or deserialization fails. The value must have been
        // written by setObject, because a plain string from the put methods may fail Base64
        // decoding, and that exception is not caught here.
        if (mShpr.contains(key)) {
            String objBase64 = mShpr.getString(key, null);
            byte[] base64 = Base64.decode(objBase64, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                obj = ois.readObject();
                // The cast is unchecked, so if clz does not match the stored class, the
                // ClassCastException appears at the caller's assignment rather than here.
                return (T) obj;

            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void saveSettingToLocal(Setting setting) {
        setObject(SETTING_Object, setting);
        LogUtils.i("保存setting数据，为了");
    }

    public Setting getSettingFromLocal() {
        LogUtils.i("请求设置数据");
        return getObject(SETTING_Object, Setting.class);
    }

    /**
     * 保存语音设置的音量值
     */
    public void saveVoiceValue(String voiceValue) {
        mShpr.edit().putString(VOICEVAULE, voiceValue).commit();
    }

    /**
     * 获取语音设置的音量值
     */
    public String getVoiceValue() {
        // Volume and acceleration values are kept as strings and read as "50" when unset.
        return mShpr.getString(VOICEVAULE, "50");
    }

    /**
     * 保存加速设置的值
     */
    public void saveAccValue(String acc) {
        mShpr.edit().putString(ACCVALUE, acc).commit();
    }

    public String getAccValue() {
        return mShpr.getString(ACCVALUE, "50");
    }
}
