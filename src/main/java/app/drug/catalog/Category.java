package app.drug.catalog;

import app.core.BaseModel;

import java.util.ArrayList;

/**
 * 商品分类
 */
public class Category extends BaseModel {
    /** 标题 */
    public static final int VIEW_TYPE_TITLE = 0;
    /** 标题+列表 */
    public static final int VIEW_TYPE_TITLE_GRID_LIST = 1;
    /** 列表 */
    public static final int VIEW_TYPE_GRID = 2;

    /** 分类Id */
    public String classify_id;
    /** 分类名称 */
    public String classify_name;
    /** 分类级别 */
    public int level;
    /** 分类颜色 */
    public String color;
    /** 分类logo */
    public String classify_logo;
    /** 商品数 */
    public int count;
    /** 子分类 */
    public ArrayList<Category> nextLevel;
}
