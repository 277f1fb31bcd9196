/*
 * Stand-in for the page transition effects of the banner library (lib.widget.banner.transformer), which
 * is not served here. Only the plain slide (Default) is named by the code.
 */
package lib.widget.banner.transformer;

public enum TransitionEffect {
    // 默认的左右滑动
    Default
}
