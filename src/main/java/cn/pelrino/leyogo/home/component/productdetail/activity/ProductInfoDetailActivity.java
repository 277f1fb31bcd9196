/*
 * Read-only screen that lists the detailed information of one drug as ten title and content pairs.
 * initViews binds the views and sets the bar title. It then reads a DrugDetail serialized into the
 * launching intent under "key_detail" and passes each field to setPairText. setPairText hides a
 * title together with its content whenever the text is empty or missing, so only filled fields
 * appear. This class makes no request of its own; the screen shows only what the caller put in the
 * intent.
 */
package cn.pelrino.leyogo.home.component.productdetail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.wholesale.model.DrugDetail;

import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class ProductInfoDetailActivity extends BaseActivity {

    public YSBNavigationBar navigationBar;
    /**
     * Each content TextView has a matching title TextView that is hidden or shown together with
     * it.
     */
    public TextView drugNameTitleTv;
    public TextView drugNameTv;
    public TextView manufacturerTitleTv;
    public TextView manufacturerTv;
    public TextView specTitleTv;
    public TextView specTv;
    public TextView majorFunctionTitleTv;
    public TextView majorFunctionTv;
    public TextView basesTitleTv;
    public TextView basesTv;
    public TextView usageTitleTv;
    public TextView usageTv;
    public TextView adverseReactionTitleTv;
    public TextView adverseReactionTv;
    public TextView attentionTitleTv;
    public TextView attentionTv;
    public TextView contraindicationsTitleTv;
    public TextView contraindicationsTv;
    public TextView approvalTitleTv;
    public TextView approvalTv;

    /**
     * Set from the intent in initViews. It stays null when the extra is absent, and then no pair
     * is filled and the views keep their layout defaults.
     */
    public DrugDetail productDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(ProductInfoDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Must precede initViews so the findViewById lookups find the views.
        setContentView(cn.pelrino.leyogo.R.layout.productdetail_activity_product_info_detail);
        initViews();
        ActivityInfo.endTraceActivity(ProductInfoDetailActivity.class.getName());
    }

    private void initViews() {
        navigationBar = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_navigaion_bar);
        drugNameTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_drug_name_title);
        drugNameTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_drug_name);
        manufacturerTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_manufacturer_title);
        manufacturerTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_manufacturer);
        specTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_spec_title);
        specTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_spec);
        majorFunctionTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_major_function_title);
        majorFunctionTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_major_function);
        basesTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_bases_title);
        basesTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_bases);
        usageTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_usage_title);
        usageTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_usage);
        adverseReactionTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_untoward_reaction_title);
        adverseReactionTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_untoward_reaction);
        attentionTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_attention_title);
        attentionTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_attention);
        contraindicationsTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_contraindications_title);
        contraindicationsTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_contraindications);
        approvalTitleTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_approval_title);
        approvalTv = findViewById(cn.pelrino.leyogo.R.id.productdetail_activity_product_info_detail_tv_approval);

        navigationBar.setTitle("商品信息详情");
        if(getIntent()!=null){
            // getSerializableExtra returns null when no extra has that key, while a value of
            // another class would throw ClassCastException at this cast.
            productDetail = (DrugDetail)getIntent().getSerializableExtra("key_detail");
            if(productDetail!=null){
                // The pairs are independent, so one missing field hides only its own title and
                // content. Where names differ: standard fills the spec pair, indication the major
                // function pair, mainIngredient the bases pair, guideMess the attention pair, and
                // forbidden the contraindications pair.
                setPairText(drugNameTitleTv, drugNameTv, productDetail.drugName);
                setPairText(manufacturerTitleTv, manufacturerTv, productDetail.manufacturer);
                setPairText(specTitleTv, specTv, productDetail.standard);
                setPairText(majorFunctionTitleTv, majorFunctionTv, productDetail.indication);
                setPairText(basesTitleTv, basesTv, productDetail.mainIngredient);
                setPairText(usageTitleTv, usageTv, productDetail.dosage);
                setPairText(adverseReactionTitleTv, adverseReactionTv, productDetail.adverse_reactions);
                setPairText(attentionTitleTv, attentionTv, productDetail.guideMess);
                setPairText(contraindicationsTitleTv, contraindicationsTv, productDetail.forbidden);
                setPairText(approvalTitleTv, approvalTv, productDetail.approvalNumber);

            }
        }
    }

    //设置标题与内容，内容为空时一并隐藏
    public final void setPairText(TextView title, final TextView content, String text){
        try {
            // A null text throws at isEmpty and reaches the catch, which hides the pair exactly
            // like an empty string does, so null and "" look the same on screen.
            if(text.isEmpty()){
                title.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                content.setText("");
            }else{
                // Both views are made visible explicitly, so a pair hidden by an earlier call
                // shows again when it is called with text.
                title.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                content.setText(text);
            }
        } catch (Exception exception) {
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            content.setText("");
        }
    }
}
