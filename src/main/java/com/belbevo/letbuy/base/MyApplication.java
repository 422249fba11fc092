/*
 * Initializes process-wide services when the app starts: keeps a static reference to itself,
 * initializes the Baidu map SDK, registers share platform keys, and starts Umeng push. Push setup
 * gets the PushAgent, enables it with a callback that stores the device token and sets the user
 * alias, installs a message handler, and sets the alias. Custom push messages are parsed on the
 * main thread into stored flags and a message count, then a ReceivePushMsgEvent lets MainActivity
 * refresh its badge. A last known BDLocation is also kept statically for the rest of the app.
 */
package com.belbevo.letbuy.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.belbevo.letbuy.constants.StringConstants;
import com.belbevo.letbuy.event.ReceivePushMsgEvent;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserDataSPUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责
 * 1.每个模块的初始化。如：百度地图初始化、友盟登录分享初始化、友盟消息推送初始化
 *
 */
public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Assigned in onCreate, so getContext returns null until the Application has been created;
     * both statics live as long as the process.
     */
    private static MyApplication appContext = null;
    private static BDLocation myLocation = null;

    private PushAgent mPushAgent;


    @Override
    public void onCreate() {
        super.onCreate();
		// Must be set before initUmengPush, because setPushAlias, reached from there, reads the
		// user id through getContext.
		appContext = this;

        /**百度地图初始化*/
        SDKInitializer.initialize(getApplicationContext());

        /**
         * 友盟登录分享模块初始化
         */
        initUmengLoginAndShare();

        /**
         * 友盟消息推送初始化。
         */
        initUmengPush();

    }





    public void initUmengPush() {
        MyLog.e(this, "initUmengPush……");
        // mPushAgent has to be assigned here before setMsgHandlerAndAlias, setPushAlias and
        // removeAlias, which all dereference it.
        mPushAgent = PushAgent.getInstance(this);
        //打开调试模式，SDK会在日志中输出调试信息
        mPushAgent.setDebugMode(true);
        // 声音
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.onAppStart();

        setMsgHandlerAndAlias();
    }

    public void setMsgHandlerAndAlias() {
        MyLog.e(this, "开启消息推送………………");
        // setPushAlias runs both inside this callback and straight after enable. The token is
        // stored only when the registration id is non-empty, so an empty id leaves any earlier
        // stored value in place.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                MyLog.e(this, "umeng消息推送的deviceId="+registrationId);
                setPushAlias();
                if(!TextUtils.isEmpty(registrationId)) {
                    UserDataSPUtil.put(MyApplication.this, "umeng_push_device_token", registrationId);
                }
            }
        });
        addMessageHandler();
        setPushAlias();
    }



    /**
     * 当自定义消息到达时 + 通知消息完成展示操作后的回调。
     *
     */
    public void addMessageHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                super.dealWithCustomMessage(context,uMessage);
                // The work is posted to the main looper, so the toast for an unknown type and the
                // event post both happen on the main thread.
                new Handler(getMainLooper()).post(new Runnable() {
                    public void run() {
                        MyLog.e(this,"收到自定义消息，msg="+uMessage.custom);
                        boolean isClickOrDismissed = true;
                        if(isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(uMessage);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(uMessage);
                        }
                        /**
                         * 根据不同的消息类型，进行本地化存储。然后根据本地化存储，对是否显示红点进行处理。
                         */
                        try {
                            // The payload is read as JSON with an integer under UMENG_MSG_TYPE: 1
                            // sets has_xiao_piao_msg, 2 or 3 sets has_jiang_pin_msg, and any other
                            // value shows a toast. The count is raised and the event posted for
                            // every type that parses, so a typeid of 5 still adds one to the badge
                            // count. A missing key or non-JSON text throws JSONException, which is
                            // logged and stores nothing.
                            JSONObject jo = new JSONObject(uMessage.custom);
                            int typeid = jo.getInt(StringConstants.UMENG_MSG_TYPE);
                            if (typeid == 1) {
                                //小票信息
                                UserDataSPUtil.put(context, "has_xiao_piao_msg", true);
                            } else if (typeid == 2 || typeid == 3) {
                                //中奖信息
                                UserDataSPUtil.put(context, "has_jiang_pin_msg", true);
                            } else {
                                Toast.makeText(MyApplication.this, "未知消息类型typeid=" + typeid, Toast.LENGTH_SHORT).show();
                            }
                            UserDataSPUtil.addUmengMsgCount(MyApplication.this);
                            EventBus.getDefault().post(new ReceivePushMsgEvent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(this,"dealWithCustomMessage error:"+e.getMessage());
                        }
                    }
                });

            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The stored "isPush" flag, which defaults to true when absent, decides whether
                // the notification is shown at all; when it is false the message is dropped
                // silently.
                if((Boolean)UserDataSPUtil.get(MyApplication.this,"isPush",true)){
                    MyLog.e(this, "dealWithNotificationMessage………………");
                    super.dealWithNotificationMessage(context, msg);
                }
            }


            /**
             * 根据builder_id获取通知的样式
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                switch (msg.builder_id) {
                    case 1:
                        return super.getNotification(context, msg);
                    default:
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }


    public void setPushAlias() {
        // A user id of 0 means nobody is logged in, so no alias is set. Otherwise the alias is the
        // id as text, under type UMENG_TYPE.
        if (UserInfoSPUtil.getUserId(getContext()) != 0) {
            String device_token = mPushAgent.getRegistrationId();
            String alias = UserInfoSPUtil.getUserId(getContext()) + "";
            MyLog.e(this, "setPushAlias,Alias=" + alias + " device_token=" + device_token);
            mPushAgent.setAlias(alias, StringConstants.UMENG_TYPE);
            mPushAgent.setExclusiveAlias(alias, StringConstants.UMENG_TYPE);//确保Alias唯一
        }
    }

    public void removeAlias() {
        // The uid is read here, before the callers clear the user; the thread removes that alias.
        final int uid = UserInfoSPUtil.getUserId(getContext());
        if (uid != 0) {
            // The removal runs on a new thread, and any exception from it is caught and logged, so
            // failures never reach the caller.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String alias = "" + uid;
                        String device_token = mPushAgent.getRegistrationId();
                        MyLog.e(this, "removeAlias,Alias=" + alias + " device_token=" + device_token);
                        mPushAgent.removeAlias(alias, StringConstants.UMENG_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.e(this, "removeAlias ERROR,msg:" + e.getMessage());
                    }
                }
            }.start();
        }
    }



    /**
     * Registers app keys for WeChat, Sina Weibo and QQ with the share SDK; it runs in onCreate,
     * before any activity can start a share.
     */
    private void initUmengLoginAndShare() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }



    /**
     * 获取MyApplication 实现类
     * @return MyApplication
     */
    public static MyApplication getContext() {
        return appContext;
    }

    /**
     * 获取当前用户的定位
     */
    public static BDLocation getMyLocation() {
        return myLocation;
    }

    /**
     * The last location set here is what getMyLocation returns to any caller; it stays null until
     * the first set.
     */
    public static void setMyLocation(BDLocation location) { myLocation = location; }



}
