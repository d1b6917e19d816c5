/*
 * Binds a list of AppList entries into RecyclerView rows, one per app, showing its icon, name,
 * install source and permission markers. How each row looks depends on two static flags read from
 * PrivacyAdvisoryCards: in high-risk mode the row lists admin, accessibility and overlay rights in
 * red, otherwise it tints the camera, contacts, storage, phone, location and microphone icons
 * green. All checks are substring tests on the single permission string of an AppList. Tapping a
 * row opens either the system app-details screen or a bottom sheet whose cards lead to the
 * settings screen for each risky right and to uninstalling the app.
 */
package com.dalvaNia.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvaNia.certin.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    /**
     * Held by reference, so remove() also removes the entry from the caller's list.
     */
    private List<AppList> listdata;
    /**
     * Shared by all holders and replaced each time onCreateViewHolder runs, so a row click always
     * shows whichever dialog was built last.
     */
    BottomSheetDialog bottom_dialog;
    /**
     * context, from the constructor, is used for colours, strings and starting activities; ctx is
     * the RecyclerView's own context, used to build and fill the bottom sheet.
     */
    private Context context;
    private Context ctx;

    public AppAdapter(List<AppList> listdata, Context context) {
        this.listdata = listdata;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
       bottom_dialog = new BottomSheetDialog(ctx);
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the row's layout params are resolved.
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.privacy_advisory_custom_app_and_permissions_lists_layout, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AppList myListData = listdata.get(position);
        // The icon comes straight from the entry; an entry rebuilt from a parcel has no icon, so
        // the image is cleared.
        holder.mIcon.setImageDrawable(listdata.get(position).getAppIcon());
        final String id = listdata.get(position).getPermission();
        holder.mName.setText(listdata.get(position).getName());
        holder.unknown_text.setText(listdata.get(position).getPackageSource());

        // In high-risk mode the green permission strip is hidden and the red rights block and
        // source row are shown, though the source chain below may hide the source row again. In
        // the other mode the settings icon is hidden as well.
        if (PrivacyAdvisoryCards.highriskapp)
        {
            holder.permissionlayout.setVisibility(View.GONE);
            holder.high_permissions.setVisibility(View.VISIBLE);
            holder.unkonwn_source_layout.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.permissionlayout.setVisibility(View.VISIBLE);
            holder.high_permissions.setVisibility(View.GONE);
            holder.unkonwn_source_layout.setVisibility(View.GONE);
            holder.Settings.setVisibility(View.GONE);
        }


        // Substring tests: a string holding android.permission.CAMERA and
        // android.permission.RECORD_AUDIO turns the camera and microphone icons green and leaves
        // the rest at their layout colour. Any one name in a group is enough, so READ_CONTACTS
        // alone tints the contacts icon.
        if (myListData.getPermission().contains("android.permission.CAMERA"))
        {
            holder.permission_icon_cam.setColorFilter(ContextCompat.getColor(context, R.color.green));
        }

        if (myListData.getPermission().contains("android.permission.READ_CONTACTS") || myListData.getPermission().contains("android.permission.WRITE_CONTACTS"))
        {
            holder.permission_icon_con.setColorFilter(ContextCompat.getColor(context, R.color.green));

        }
        if (myListData.getPermission().contains("android.permission.MANAGE_EXTERNAL_STORAGE") || myListData.getPermission().contains("android.permission.READ_EXTERNAL_STORAGE") || myListData.getPermission().contains("android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            holder.permission_icon_storage.setColorFilter(ContextCompat.getColor(context, R.color.green));

        }
        if (myListData.getPermission().contains("android.permission.CALL_PHONE") || myListData.getPermission().contains("android.permission.READ_CALL_LOG") || myListData.getPermission().contains("android.permission.WRITE_CALL_LOG"))
        {
            holder.permission_icon_phone.setColorFilter(ContextCompat.getColor(context, R.color.green));

        }
        if (myListData.getPermission().contains("android.permission.ACCESS_FINE_LOCATION") || myListData.getPermission().contains("android.permission.ACCESS_COARSE_LOCATION"))
        {
            holder.permission_icon_loc.setColorFilter(ContextCompat.getColor(context, R.color.green));

        }
        if (myListData.getPermission().contains("android.permission.RECORD_AUDIO"))
        {
            holder.permission_icon_mic.setColorFilter(ContextCompat.getColor(context, R.color.green));
        }
        // The three red rows work alike: when the marker is present the row's text is set and
        // turned red while its small icon is hidden, and when it is absent the whole row layout is
        // hidden. For example, a string holding ACCESSIBILITY but neither ADMINISTRATION nor the
        // overlay action shows only the accessibility row.
        if(myListData.getPermission().contains("ADMINISTRATION"))
        {
            holder.permission_icon_Administration.setColorFilter(ContextCompat.getColor(context, R.color.red_text));
            holder.permission_icon_Administration.setVisibility(View.GONE);
            holder.AdminPermission.setText(R.string.device_admin_permission);
            holder.AdminPermission.setTextColor(ContextCompat.getColor(context, R.color.red_text));
        }
        else
        {
            holder.Admin_layout.setVisibility(View.GONE);
        }
        if (myListData.getPermission().contains("ACCESSIBILITY"))
        {
            holder.permission_icon_Accessbility.setColorFilter(ContextCompat.getColor(context, R.color.red_text));
            holder.permission_icon_Accessbility.setVisibility(View.GONE);
            holder.AccessibilityPermission.setText(R.string.accessibility_permission);
            holder.AccessibilityPermission.setTextColor(ContextCompat.getColor(context, R.color.red_text));
        }
        else {
            holder.Accessibility_layout.setVisibility(View.GONE);
        }
        // The overlay marker is the Settings action string itself, so the entry's permission
        // string must hold that exact text for this row to show.
        if (myListData.getPermission().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
        {
            holder.permission_icon_overlay.setColorFilter(ContextCompat.getColor(context, R.color.red_text));
            holder.permission_icon_overlay.setVisibility(View.GONE);
            holder.ScreenOverlayPermission.setText(R.string.screen_overlay_permission);
            holder.ScreenOverlayPermission.setTextColor(ContextCompat.getColor(context, R.color.red_text));
        }
        else
        {
            holder.ScreenOverlay_layout.setVisibility(View.GONE);
        }

        // Only the first matching branch runs, so UNKNOWN_SOURCE wins over any store marker. It is
        // also the one branch that leaves the source row visible; in high-risk mode an app marked
        // MI STORE still has its label set while the source row is hidden.
        if (myListData.getPermission().contains("UNKNOWN_SOURCE"))
        {
            // The text is the localized unknown-source label, a colon, then the raw value of
            // getPackageSource().
            holder.unknown_text.setText(context.getString(R.string.unknown_source)+ ":" + myListData.getPackageSource() );
            holder.unknown_text.setTextColor(ContextCompat.getColor(context, R.color.red_text));
        }
        else if (myListData.getPermission().contains("GALAXY STORE"))
        {
            holder.unknown_text.setText(context.getString(R.string.galaxy));
            holder.unknown_text.setTextColor(ContextCompat.getColor(context, R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        else if (myListData.getPermission().contains("MI STORE"))
        {
            holder.unknown_text.setText(context.getString(R.string.MI));
            holder.unknown_text.setTextColor(ContextCompat.getColor(context, R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        else if (myListData.getPermission().contains("META APP STORE"))
        {
            holder.unknown_text.setText(context.getString(R.string.Meta_app_store));
            holder.unknown_text.setTextColor(ContextCompat.getColor(context, R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        else if (myListData.getPermission().contains("omc_agent"))
        {
            holder.unknown_text.setText(context.getString(R.string.Samsung_store));
            holder.unknown_text.setTextColor(ContextCompat.getColor(context, R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        else if (myListData.getPermission().contains("sdm_config"))
        {
            holder.unknown_text.setText(context.getString(R.string.Samsung_store));
            holder.unknown_text.setTextColor(ContextCompat.getColor(context, R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        else if (myListData.getPermission().contains("easy_mover_agent"))
        {
            holder.unknown_text.setText(context.getString(R.string.Smart_switch));
            holder.unknown_text.setTextColor(ContextCompat.getColor(context,R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        else
        {
            holder.unknown_text.setText(myListData.getPackageSource());
            holder.unknown_text.setTextColor(ContextCompat.getColor(context,R.color.new_text_color));
            holder.unkonwn_source_layout.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, capturing this position's entry, so a rebound row
        // acts on the app it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // lowriskapp is read at click time, not bind time, so a flag change after binding
                // changes what a tap does.
                if (PrivacyAdvisoryCards.lowriskapp) {
                    // Opens the system App info screen for this package; NEW_TASK lets
                    // startActivity work even when context is not an Activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", myListData.getPackages(), null);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {

                    // The sheet is inflated again on every tap and set as the dialog's content,
                    // replacing what an earlier tap left, so cards hidden by a button reappear on
                    // the next open.
                    final View bottom_sheet = LayoutInflater.from(ctx).inflate(R.layout.activity_list_item_click, null);
                    bottom_dialog.setContentView(bottom_sheet);
                    bottom_dialog.show();
                    Button adminbtn = bottom_sheet.findViewById(R.id.adminbtn);
                    Button accesscibiltybtn = bottom_sheet.findViewById(R.id.accessbtn);
                    Button screenbtn = bottom_sheet.findViewById(R.id.screenbtn);
                    Button uninstall = bottom_sheet.findViewById(R.id.unknownbtn);

                    ImageView img1 = bottom_sheet.findViewById(R.id.img1);
                    ImageView img2 = bottom_sheet.findViewById(R.id.img2);
                    ImageView img3 = bottom_sheet.findViewById(R.id.img3);
                    ImageView img4 = bottom_sheet.findViewById(R.id.img4);

                    // one card per risky permission the app holds

                    CardView card1 = bottom_sheet.findViewById(R.id.card1);
                    CardView card2 = bottom_sheet.findViewById(R.id.card2);
                    CardView card3 = bottom_sheet.findViewById(R.id.card3);
                    CardView card4 = bottom_sheet.findViewById(R.id.card4);

                    // Card visibility uses the same markers as the red rows, plus UNKNOWN_SOURCE
                    // for the uninstall card.
                    if (myListData.getPermission().contains("ADMINISTRATION")) {
                        card1.setVisibility(View.VISIBLE);
                    } else {
                        card1.setVisibility(View.GONE);
                    }
                    if (myListData.getPermission().contains("ACCESSIBILITY")) {
                        card2.setVisibility(View.VISIBLE);
                    } else {
                        card2.setVisibility(View.GONE);
                    }
                    if (myListData.getPermission().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                        card3.setVisibility(View.VISIBLE);
                    } else {
                        card3.setVisibility(View.GONE);
                    }

                    if (myListData.getPermission().contains("UNKNOWN_SOURCE")) {
                        card4.setVisibility(View.VISIBLE);

                    } else {
                        card4.setVisibility(View.GONE);
                    }


                    adminbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Opened by explicit component name in the system Settings app rather
                            // than by an action string.
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NO_HISTORY keeps the settings screen out of the back stack once the
                            // user leaves it; the card is hidden right after the launch, whether
                            // or not the user changes anything.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            card1.setVisibility(View.GONE);
                        }
                    });
                    accesscibiltybtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the accessibility settings list; no package is passed, so the
                            // user must find the app there.
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            card2.setVisibility(View.GONE);
                        }
                    });
                    screenbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the overlay-permission screen without a package URI, so it is
                            // not narrowed to this app.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            card3.setVisibility(View.GONE);
                        }
                    });
                    uninstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Asks the system uninstaller to remove this package; the card hides
                            // as soon as the request is sent, before any answer from the user.
                            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                            Uri uri = Uri.fromParts("package", myListData.getPackages(), null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            card4.setVisibility(View.GONE);
                        }
                    });

                }
            }
        });
    }


    /**
     * Decodes a Base64 string into a Bitmap. Returns null when the text is not valid Base64, since
     * the thrown exception is caught, and also when the bytes are not an image BitmapFactory can
     * read.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeStream(new ByteArrayInputStream(encodeByte));
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Throws if listdata is null; an empty list shows no rows.
        return listdata.size();
    }

    /**
     * Removes the entry at position and redraws every row; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    protected void remove(int position) {
        listdata.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item gets its own view type, so a holder is never recycled to another app, even
        // after a removal shifts the positions. The bind code depends on this, since it does not
        // undo earlier colour filters or GONE settings. The cost is one holder per row ever shown.
        return System.identityHashCode(listdata.get(position));
    }

    /**
     * Looks up the row views once when the holder is built, so binding only sets text, colours and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private ImageView permission_icon_cam;
        private ImageView permission_icon_con;
        private ImageView permission_icon_storage;
        private ImageView permission_icon_phone;
        private ImageView permission_icon_loc;
        private ImageView permission_icon_mic;
        private ImageView permission_icon_dailer;
        private ImageView permission_icon_usagedata;
        private TextView mName;
        private TextView tv_permission;
        private RelativeLayout layout;
        private RelativeLayout layout1;
        private TextView unknown_text;
        Snackbar snackbar;
        private LinearLayout permissionlayout;
        private RelativeLayout high_permissions;
        private LinearLayout unkonwn_source_layout;
        private ImageView permission_icon_Administration;
        private ImageView permission_icon_Accessbility;
        private ImageView permission_icon_overlay;
        private TextView AdminPermission;
        private LinearLayout Admin_layout;
        private TextView AccessibilityPermission;
        private LinearLayout Accessibility_layout;
        private TextView ScreenOverlayPermission;
        private LinearLayout ScreenOverlay_layout;
        private ImageView Settings;


        public ViewHolder(View itemView) {
            super(itemView);
            this.mIcon = (ImageView) itemView.findViewById(R.id.img_appIcons);
            this.permission_icon_cam = (ImageView) itemView.findViewById(R.id.permission_icon_cam);
            this.permission_icon_con = (ImageView) itemView.findViewById(R.id.permission_icon_con);
            this.permission_icon_storage = (ImageView) itemView.findViewById(R.id.permission_icon_storage);
            this.permission_icon_phone = (ImageView) itemView.findViewById(R.id.permission_icon_phone);
            this.permission_icon_loc = (ImageView) itemView.findViewById(R.id.permission_icon_loc);
            this.permission_icon_mic = (ImageView) itemView.findViewById(R.id.permission_icon_mic);
            this.mName = (TextView) itemView.findViewById(R.id.app_name);
            this.unknown_text= (TextView) itemView.findViewById(R.id.unknowntext);
            this.permissionlayout= (LinearLayout) itemView.findViewById(R.id.Linearlayout_permission);
            this.high_permissions= (RelativeLayout) itemView.findViewById(R.id.High_permissions);
            this.unkonwn_source_layout= (LinearLayout) itemView.findViewById(R.id.unknown_sourceid);
            this.permission_icon_Administration = (ImageView) itemView.findViewById(R.id.admin_permission);
            this.permission_icon_Accessbility = (ImageView) itemView.findViewById(R.id.accessibility_permission);
            this.permission_icon_overlay = (ImageView) itemView.findViewById(R.id.screenoverlay_permission);
            this.AdminPermission= (TextView) itemView.findViewById(R.id.tv_admin);
            this.Admin_layout= (LinearLayout) itemView.findViewById(R.id.ll_admin);
            this.AccessibilityPermission= (TextView) itemView.findViewById(R.id.tv_accessibility);
            this.Accessibility_layout= (LinearLayout) itemView.findViewById(R.id.ll_accessibility);
            this.ScreenOverlayPermission= (TextView) itemView.findViewById(R.id.tv_screenoverlay);
            this.ScreenOverlay_layout= (LinearLayout) itemView.findViewById(R.id.ll_screenoverlay);
            // Without a cast, findViewById's generic return type is inferred as ImageView from the
            // field.
            this.Settings= itemView.findViewById(R.id.img_settings);

        }
    }
}
