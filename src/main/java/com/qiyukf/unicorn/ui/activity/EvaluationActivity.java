package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qiyukf.unicorn.CustomerServiceSdk;

import evaluate.EvaluateHelper;
import service.Callback2;

/**
 * The running session's evaluation (EvaluateHelper.openEvaluation) as a screen of its own: RESULT_OK once it was
 * submitted; closed without submitting, it finishes with RESULT_CANCELED.
 */
public class EvaluationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvaluateHelper.openEvaluation(this, CustomerServiceSdk.getAppKey(), new Callback2() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                setResult(RESULT_OK);
                finish();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
