/*
 * Reuses all of WholesaleListAdapter's binding and click handling and only swaps in the recommend
 * right-side row layout.
 */
package cn.pelrino.leyogo.home.adapter;

import cn.pelrino.leyogo.R;

import app.core.BaseModel;

import java.util.List;

/**
 * 首页 - 推荐 - 右边recyclerView
 */
public class RecommendRightListAdapter extends WholesaleListAdapter {

    public RecommendRightListAdapter(List<BaseModel> dataList) {
        super(R.layout.home_recommend_item_right_wholesale, dataList);
    }

}
