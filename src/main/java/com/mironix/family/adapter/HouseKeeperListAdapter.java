/*
 * Lists housekeepers with their name, phone number and avatar, and gives each row a quick-call
 * button. Pressing the button asks for CALL_PHONE permission and then shows a confirmation dialog.
 * Only the dialog's positive button dials the number, through PhoneUtils. If permission is denied
 * for good, a toast points the user to the settings page.
 */
package com.mironix.family.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mironix.family.R;
import com.mironix.family.models.HousekeeperModel;
import com.mironix.wecaring.util.PhoneUtils;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HouseKeeperListAdapter extends ArrayAdapter {

    /**
     * The row layout id passed to the constructor, kept so getView inflates the same layout the
     * ArrayAdapter was created with.
     */
    private final int resourceId;

    public HouseKeeperListAdapter(Context context, int id, List list) {
        super(context, id,list);
        resourceId = id;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        HousekeeperModel housekeeperModel = (HousekeeperModel)getItem(position);
        // A new row is inflated on every call and convertView is not used, so no holder is kept.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);

        TextView tvKeeperName = view.findViewById(R.id.tvKeeperName);
        TextView tvKeeperPhone = view.findViewById(R.id.tvKeeperPhone);
        CircleImageView clKeeperHeaderImage = view.findViewById(R.id.clKeeperHeaderImage);

        tvKeeperName.setText(housekeeperModel.getName());
        // %d requires an integral telephone value. The same value is turned into a string on the
        // next lines and passed into the call flow.
        tvKeeperPhone.setText(String.format("%d", housekeeperModel.getTelphone()));

        String keeperPhone = housekeeperModel.getTelphone() + "";
        String keeperName = housekeeperModel.getName();

        Glide.with(getContext()).load(housekeeperModel.getAvatar()).into(clKeeperHeaderImage);

        Button  btnFastCall = view.findViewById(R.id.btnFastCall);
        // Name and number are captured per row, so each button calls its own housekeeper.
        btnFastCall.setOnClickListener(view1 -> {
            requestPermission(keeperName, keeperPhone);
        });

        return view;
    }

    public void showContactDialog(String name, String keeperPhone){
        TextView tv = new TextView(getContext());
        // The dialog body is a plain TextView asking the user to confirm calling the named
        // housekeeper.
        tv.setText(String.format("确定呼叫管家%s吗？", name));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(tv);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialing happens only here, after both the permission grant and this
                // confirmation.
                PhoneUtils.dial(keeperPhone);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 请求权限
     */
    public void requestPermission(String name, String keeperPhone) {
        // The dialog opens only from the grant callback, so it never appears unless CALL_PHONE is
        // granted.
        AndPermission.with(getContext())
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(permissions -> {
                    showContactDialog(name, keeperPhone);
                })
                .onDenied(permissions -> {
                    // 权限被拒绝
                    if (AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {
                        // A plain denial does nothing. This toast appears only when
                        // hasAlwaysDeniedPermission reports that the denial is permanent.
                        Toast.makeText(getContext(), "请前往设置页授权",Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }
}
