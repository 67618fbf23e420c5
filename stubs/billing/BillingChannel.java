package billing;

import android.app.Activity;

import com.pay.plugin.PayPlugin;

import app.config2.ConfigOptions;

// Stand-in for the billing services behind the pay channels (the plug-ins of types 11 and 10), which can't be had here:
// every payment is answered unpaid (status 1), and the order goes back through the plug-in's result path.
public class BillingChannel extends PayPlugin {
    private final int type;

    public BillingChannel(int type) {
        this.type = type;
    }

    @Override
    public void startPay(Activity activity, ConfigOptions order) {
        order.setStatus(answer(order));
        notifyFailure(order);
    }

    // The billing service's answer for an order.
    protected int answer(ConfigOptions order) {
        return 1;
    }

    @Override
    public String getChannelName() {
        return "billing " + type;
    }

    @Override
    public int getChannelId() {
        return type;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
