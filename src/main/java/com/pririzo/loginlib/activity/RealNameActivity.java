/*
 * Collects a name and an ID number, sends them through YHLogin.realNameVerify, and either closes
 * on success or shows the error message in the tip view. The force flag travels in the starting
 * intent and changes only how back is handled. A passed check also releases the callback that
 * YHLogin.quick left waiting. The layout, the view ids and the strings are all found by name
 * through ResUtils, so the host app must ship them.
 */
package com.pririzo.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririzo.core.util.ResUtils;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;

/**
 * The real-name screen: name and ID number go to YHLogin.realNameVerify. Shown, the user may
 * leave it; forced, only a passed check closes it.
 */
public class RealNameActivity extends Activity {
    private static final String FORCE = "force";
    /**
     * Read from the intent in onCreate; when absent it is false, which lets back close the screen.
     */
    private boolean force;

    public static void show(Activity activity) {
        start(activity, false);
    }

    public static void force(Activity activity) {
        start(activity, true);
    }

    private static void start(Activity activity, boolean force) {
        activity.startActivity(new Intent(activity, RealNameActivity.class).putExtra(FORCE, force));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        force = getIntent().getBooleanExtra(FORCE, false);
        // Must come before the findView calls, which search this layout. A missing layout gives id
        // 0, and setContentView then throws.
        setContentView(ResUtils.getResourseId(this, "layout", "zk_real_name"));
        final EditText name = (EditText) findView("real_name_name");
        final EditText number = (EditText) findView("real_name_number");
        final TextView tip = (TextView) findView("real_name_tip");
        findView("real_name_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameText = name.getText().toString().trim();
                String numberText = number.getText().toString().trim();
                // Both fields are trimmed first, so blank input shows the empty-field tip and
                // sends nothing.
                if (nameText.isEmpty() || numberText.isEmpty()) {
                    tip.setText(ResUtils.getResourseId(RealNameActivity.this, "string", "zk_real_name_empty"));
                    return;
                }
                YHLogin.getInstance().realNameVerify(nameText, numberText, new YHLoginCallback() {
                    @Override
                    public void onSuccess(YHLoginResponse response) {
                        // Network callbacks arrive on a background thread, so finishing the screen
                        // and updating the tip are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For a backend refusal the message is the code and msg as YHLogin
                                // builds them. For a network failure it is the exception's own
                                // message, which may be null.
                                tip.setText(e.getMessage());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When forced, back does nothing, so only finish after a passed check closes the screen.
        if (!force) {
            super.onBackPressed();
        }
    }

    private View findView(String name) {
        // An unknown id name gives 0 and findViewById returns null, so a later call on that view
        // throws NullPointerException.
        return findViewById(ResUtils.getResourseId(this, "id", name));
    }
}
