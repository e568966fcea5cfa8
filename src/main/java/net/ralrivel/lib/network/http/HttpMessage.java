/*
 * Immutable pair of HTTP status code and response text that AliothHttpUtil passes to
 * CommonServiceCallback.
 */
package net.ralrivel.lib.network.http;

/**
 * 请求应答：状态码和文本
 */
public class HttpMessage {
    private int statusCode;
    private String text;

    public HttpMessage(int statusCode, String text) {
        this.statusCode = statusCode;
        this.text = text;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getText() {
        return text;
    }
}
