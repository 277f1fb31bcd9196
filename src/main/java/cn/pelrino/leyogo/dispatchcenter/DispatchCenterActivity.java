/*
 * Handles an incoming deep-link URI: it decodes the URI, reads its "params" query value through
 * UrlParamsModel, turns that into a map and acts on the map's webType entry. Types 20, 21 and 22
 * either return to a running HomeActivity or start MainActivity. Every path ends in finish(), so
 * this screen never stays on top.
 */
package cn.pelrino.leyogo.dispatchcenter;

import app.utils.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.base.BaseActivity;

import lib.framework.AgreementManager;

import app.net.params.UrlParamsModel;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.MainActivity;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.net.URLDecoder;
import java.util.Map;

public class DispatchCenterActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(DispatchCenterActivity.class.getName());
        super.onCreate(savedInstanceState);
        Uri uri = this.getIntent().getData();
        try {
            if (uri == null) {
                this.finish();
                ActivityInfo.endTraceActivity(DispatchCenterActivity.class.getName());
                return;
            }

            // Malformed % escapes or an unsupported charset throw to the outer catch, which
            // finishes without dispatching.
            String url = URLDecoder.decode(uri.toString(), "utf-8");
            String parsedParams = null;
            Map urlParam;
            if (url != null) {
                UrlParamsModel params = new UrlParamsModel();
                params.setModelByMap(AppUtils.parseUrlQuery(url));
                parsedParams = params.params;
            }

            urlParam = ClickUtils.parseToMap(parsedParams);
            logMessage(url);

            // -999 matches no case below, so a missing map or a missing webType just leads to
            // finish().
            int webType = -999;
            if (urlParam != null) {
                try {
                    webType = (int) urlParam.get("webType"); // ClassCastException means the value is not an Integer
                } catch (Exception e) {
                    // Worked case: a webType given as the String "21" fails the cast above,
                    // becomes "21" here and parses to 21.
                    String webTypeNum = "" + (urlParam.get("webType") == null ? "" : urlParam.get("webType"));
                    if (!webTypeNum.equals("")) {
                        // A non-numeric value throws to the outer catch, which still calls finish().
                        webType = Integer.parseInt(webTypeNum);
                    }
                }
            }

            // A non-null result means a HomeActivity is still alive. That decides between
            // returning to it and cold-starting MainActivity.
            Activity mainActivity = AgreementManager.instance.findActivity(HomeActivity.class);

            switch (webType) {
                case 21: // 跳转商品详情页
                    String wholesaleId = "" + urlParam.get("drugId");
                    if (mainActivity != null) {
                        // The inherited targetActivity and wholesaleId fields are set before
                        // backToHome is called.
                        targetActivity = ProductDetailActivity.class;
                        this.wholesaleId = wholesaleId;
                        AppUtils.backToHome(this);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        // With no live home screen, the product id and the target class travel as
                        // extras to MainActivity instead.
                        intent.putExtra("flag_wholesale_id", wholesaleId);
                        intent.putExtra("flag_to_Activity", ProductDetailActivity.class);
                        startActivity(intent);
                    }
                    break;

                // Cases 20 and 22 share one branch that only returns to the home screen or starts
                // it.
                case 22:
                case 20:
                    String contactsId = "" + urlParam.get("qrcode");
                    if (mainActivity != null) {
                        AppUtils.backToHome(this);
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    break;

            }

            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }

        // Runs after both the normal path and the exception path. The null-URI branch ends its own
        // trace before it returns.
        ActivityInfo.endTraceActivity(DispatchCenterActivity.class.getName());
    }
}
