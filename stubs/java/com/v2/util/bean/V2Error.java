/* 代替V2会议SDK：错误 */
package com.v2.util.bean;

public class V2Error {
    private String message;

    public V2Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
