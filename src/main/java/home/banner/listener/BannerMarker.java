package home.banner.listener;

/**
 * 标记接口
 * */
public interface BannerMarker {

}
