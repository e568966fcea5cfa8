package net.ralrivel.alioth.module.live.v2;

/**
 * 直播间（老师）：与学生端同样显示房间信息、离开房间
 */
public class LiveV2TeaActivity extends LiveV2StuActivity {
}
