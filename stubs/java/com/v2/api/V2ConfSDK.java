/* 代替V2会议SDK及其服务器：在主线程应答最后注册的监听，必填项为空时登录失败；离开房间后通知离开 */
package com.v2.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.v2.util.bean.V2Error;

import java.util.HashMap;
import java.util.Map;

public class V2ConfSDK {
    private Handler handler = new Handler(Looper.getMainLooper());
    private V2LocalUserEventListener listener;

    public interface V2LocalUserEventListener {
        void onLocalUserLoginResponse(V2Error v2Error, Map<String, Object> map);

        void onLocalUserLeaveRoomResponse();

        void onLocalUserJoinRoomResponse(V2Error v2Error, Map<String, Object> map);

        void onKickConfResponse();

        void onLocalUserOpenVoiceResponse(V2Error v2Error);

        void onLocalUserUnopenVoiceResponse(V2Error v2Error);

        void onEnterConfFailResponse();
    }

    public void registerV2LocalUserEventListener(V2LocalUserEventListener listener) {
        this.listener = listener;
    }

    public void userEnter(String url, String port, String conferenceNumber, String nickName, String confPassword,
                          String userName, String password) {
        final V2Error error = TextUtils.isEmpty(url) || TextUtils.isEmpty(port) || TextUtils.isEmpty(conferenceNumber)
                || TextUtils.isEmpty(nickName) ? new V2Error("房间地址、端口、会议号、昵称不能为空") : null;
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("nickName", nickName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocalUserLoginResponse(error, error == null ? map : null);
            }
        });
    }

    public void userLeave() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocalUserLeaveRoomResponse();
            }
        });
    }
}
