/* 代替V2会议SDK的初始化 */
package v2.com.v2confsdkdemo.activity;

import com.v2.api.V2ConfSDK;

public class V2Application {
    public static V2ConfSDK mV2ConfSDK;

    public static void initRtcEngine(String url, String conferenceNumber) {
        mV2ConfSDK = new V2ConfSDK();
    }
}
