/*
 * Shows a fixed layout with no further logic; onCreate only sets the content view between the
 * agent's start and end trace calls for this class name.
 */
package cn.pelrino.leyogo.home.component.myorder.activity;

import android.os.Bundle;

import app.base.BaseActivity;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class RecommendCaiGouProgramActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(RecommendCaiGouProgramActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_myorder_recommend_caigou_program_activity);
        ActivityInfo.endTraceActivity(RecommendCaiGouProgramActivity.class.getName());
    }
}
