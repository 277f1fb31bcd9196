package app.base.event.model;

/**
 * 切换首页标签时附带的子页信息
 */
public class TabSwitchEvent {
    /**
     * 子页序号，-1 表示不切换子页
     */
    public int subIndex = -1;
    /**
     * 为 true 时接收方切到 subIndex
     */
    public boolean notifyChange;
}
