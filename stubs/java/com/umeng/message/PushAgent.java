// Stand-in for Umeng push (a server that commands other machines: plain stand-in). enable() hands a device
// token that it makes up to the callback; the aliases set and removed are kept; the message handler is kept.
// The one member beside the SDK's: deliver(Context, UMessage, boolean), the push service's side, hands a
// custom or notification message to the kept handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private String registrationId;
    private UmengMessageHandler handler = new UmengMessageHandler();
    private final Map<String, String> aliases = new LinkedHashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegistered(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.handler = handler;
    }

    public synchronized boolean setAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public synchronized boolean setExclusiveAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) throws Exception {
        return aliases.remove(type, alias);
    }

    /** The push service's side: a message arriving for this device. */
    public void deliver(Context context, UMessage msg, boolean notification) {
        if (notification) {
            handler.dealWithNotificationMessage(context, msg);
        } else {
            handler.dealWithCustomMessage(context, msg);
        }
    }
}
