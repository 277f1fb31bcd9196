/*
 * Banner record whose identity is its id alone: equals and hashCode both use only id.
 */
package home.banner.model;

import app.core.BaseModel;

/**
 * banner的model
 * */
public class BannerInfo extends BaseModel {

    public int id;                  // 广告ID
    public String title;            // 标题描述
    public int beginDate;           // 广告起始日期
    public String beginDateStr;     // 广告起始时间的格式化
    public int endDate;             // 广告终止日期
    public String endDateStr;       // 广告终止日期格式化
    public String picUrl;           // 广告图片URL
    public String adUrl;            // 广告链接URL
    public int listorder;           // 排序
    public int jumpType;            // 跳转类型
    public int moduleType;          // 模块类型


    /**
     * Two banners with the same id are equal whatever their other fields hold; null or any object
     * that isn't a BannerInfo gives false.
     */
    @Override
    public boolean equals(Object o) {
        if(null == o) {
            return false;
        }
        BannerInfo bannerInfo = (BannerInfo) (o instanceof BannerInfo? o : null);
        if(null == bannerInfo) {
            return false;
        } else if (bannerInfo.id == id){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returning id keeps hashCode consistent with equals, so hash sets and maps treat banners with
     * one id as one entry.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
