package cn.pelrino.leyogo.home;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only, so at runtime these are plain ints. DEFAULT 0 differs from every tab, 1
 * to 4.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HomeManager$TAB {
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
