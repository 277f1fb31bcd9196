/*
 * Feeds advertisement images to the home page header. A successful request passes the returned
 * list to the fragment's recommendHeader, while an error or server event passes null. Each
 * callback checks the header for null before using it.
 */
package app.home.pages;

import app.request.RequestListener;

import app.request.model.LoadRequest;

import java.util.List;

public class HomeAdCallback implements RequestListener {

    public final HomeFirstFragment fragment;

    public HomeAdCallback(HomeFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handle(LoadRequest request) {
        return true;
    }

    @Override
    public void onSuccess(String type, Object result, List list, String message, String timestamp) {
        if (fragment.recommendHeader != null) {
            fragment.recommendHeader.setAdImages(list);
        }
    }

    @Override
    public void onError(String message) {
        if (fragment.recommendHeader != null) {
            // Passing null on failure lets the header drop any images it was given earlier.
            fragment.recommendHeader.setAdImages(null);
        }
    }

    @Override
    public void onEvent(String code, String message, String detail) {
        if (fragment.recommendHeader != null) {
            fragment.recommendHeader.setAdImages(null);
        }
    }
}
