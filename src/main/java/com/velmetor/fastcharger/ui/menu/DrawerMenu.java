/*
 * Turns the activity's drawer layout into a six-column grid menu and carries out the action for
 * each tapped entry. The constructor finds the drawer and its RecyclerView and fills a
 * GridDrawerAdapter from MenuItemProvider. Each tap goes to onMenuItemSelected with the tapped
 * item's type number. That method switches on the number to start a feature screen, pin a
 * shortcut, show a message or build a dialog, several of them gated on SubscriptionChecker or the
 * trial preference, and then logs the tap. The public methods open and close the drawer on the end
 * side, and showMenu rebuilds the items when the static pendingLoad flag is set.
 */
package com.velmetor.fastcharger.ui.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;
import app.base.util.AppLauncher;
import app.base.util.ImageUtils;
import app.base.util.IntentUtils;
import app.base.util.MessageHelper;

import com.base.subs.SubscribeV3Activity;
import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.analytics.AnalyticsTracker;
import com.velmetor.fastcharger.base.ads.SponsorActivity;
import com.velmetor.fastcharger.features.appmanager.AppManagerActivity;
import com.velmetor.fastcharger.features.clipboard.ClipboardCleanActivity;
import com.velmetor.fastcharger.features.cpucooler.CpuCoolerActivity;
import com.velmetor.fastcharger.features.detector.ConsumeDetectActivity;
import com.velmetor.fastcharger.features.files.FileExplorerActivity;
import com.velmetor.fastcharger.features.history.ChargeHistoryActivity;
import com.velmetor.fastcharger.features.junk.JunkCleanActivity;
import com.velmetor.fastcharger.features.main.AboutActivity;
import com.velmetor.fastcharger.features.main.FeedbackActivity;
import com.velmetor.fastcharger.features.main.SettingsActivity;
import com.velmetor.fastcharger.features.main.WebViewActivity;
import com.velmetor.fastcharger.features.memory.MemoryCleanActivity;
import com.velmetor.fastcharger.features.notification.ui.SysNotificationsActivity;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.shortcut.ShortcutBuilder;
import com.velmetor.fastcharger.ui.views.dialog.MaterialRateDialog;
import com.velmetor.fastcharger.ui.views.dialog.RatingDialog;

import java.util.List;

public class DrawerMenu {

    /**
     * Host activity, used as the context for every intent, dialog and string lookup and for the
     * view lookups in setupViews.
     */
    private Activity activity;
    private DrawerLayout drawer;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Holds the grid items. The span lookup asks it for each position's view type, and showMenu
     * may replace its items.
     */
    private BaseGridAdapter adapter;
    private View leftDrawer;

    /**
     * The activity's content view must already be set. setupViews looks up drawer_layout,
     * left_drawer and recycler_view through it and uses them straight away.
     */
    public DrawerMenu(Activity activity) {
        this.activity = activity;
        setupViews();
    }

    private void setupViews() {
        drawer = activity.findViewById(R.id.drawer_layout);
        leftDrawer = activity.findViewById(R.id.left_drawer);
        // Sizes the drawer panel from the screen width before the grid is attached to it.
        ImageUtils.setViewSize(leftDrawer, ImageUtils.getScreenWidth(), -3);

        recyclerView = activity.findViewById(R.id.recycler_view);
        // All four callbacks are empty, so opening, sliding and closing trigger nothing in this
        // class beyond what DrawerLayout does itself.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Items are built once here, and later rebuilds happen only through showMenu when
        // pendingLoad is set. The click listener casts the clicked object to Integer, so the
        // adapter must hand back the item's type number; any other object makes the cast throw
        // ClassCastException.
        adapter = new GridDrawerAdapter(loadMenuItems(), new BaseGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object item) {
                onMenuItemSelected((Integer) item);
            }
        });
        // Six columns is a common multiple of the three span sizes returned below, so every row
        // fills exactly.
        layoutManager = new GridLayoutManager(activity, 6);
        // Items span the full row, half of it or a third of the 6-column grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type comes from the adapter for this position, so the adapter must
                // already hold its items. With 6 columns, a span of 2 fits three ordinary entries
                // in a row (6 / 2 = 3), a span of 3 fits two, and a full-row type stands alone.
                final int itemType = adapter.getItemViewType(position);
                if (BaseGridAdapter.isFullRowType(itemType)) {
                    return 6;
                } else if (BaseGridAdapter.isEmptyType(itemType)) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private List<GridItem> loadMenuItems() {
        return new MenuItemProvider().buildMenuItems(activity);
    }

    /**
     * Maps an item type built by MenuItemProvider to its action. Every case ends with break or
     * falls off the end of the default, so logMenuClick runs once for each tap whichever branch
     * ran, including type 0 and unknown types.
     */
    private void onMenuItemSelected(int type) {
        Intent intent;
        switch (type) {
            // Type 0 is the first entry MenuItemProvider adds. It has no action here but is still
            // logged.
            case 0:
                break;
            // Types 102 to 107, 203 and 204 each just open one feature screen through
            // IntentUtils.startActivity.
            case 102:
                intent = new Intent(activity, JunkCleanActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 103:
                intent = new Intent(activity, MemoryCleanActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 104:
                intent = new Intent(activity, SysNotificationsActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 105:
                intent = new Intent(activity, ClipboardCleanActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 106:
                intent = new Intent(activity, CpuCoolerActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 107:
                intent = new Intent(activity, ConsumeDetectActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 203:
                intent = new Intent(activity, AppManagerActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 204:
                intent = new Intent(activity, FileExplorerActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 202:
                // Pins a home-screen shortcut through ShortcutBuilder, passing the same title
                // string for both text arguments.
                ShortcutBuilder.create(activity)
                        .setShortcut(activity.getString(R.string.feature_shortcut_title),
                                activity.getString(R.string.feature_shortcut_title), com.velmetor.fastcharger.pro.R.drawable.start_charging, 0)
                        .pin();
                break;
            case 402:
                intent = new Intent(activity, SettingsActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 405:
                intent = new Intent(activity, AboutActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 406:
                // MenuItemProvider adds type 406 only for subscribers, and it opens the
                // subscription screen directly.
                intent = new Intent(activity, SubscribeV3Activity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 407:
                // Opens the privacy policy page in the in-app web view; the page address and its
                // label travel in the "url" and "title" extras.
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", "https://vendor.example/about/privacy-policy/");
                intent.putExtra("title", activity.getString(R.string.settings_privacy_policy));
                IntentUtils.startActivity(activity, intent);
                break;
            case 310:
                // The "more" entry in the VIP block only shows a description message.
                MessageHelper.show(activity.getString(R.string.feature_menu_vip_more_desc));
                break;
            case 303:

                // The alarm entry always shows a dialog. The positive label is picked once, when
                // the dialog is built, but the click handler checks the subscription again, so the
                // action follows the state at the moment of the tap.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.feature_vip_vip_own_fully_charged_reminder_title);
                alertDialogBuilder.setMessage(R.string.feature_vip_vip_own_fully_charged_reminder_desc);

                alertDialogBuilder.setPositiveButton(SubscriptionChecker.isSubscribed() ? activity.getString(R.string.feature_vip_vip_own_fully_charged_reminder_try)
                        : activity.getString(R.string.common_get), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SubscriptionChecker.isSubscribed()) {
                            // Subscribers hear the alarm_full sound once. The player is created on
                            // the application context and released in its completion listener, so
                            // each tap's player is freed after playback ends.
                            MediaPlayer mp = MediaPlayer.create(AppContext.getContext(),
                                    R.raw.alarm_full);
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.start();
                        } else {
                            // Non-subscribers are sent to the subscription screen instead of
                            // hearing the sound.
                            Intent intent = new Intent(activity, SubscribeV3Activity.class);
                            IntentUtils.startActivity(activity, intent);
                        }
                    }
                });

                alertDialogBuilder.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialogBuilder.show();
                break;
            case 304:

                // Charge history opens directly for subscribers or while the trial is active.
                // Everyone else gets a dialog whose positive button leads to the subscription
                // screen.
                if (SubscriptionChecker.isSubscribed() || PreferenceKeys.AppPreferences.VipTrialPreferences.isVipTrialActive()) {
                    intent = new Intent(activity, ChargeHistoryActivity.class);
                    IntentUtils.startActivity(activity, intent);
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle(R.string.feature_menu_charge_history);

                    dialogBuilder.setMessage(R.string.feature_menu_charging_history_desc);

                    dialogBuilder.setPositiveButton(activity.getString(R.string.common_get), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, SubscribeV3Activity.class);
                            IntentUtils.startActivity(activity, intent);
                        }
                    });

                    dialogBuilder.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceKeys.AppPreferences.VipTrialPreferences.isVipTrialActive();
                        }
                    });

                    dialogBuilder.show();
                }

                break;
            case 305:
                AlertDialog.Builder priorityReplyDialog = new AlertDialog.Builder(activity);
                priorityReplyDialog.setTitle(R.string.feature_menu_priority_reply);

                priorityReplyDialog.setMessage(R.string.feature_vip_priority_reply_desc);
                // The "get" button is added only for non-subscribers, so a subscriber sees the
                // description with just the cancel button. The click handler repeats the check
                // when tapped.
                if (!SubscriptionChecker.isSubscribed()) {
                    priorityReplyDialog.setPositiveButton(activity.getString(R.string.common_get), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!SubscriptionChecker.isSubscribed()) {
                                Intent intent = new Intent(activity, SubscribeV3Activity.class);
                                IntentUtils.startActivity(activity, intent);
                            }
                        }
                    });
                }

                priorityReplyDialog.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                priorityReplyDialog.show();
                break;
            case 206:

                // Asks the system for its battery usage screen. When resolveActivity returns null,
                // no activity handles the action and the start is skipped. MenuItemProvider makes
                // the same check before adding this entry, and it is checked again here at tap
                // time.
                intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    IntentUtils.startActivity(activity, intent);
                }
                break;
            case 306:
                // For subscribers or during an active trial this case does nothing beyond the
                // logging after the switch. Only other users see the charger detector dialog,
                // which has a title and two buttons but no message.
                if (!SubscriptionChecker.isSubscribed() && !PreferenceKeys.AppPreferences.VipTrialPreferences.isVipTrialActive()) {
                    AlertDialog.Builder bsDetectorDialog = new AlertDialog.Builder(activity);
                    bsDetectorDialog.setTitle(R.string.feature_menui_detect_charger);

                    bsDetectorDialog.setPositiveButton(activity.getString(R.string.common_get), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, SubscribeV3Activity.class);
                            IntentUtils.startActivity(activity, intent);
                        }
                    });

                    bsDetectorDialog.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    bsDetectorDialog.show();
                }
                break;
            case 302:
                // The ad-free entry shows a tip to subscribers and sends everyone else to the
                // subscription screen.
                if (SubscriptionChecker.isSubscribed()) {
                    MessageHelper.show(activity.getString(R.string.feature_menu_vip_own_no_ads_tips));
                } else {
                    intent = new Intent(activity, SubscribeV3Activity.class);
                    IntentUtils.startActivity(activity, intent);
                }
                break;
            case 205:
                intent = new Intent(activity, SponsorActivity.class);
                IntentUtils.startActivity(activity, intent);
                break;
            case 404:
                // Builds the rating dialog with threshold 4 and session 1 as passed to
                // RatingDialogBuilder. The comment listener discards the text it receives.
                RatingDialog rateDialog = new RatingDialog.RatingDialogBuilder(activity)
                        .setThreshold(4f)
                        .setSession(1)
                        .setOnCommentListener(new RatingDialog.RatingDialogBuilder.OnCommentListener() {
                            @Override
                            public void onComment(String content) {
                            }
                        })
                        .setOnNegativeListener(new RatingDialog.RatingDialogBuilder.OnNegativeListener() {
                            @Override
                            public void onNegative(RatingDialog ratingDialog, float rate, boolean commentSkipped) {
                                // The negative path opens the store listing and then dismisses the
                                // dialog.
                                AppLauncher.openMarket(AppContext.getContext());
                                ratingDialog.dismiss();
                            }
                        })
                        .setOnFeedbackListener(new RatingDialog.RatingDialogBuilder.OnFeedbackListener() {
                            @Override
                            public void onFeedback(RatingDialog ratingDialog, float rate, boolean commentSkipped) {
                                // Opens FeedbackActivity tagged with source "rate" and the chosen
                                // rating as a float extra, for example 2.0 for two stars, then
                                // dismisses the dialog.
                                Intent intent = new Intent(activity, FeedbackActivity.class);
                                intent.putExtra("ext_source", "rate");
                                intent.putExtra("ext_rate", rate);
                                IntentUtils.startActivity(activity, intent);
                                ratingDialog.dismiss();
                            }
                        })
                        .setOnRatedListener(new RatingDialog.RatingDialogBuilder.OnRatedListener() {
                            @Override
                            public void onRated(float rate, boolean commentSkipped) {
                                // Logs a feature_rate event with the rating and type "menu"; a
                                // rating of 5 logs rate 5.0.
                                Bundle params = new Bundle();
                                params.putFloat("rate", rate);
                                params.putString("type", "menu");
                                AnalyticsTracker.getInstance().logEvent("feature_rate", params);
                            }
                        }).build();

                rateDialog.show();
                break;
            case 403:
                // Two-choice dialog. The negative choice opens FeedbackActivity with source
                // "menu", the positive choice opens the store listing, and each logs
                // feature_feedback with content "bad" or "good". Cancel does nothing.
                MaterialRateDialog feedbackDialog = new MaterialRateDialog.Builder(activity)
                        .setPositiveText(activity.getString(R.string.feedback_i_like_it))
                        .setNegativeText(activity.getString(R.string.feedback_i_feel_bad))
                        .setListener(new MaterialRateDialog.Builder.ChoiceListener() {
                            @Override
                            public void onNegative() {
                                Intent intent = new Intent(activity, FeedbackActivity.class);
                                intent.putExtra("ext_source", "menu");
                                IntentUtils.startActivity(activity, intent);
                                Bundle params = new Bundle();
                                params.putString("content", "bad");
                                params.putString("type", "menu");
                                AnalyticsTracker.getInstance().logEvent("feature_feedback", params);
                            }

                            @Override
                            public void onPositive() {
                                AppLauncher.openMarket(AppContext.getContext());
                                Bundle params = new Bundle();
                                params.putString("content", "good");
                                params.putString("type", "menu");
                                AnalyticsTracker.getInstance().logEvent("feature_feedback", params);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .build();
                feedbackDialog.show();
                break;
            default:
                // Any other type reaches this branch, for example the separators (1) and the
                // section headers (100, 200, 300, 400) built by MenuItemProvider if taps on them
                // are delivered. It passes the number as text to MessageHelper.show.
                MessageHelper.show("" + type);
        }

        logMenuClick(type);
    }

    /**
     * Shows a trial dialog with the given description to non-subscribers; subscribers return at
     * once. Both button handlers are empty, so either button only closes the dialog.
     */
    private void showTrialDialog(String desc) {
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.feature_menu_vip_trial));

        dialogBuilder.setMessage(desc);

        dialogBuilder.setPositiveButton(activity.getString(R.string.common_get), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.show();
    }

    /**
     * Logs every tap as a menu_pv event with the type as a string; for example, type 102 logs item
     * "102".
     */
    private void logMenuClick(int type) {
        Bundle params = new Bundle();
        params.putString("item", String.valueOf(type));
        AnalyticsTracker.getInstance().logEvent("menu_pv", params);
    }

    /**
     * Only the drawer at the end edge is tested, but closeDrawers closes every drawer. Returns
     * true when it closed one, so the caller can tell whether the call had any effect.
     */
    public boolean closeDrawerIfOpen() {
        if (drawer != null && drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawers();
            return true;
        }

        return false;
    }

    public void openDrawer() {
        if (drawer != null) {
            drawer.openDrawer(Gravity.END);
        }
    }

    public void closeDrawer() {
        if (drawer != null) {
            // Closes the end drawer without animation, unlike closeDrawerIfOpen, which animates
            // through closeDrawers.
            drawer.closeDrawer(Gravity.END, false);
        }
    }

    /**
     * Hands clean-up to the adapter only; the drawer and the views are left as they are.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    // When set, the menu items are rebuilt the next time the menu is shown.
    public static boolean pendingLoad = false;
    /**
     * Reloads the items from MenuItemProvider only when pendingLoad is set, then clears the flag.
     * Because the flag is static, the first DrawerMenu whose menu is shown consumes it, and any
     * other instance keeps its old items. The adapter is then told its data changed, so each entry
     * rebinds.
     */
    public void showMenu() {
        if (adapter != null) {
            if (pendingLoad) {
                adapter.setItems(loadMenuItems());
                pendingLoad = false;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
