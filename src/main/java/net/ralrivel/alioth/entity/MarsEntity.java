/*
 * Read-only holder for a service state string and two URLs; it has no setters or constructor
 * arguments.
 */
package net.ralrivel.alioth.entity;

/**
 * 服务状态设置
 */
public class MarsEntity {
    private String state;//1可用
    private String outUrl;//外部地址
    private String haltUrl;//维护页面

    public String getState() {
        return state;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public String getHaltUrl() {
        return haltUrl;
    }
}
