/*
 * Puts the store description returned by the request into the home header's notice line; on an
 * error or a server event it clears the notice to empty text. Every callback reads the header
 * through HomeFirstFragment, which sets it only in onViewCreated.
 */
package app.home.pages;

import app.drug.catalog.StoreInfo;
import app.home.header.HomeFirstHeader;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class ShopNoticeCallback implements RequestListener {
	public final HomeFirstFragment homeFragment;

	public ShopNoticeCallback(HomeFirstFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public boolean handle(LoadRequest req) {
		return true;
	}

	@Override
	public void onSuccess(String type, Object obj, List data, String subData, String rawData) {
		StoreInfo storeInfo = (StoreInfo) obj;
		HomeFirstHeader header = homeFragment.recommendHeader;
		// The header is null until onViewCreated has run, and a null result carries no
		// description, so either case leaves the notice unchanged.
		if (header == null || storeInfo == null) {
			return;
		}
		header.setShopNoticeText(storeInfo.storeDesc);
	}

	@Override
	public void onError(String errorMsg) {
		HomeFirstHeader header = homeFragment.recommendHeader;
		if (header == null) {
			return;
		}
		// Failure clears any notice shown earlier instead of keeping stale text.
		header.setShopNoticeText("");
	}

	@Override
	public void onEvent(String eventName, String eventMsg, String eventData) {
		HomeFirstHeader header = homeFragment.recommendHeader;
		if (header == null) {
			return;
		}
		header.setShopNoticeText("");
	}
}
