package common.util.collect.lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表创建
 */
public final class ListFactory {

    /**
     * A synchronized ArrayList; iterating it still needs a lock on the list.
     */
    public static <T> List<T> newList() {
        return Collections.synchronizedList(new ArrayList<T>());
    }
}
