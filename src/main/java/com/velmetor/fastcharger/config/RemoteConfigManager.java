/*
 * Owns the Firebase Remote Config handle as a lazy singleton. Construction sets a minimum fetch
 * interval and registers CloudConfig's defaults. Each typed getter starts a background
 * fetch-and-activate and then returns the value that is active now. If construction throws,
 * remoteConfig stays null and every method falls back to false, 0 or "".
 */
package com.velmetor.fastcharger.config;

import android.util.Log;

import androidx.annotation.NonNull;

import app.base.util.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private static final String TAG = "CloudConfigInternal";

    private static RemoteConfigManager instance;

    private FirebaseRemoteConfig remoteConfig;
    private FirebaseRemoteConfigSettings settings;

    /**
     * 21600 seconds is six hours; fetch requests inside that window are answered from Firebase's
     * cached values rather than the server. Both set calls are asynchronous.
     */
    private RemoteConfigManager() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            settings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(21600L)
                    .build();
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.setDefaultsAsync(CloudConfig.getDefaults());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    protected void fetchRemote() {
        if (remoteConfig == null) {
            return;
        }
        try {
            // The completion listener only logs the outcome. Activated values become visible to
            // later reads, not to the read that started the fetch.
            Task<Boolean> task = remoteConfig.fetchAndActivate();
            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Fetch Succeeded " + task.getResult());
                    } else {
                        Log.d(TAG, "Fetch failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean getBoolean(String key) {
        if (remoteConfig == null) {
            return false;
        }
        // The fetch runs asynchronously, so this read returns what was active before it. For
        // example, the first getLong(KEY_LAST_VERSION) returns the default 0 even if the server
        // holds a newer value.
        fetchRemote();
        boolean value = remoteConfig.getBoolean(key);
        Logger.log("CloudConfig", key + ":" + value);
        return value;
    }

    protected long getLong(String key) {
        if (remoteConfig == null) {
            return 0;
        }
        fetchRemote();
        long value = remoteConfig.getLong(key);
        Logger.log("CloudConfig", key + ":" + value);
        return value;
    }

    protected String getString(String key) {
        if (remoteConfig == null) {
            return "";
        }
        fetchRemote();
        String str = remoteConfig.getString(key);
        Logger.log("CloudConfig", key + ":" + str);
        return str;
    }

}
