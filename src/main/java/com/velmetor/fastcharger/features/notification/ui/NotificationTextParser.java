/*
 * Pulls a readable title and body out of posted notifications, and copies NotificationNode fields
 * into SimpleNotificationRecord models. The text path starts in collectTextViews, which
 * reflectively walks the private action list of the notification's RemoteViews and records each
 * setText value by view id, in order. extractTitleAndText then picks the title and text from that
 * map using Android's internal "title" and "text" view ids, falling back to position in the map,
 * then to the notification extras, then to the ticker. hasNoDisplayableText is built on that
 * result, while logBackgroundColorActions is a separate debug dump of background-colour actions.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.base.util.ColorUtils;
import app.base.util.Logger;
import app.base.util.ReflectUtils;
import app.base.util.StringUtils;

import com.velmetor.fastcharger.notification.cache.SimpleNotificationRecord;
import com.velmetor.fastcharger.features.notification.data.NotificationNode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class NotificationTextParser {
    /**
     * Reads the named static int from the hidden com.android.internal.R$id class by reflection.
     * Any lookup or cast failure yields -1, which normally matches no collected view id, so
     * callers drop to their positional fallbacks.
     */
    private static int getInternalResourceId(String name) {
        try {
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field idField = idClass.getDeclaredField(name);
            return (int) idField.get(null);
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static SimpleNotificationRecord createModel(NotificationNode notification) {
        if(null == notification) {
            return null;
        }
        SimpleNotificationRecord record = new SimpleNotificationRecord();
        record.node = notification;
        // The record id is taken from the adapter's notification view type constant, and type
        // holds the notification's own id. The node is also kept so the original stays reachable.
        record.id = NotificationListAdapter.VIEW_TYPE_NOTIFICATION;
        record.pkg = String.valueOf(notification.packageName);
        record.title = String.valueOf(notification.title);
        record.text = String.valueOf(notification.text);
        // The node's tag is stored as channel and its key as tag, and later readers of the record
        // depend on this mapping.
        record.channel = String.valueOf(notification.tag);
        record.tag = String.valueOf(notification.key);
        record.ticker = String.valueOf(notification.ticker);
        record.type = notification.id;
        record.time = notification.postTime;
        record.contentIntent = notification.contentIntent;
        record.icon = notification.largeIcon;

        return record;
    }



    public static void logBackgroundColorActions(RemoteViews views){
        if(null == views){
           return;
        }

        try {

            // mActions is RemoteViews' private list of pending view operations. Each entry is then
            // probed for methodName, viewId and value fields.
            List<Object> actions = (List<Object>)ReflectUtils.getFieldValue("mActions", views);
            if(null == actions){
                return;
            }
            for(Object ac : actions){
                String  methodName = (String)ReflectUtils.getFieldValue( "methodName", ac);
                if(TextUtils.isEmpty(methodName)){
                    continue;
                }

                if(methodName.contains("setBackgroundColor")){
                    Integer viewId = null;
                    try {
                        viewId = (Integer) ReflectUtils.getFieldValue("viewId", ac);
                    }catch (ClassCastException e){
                        e.printStackTrace();
                    }
                    Object value = ReflectUtils.getFieldValue("value", ac);
                    if(null!=viewId){
                        // When the value is not an Integer, the log shows the default {0, 0, 0}
                        // components.
                        int[] colorComponents = new int[3];
                        if(null != value && value instanceof Integer){
                            colorComponents = ColorUtils.toRgbComponents((Integer) value);
                        }
                        Logger.debug("Testxx", methodName+" : "+viewId+" : "+value+" "+Arrays.toString(colorComponents));
                    }
                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean hasNoDisplayableText(StatusBarNotification statusBarNotification) {

        // A missing notification counts as having no text, so callers can skip it without calling
        // extractTitleAndText.
        if(null == statusBarNotification || null == statusBarNotification.getNotification()){
            return true;
        }

        String[] textInfo = extractTitleAndText(statusBarNotification);

        // extractTitleAndText returns null only when both title and body came out empty.
        return null == textInfo;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getBodyText(StatusBarNotification statusBarNotification)
    {
        // optional plain body text
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || statusBarNotification == null || statusBarNotification.getNotification() == null)
            return null;
        Bundle extras = statusBarNotification.getNotification().extras;
        if(extras == null)
            return null;
        String value;
        // EXTRA_TEXT wins. EXTRA_SUB_TEXT is read only when EXTRA_TEXT is absent, and toString
        // flattens any styled CharSequence.
        Object textObj = extras.get(android.app.Notification.EXTRA_TEXT);
        if(textObj != null)
            value = textObj.toString();
        else
        {
            textObj = extras.get(android.app.Notification.EXTRA_SUB_TEXT);
            if(textObj != null)
                value = textObj.toString();
            else
                value = null;
        }
        return value;
    }

    public static LinkedHashMap<Integer, String> collectTextViews(RemoteViews views){
        // LinkedHashMap keeps the order in which setText actions were applied, which
        // extractTitleAndText uses for its positional fallback. A repeated viewId overwrites the
        // text but keeps the first position.
        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        if(null == views){
            return result;
        }

        try {

            List<Object> actions = (List<Object>)ReflectUtils.getFieldValue("mActions", views);
            if(null == actions){
                return result;
            }
            for(Object ac : actions){
                String  methodName = StringUtils.asString(ReflectUtils.getFieldValue( "methodName", ac));

                if("setProgress".equals(methodName)){
                }

                if("setText".equals(methodName)){
                    Integer viewId = null;
                    try {
                        viewId = (Integer) ReflectUtils.getFieldValue("viewId", ac);
                    }catch (ClassCastException e){
                        e.printStackTrace();
                    }
                    // Actions whose viewId is missing or not an Integer are skipped rather than
                    // stored under a null key.
                    if(null == viewId) {
                        continue;
                    }
                    String text = StringUtils.asString(ReflectUtils.getFieldValue("value", ac) );
                    result.put(viewId, text);

                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getTitle(StatusBarNotification statusBarNotification)
    {
        // custom title
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || statusBarNotification == null || statusBarNotification.getNotification() == null)
            return null;
        Bundle extras = statusBarNotification.getNotification().extras;
        if(extras == null)
            return null;
        String title = null;
        // Only EXTRA_TITLE is read here. There is no fallback inside this method, because
        // extractTitleAndText falls back to the ticker itself.
        Object textObj = extras.get(android.app.Notification.EXTRA_TITLE);
        if(textObj != null)
            title = textObj.toString();
        return title;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String[] extractTitleAndText(StatusBarNotification sbn){

        if(null== sbn || null == sbn.getNotification()){
            return null;
        }
        String[] titleAndText = new String[2];
        String text = "";
        RemoteViews views = sbn.getNotification().contentView;
        LinkedHashMap<Integer, String> result = collectTextViews(views);
        String title="";
        // Title starts empty, so this block always runs.
        if(TextUtils.isEmpty(title)) {
            int titleId = NotificationTextParser.getInternalResourceId("title");
            // Example: collected views {A:"Alice", B:"Hi"} where neither id matches the internal
            // ids gives title "Alice" from position 0, and text "Hi" from position 1.
            if(result.containsKey(titleId)){
                title = result.get(titleId);
            }else if(result.size() >= 1){
                title = (String) result.values().toArray()[0];
            }
            if(TextUtils.isEmpty(title)) {
                // If the map gives nothing, the title comes from EXTRA_TITLE, and failing that
                // from tickerText.
                title = NotificationTextParser.getTitle(sbn);
                if (TextUtils.isEmpty(title)) {
                    title = NotificationTextParser.getTickerText(sbn);
                }
            }
        }
        titleAndText[0] = title;


        if(TextUtils.isEmpty(text)) {
            int textId = NotificationTextParser.getInternalResourceId("text");
            // If only one setText was collected and it is not the internal text id, the text comes
            // from getBodyText instead of reusing that single entry.
            if(result.containsKey(textId)){
                text = result.get(textId);
            }else if(result.size() >= 2){
                // fall back to the second collected text
                text = (String) result.values().toArray()[1];
            }
            if(TextUtils.isEmpty(text)) {
                text = NotificationTextParser.getBodyText(sbn);
            }
        }
        titleAndText[1] = text;
        // Null signals "nothing displayable", and hasNoDisplayableText relies on this. One
        // non-empty field is enough to return the pair, and the other may still be empty or null.
        return TextUtils.isEmpty(titleAndText[0]) && TextUtils.isEmpty(titleAndText[1]) ? null : titleAndText;

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getTickerText(StatusBarNotification sbn){
        if(null== sbn || null == sbn.getNotification()){
            return null;
        }
        CharSequence seq = sbn.getNotification().tickerText;
        // An empty or missing ticker gives null rather than "".
        return TextUtils.isEmpty(seq) ?null :seq.toString();
    }

}
