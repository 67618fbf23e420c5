package com.prirorel;

import app.ui.base.BaseActivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ex.qqdzz.mi.R;

import app.ads.config.AdConfig;

public class ExitDialogActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(AdConfig.getInstance().getOrientation());
        AdConfig.getInstance().applyTo(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_q);
        findViewById(R.id.rb1).setOnClickListener(this);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb1) {
            finish();
        }
    }

}
