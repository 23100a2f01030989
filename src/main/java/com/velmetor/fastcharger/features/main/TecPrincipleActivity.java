/*
 * Shows the activity_tec_principle layout under a title bar titled with
 * main_setting_title_tec_principle, whose back button finishes the screen.
 */
package com.velmetor.fastcharger.features.main;

import android.os.Bundle;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class TecPrincipleActivity extends CommonTitleActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_tec_principle);

                // Called after setContentView so the title bar in the layout exists; clicks on
                // title actions are ignored.
                setTitleWithListener(getString(R.string.main_setting_title_tec_principle), new CommonTitleLayout.OnTitleClickListener() {
                        @Override
                        public void onBackClick() {
                                finish();
                        }

                        @Override
                        public void onActionClick(CommonTitleLayout.TitleAction titleAction) {

                        }
                });
        }
}
