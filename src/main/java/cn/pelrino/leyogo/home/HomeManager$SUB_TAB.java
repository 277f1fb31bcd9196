package cn.pelrino.leyogo.home;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//个人的子tab
@Retention(RetentionPolicy.SOURCE)
public @interface HomeManager$SUB_TAB {
    /**
     * -1 sits outside the 0 to 3 range of the other sub-tabs, so it matches none of them.
     */
    int DEFAULT = -1;
    int MY_ALL = 0;
    int MY_UN_PAY = 1;
    int MY_UN_RECEIVE = 2;
    int MY_DELIVERY = 3;
}
