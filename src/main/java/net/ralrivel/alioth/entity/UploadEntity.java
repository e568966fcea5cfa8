/*
 * Carries a target URL, a base64 image and nested params with a tenant code; JsBridgeImpl parses
 * bridge JSON into it and reads url and tenantCode.
 */
package net.ralrivel.alioth.entity;

/**
 * 页面上传参数，也是上传应答
 */
public class UploadEntity {
    private String url;
    private String image;//base64图片
    private Params params;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String tenantCode;

        public String getTenantCode() {
            return tenantCode;
        }
    }
}
