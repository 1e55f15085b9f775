/*
 * Shows a one-time new-feature screen after SplashActivity. The preference that SplashActivity
 * checks is written as soon as this screen is created, so the screen is not shown again even if
 * the user leaves without pressing forward.
 */
package com.obrilia.tactics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.obrilia.library.SharedPreferencesUtil;
import com.obrilia.tactics.R;

public class NewFeatureActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feature);
        // Go forward
        Button button = (Button) findViewById(R.id.new_feature_forward_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the board list and finishes this screen, so Back does not return here.
                Intent intent = new Intent(NewFeatureActivity.this, BoardListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        FlurryAgent.logEvent("NewFeatureActivity");

        // Save shared preferences
        SharedPreferencesUtil.savePreferences(this, SplashActivity.PREF_NEW_FEATURE, true);

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void setActionBar() {
    }

    @Override
    protected void getElements() {
    }

}
