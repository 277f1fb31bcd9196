package lib.framework.device.state;

/**
 * 应用运行状态
 */
public class AppState {
    /**
     * 由路由监听在服务器切换时设置
     */
    public static boolean online;
}
