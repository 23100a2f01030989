// Stand-in: a plain screen in place of the sponsored-ads screen, which is outside code not had here.
package com.velmetor.fastcharger.base.ads;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetor.fastcharger.pro.R;

public class SponsorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.setting_ads_tips);
        setContentView(text);
    }
}
