/*
 * Contract for the page-facing native object: getters for the pending live-room info and page
 * callback names, plus a reset method.
 */
package net.ralrivel.alioth.module.web;

import net.ralrivel.alioth.entity.V2LiveInfo;

/**
 * 页面调用的原生接口
 */
public abstract class JsInterface {
    public abstract V2LiveInfo getV2LiveInfo();

    public abstract String getScanCallback();

    public abstract String getLocationCallback();

    public abstract void destory();
}
