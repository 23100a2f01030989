/*
 * Shows a list of installed-app entries in a RecyclerView, with either a compact row or a big row
 * for each entry depending on the entry's own type. Tapping a row opens a dialog with that app's
 * install time, system flag and version, plus buttons for details and cancel, and an uninstall
 * button for non-system apps. The adapter keeps a reference to the caller's list rather than a
 * copy. It reads that list for every position, removes entries from it in removeByPackage and
 * reorders it in place in sortApps, so the caller sees every change.
 */
package com.velmetor.fastcharger.features.appmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.PackageUtil;
import app.base.util.TimeUtils;

import com.nuo.baselib.component.AppLabelCache;
import com.velmetor.fastcharger.features.appmanager.model.AppInfo;
import com.velmetor.fastcharger.fileicon.FileIconLoader;
import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppListAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Shared with the creator of the adapter; every position passed in by RecyclerView indexes
     * straight into this list.
     */
    private ArrayList<AppInfo> apps;
    /**
     * One icon loader per adapter, used by both row kinds with the "apk" kind so icons come from
     * installed packages.
     */
    private FileIconLoader imageLoader;
    public AppListAdapter(Context context, ArrayList<AppInfo> appList){
        this.context = context;
        this.apps = appList;
        this.imageLoader = new FileIconLoader(this.context);
    }

    // Newest update first, then user apps before system apps, then by name
    private class UpdateTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            AppInfo left = (AppInfo)lhs;
            AppInfo right = (AppInfo)rhs;
            long leftUpdate = left.lastUpdateTime;
            long rightUpdate = right.lastUpdateTime;
            if(leftUpdate > rightUpdate){
                return -1;
            }else if(leftUpdate < rightUpdate){
                return 1;
            }else{
                if(left.systemApp && !right.systemApp){
                    return 1;
                }
                if(!left.systemApp && right.systemApp){
                    return -1;
                }
                return left.appName.compareTo(right.appName);
            }
        }
    }

    /**
     * Compact row with an icon, a title and a one-line description.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title;
        TextView desc;

        public ItemViewHolder(View root){
            super(root);
            icon = root.findViewById(R.id.app_icon);
            title = root.findViewById(R.id.app_title);
            desc = root.findViewById(R.id.app_desc);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a holder is
                    // not bound to a position, for example during a removal animation, so this
                    // check keeps apps.get from being called with -1.
                    if(pos >= 0){
                        showOptionsDialog(apps.get(pos));
                    }
                }
            });

        }
    }

    /**
     * Big row with the compact row's views plus an install-source line and a running-state line;
     * the state text goes into the view with id app_size.
     */
    private class BigItemViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;
        TextView desc;
        TextView installer;
        TextView state;

        public BigItemViewHolder(View root){
            super(root);
            icon = root.findViewById(R.id.app_icon);
            title = root.findViewById(R.id.app_title);
            desc = root.findViewById(R.id.app_desc);
            installer = root.findViewById(R.id.app_installer);
            state = root.findViewById(R.id.app_size);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if(pos >= 0){
                        showOptionsDialog(apps.get(pos));
                    }
                }
            });
        }
    }


    /**
     * The title comes from the shared label cache by package name, not from appName. The message
     * has three bracketed lines: relative first-install time, system yes/no, and version name.
     */
    private void showOptionsDialog(final AppInfo app){
        String title = AppLabelCache.getInstance().getLabel(app.packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        String msg = "[" + context.getString(R.string.feature_app_manager_installtime) + "] "
                + TimeUtils.getRelativeTime(app.firstInstallTime)
                + "\n[" + context.getString(R.string.feature_app_manager_systemapp) + "] "
                + (app.systemApp ? context.getString(R.string.public_yes) : context.getString(R.string.public_no))
                + "\n[" + context.getString(R.string.feature_app_manager_versionname) + "] "
                + app.versionName;
        builder.setMessage(msg);
        // System apps get no uninstall button, so their dialog offers only details and cancel.
        if(!app.systemApp) {
            builder.setPositiveButton(context.getString(R.string.public_uninstall), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    PackageUtil.uninstallPackage(context, app.packageName);
                }
            });
        }
        builder.setNegativeButton(context.getString(R.string.public_detail), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PackageUtil.openDetails(app.packageName);
            }
        });
        builder.setNeutralButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so rows added to it are counted even before
        // sorting.
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null, and is returned as null, for any viewType other than the two row constants.
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case AppInfo.TYPE_COMPACT_ROW:
                View item = LayoutInflater.from(context).inflate(R.layout.app_list_item_layout, null);
                holder = new ItemViewHolder(item);
                break;
            case AppInfo.TYPE_BIG_ROW:
                item = LayoutInflater.from(context).inflate(R.layout.app_list_item_big_layout, null);
                holder = new BigItemViewHolder(item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is read from the same entry that getItemViewType reported, so the cast below
        // matches the holder kind created in onCreateViewHolder.
        int type = getItemViewType(position);
        AppInfo app = apps.get(position);
        switch(type){
            case AppInfo.TYPE_COMPACT_ROW:
                ItemViewHolder holder = (ItemViewHolder)viewHolder;
                holder.title.setText(app.appName);
                // Compact rows show the first-install time, while big rows show the last-update
                // time.
                holder.desc.setText(TimeUtils.getRelativeTime(app.firstInstallTime));
                imageLoader.display(holder.icon, app.packageName, "apk");
                break;
            case AppInfo.TYPE_BIG_ROW:
                BigItemViewHolder bigHolder = (BigItemViewHolder)viewHolder;
                bigHolder.title.setText(app.appName);
                bigHolder.desc.setText(context.getString(R.string.feature_app_manager_last_update_time) + TimeUtils.getRelativeTime(app.lastUpdateTime));
                // The installer label is looked up by the entry's source. When the lookup is
                // empty, system apps are shown as pre-installed and all other apps as unknown.
                String installer = AppLabelCache.getInstance().getLabel(app.source);
                if(TextUtils.isEmpty(installer)){
                    if(app.systemApp){
                        installer = context.getString(R.string.feature_app_manager_pre_install);
                    }else{
                        installer = context.getString(R.string.main_charge_states_unknow);
                    }
                }
                bigHolder.installer.setText(context.getString(R.string.feature_app_manager_install_source) + installer);
                // The package state is queried here for the text and again below for the colour. A
                // stopped app reads as stopped in light gray; any other state reads as alive in
                // green.
                bigHolder.state.setText(context.getString(R.string.feature_app_manager_status) + (PackageUtil.getState(context, app.packageName) == PackageUtil.STATE_STOPPED ?
                        context.getString(R.string.feature_app_manager_state_stopped) :
                        context.getString(R.string.feature_app_manager_state_alive)));
                if(PackageUtil.getState(context, app.packageName) == PackageUtil.STATE_STOPPED){
                    bigHolder.state.setTextColor(context.getResources().getColor(R.color.light_gray));
                }else{
                    bigHolder.state.setTextColor(context.getResources().getColor(R.color.heavy_green));
                }
                imageLoader.display(bigHolder.icon, app.packageName, "apk");
                break;
        }
    }

    /**
     * Scans from the start and acts on the first entry whose package name matches, skipping null
     * entries. It removes only that one entry and does nothing when no entry matches.
     * notifyItemRemoved then lets RecyclerView shift the rows below it instead of rebinding the
     * whole list.
     */
    public void removeByPackage(String packageName){
        int index = -1;
        for(int i=0; i<apps.size(); i++){
            AppInfo app = apps.get(i);
            if(app != null && app.packageName.equals(packageName)){
                index = i;
                break;
            }
        }
        if(index >= 0){
            apps.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry carries its own row type, so compact and big rows can be mixed in one list.
        return apps.get(position).type;
    }

    /**
     * Sorts the shared list in place. notifyDataSetChanged is needed because any row may have
     * moved to a new position.
     */
    public void sortApps(){
        Collections.sort(apps, new UpdateTimeComparator());
        notifyDataSetChanged();
    }
}
