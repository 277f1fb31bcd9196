/*
 * Shows a full-width dialog pinned to the bottom of the screen that lets the user pick one of two
 * payment agents. The constructor inflates the layout, styles the window, then wires the three
 * views. Each agent row reports its AgentType to listener, if one is set, and then dismisses the
 * dialog. The close icon only dismisses. Callers assign listener after construction.
 */
package app.payment.agent;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelrino.leyogo.R;

public class PaymentAgentDialog extends Dialog {
    public ImageView closeButton;
    public LinearLayout wxLayout;
    public LinearLayout qqLayout;
    /**
     * Read when a row is tapped, not in the constructor, so it may be set after construction;
     * while null, a tap only closes the dialog.
     */
    public OnAgentSelectedListener listener;

    public enum AgentType {
        AGENT_WX,
        AGENT_QQ
    }

    public PaymentAgentDialog(Context context) {
        super(context);
        setContentView(R.layout.payment_agent_pay_layout);
        closeButton = (ImageView)findViewById(R.id.iv_delete);
        wxLayout = (LinearLayout)findViewById(R.id.ll_payment_agent_wx);
        qqLayout = (LinearLayout)findViewById(R.id.ll_payment_agent_qq);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.popupwindow_animation_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses the default display's width so the dialog spans the whole screen.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // 80 equals Gravity.BOTTOM, so the check below holds and the vertical offset is reset to
        // 0, keeping the dialog flush with the bottom edge.
        lp.gravity = 80;
        if (lp.gravity == Gravity.BOTTOM) {
            lp.y = 0;
        }
        dialogWindow.setAttributes(lp);
        wxLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgentSelected(AgentType.AGENT_WX);
            }
            dismiss();
        });

        qqLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgentSelected(AgentType.AGENT_QQ);
            }
            dismiss();
        });

        closeButton.setOnClickListener(v -> dismiss());
    }

    public interface OnAgentSelectedListener {
        void onAgentSelected(AgentType type);
    }
}
