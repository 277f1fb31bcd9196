package cn.pelrino.leyogo.home;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 首页的 tab 与“我的”子 tab 编号（HomeActivity 的 "in_tab" / "in_sub_index"）
 */
public class HomeManager {

    /**
     * Source retention only, so at runtime these are plain ints. DEFAULT 0 is the first tab, the home
     * page (首页); 1 to 4 are the other tabs.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TAB {
        //默认index
        int DEFAULT = 0;
        //推荐
        int RECOMMEND = 1;
        //分类
        int ALL = 2;
        //购物车
        int CART = 3;
        //个人
        int MY = 4;
    }

    //个人的子tab
    @Retention(RetentionPolicy.SOURCE)
    public @interface SUB_TAB {
        /**
         * -1 sits outside the 0 to 3 range of the other sub-tabs, so it matches none of them.
         */
        int DEFAULT = -1;
        int MY_ALL = 0;
        int MY_UN_PAY = 1;
        int MY_UN_RECEIVE = 2;
        int MY_DELIVERY = 3;
    }
}
