/*
 * Manages the image grid of a feedback form. Each list entry is either the file path of a chosen
 * picture or, in the last slot, an add-button marker made of a drawable id followed by "ic_".
 * Tapping the marker opens a dialog that asks for camera and storage permission, then starts
 * either the camera or the document picker through the hosting Activity. The caller handles those
 * results under RESULT_IMAGE and CAMERA_REQUEST_CODE and reads the captured file through
 * getPhotoUri. deleteImage removes an entry, updates the count label in mImageNumber and re-adds
 * the marker when a full grid of four pictures loses one.
 */
package com.mironix.family.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.wecaring.util.ScreenUtils;
import com.mironix.wecaring.util.SizeUtils;
import com.mironix.wecaring.util.ToastUtils;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;

public class FeedbackImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list is edited in place by deleteImage, so the caller sees removals through its
     * own reference and through getImagelist.
     */
    private ArrayList<String> mImagelist;
    private Context mContext;
    // 拍照的照片存储位置
    private String cachePath;
    /**
     * Absolute path of the file the camera was told to write. It is set just before the camera
     * starts and is read back with getPhotoUri after the result arrives.
     */
    private String photoUri;
    /**
     * Request codes passed to startActivityForResult. requestPermissions also uses them to choose
     * between the album and the camera.
     */
    public static final int RESULT_IMAGE = 100;
    public static final int CAMERA_REQUEST_CODE = 0;

    private TextView mImageNumber;

    public FeedbackImageAdapter(Context context, TextView textview, ArrayList<String> list) {
        this.mContext = context;
        this.mImagelist = list;
        this.mImageNumber = textview;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public ArrayList<String> getImagelist() {
        return mImagelist;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    @Override
    public int getCount() {
        return mImagelist.size();
    }

    @Override
    public Object getItem(int position) {
        return mImagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewTag viewTag;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_feedback_list, null);
            viewTag = new ItemViewTag(convertView.findViewById(R.id.ivSelectImage),
                    convertView.findViewById(R.id.ivDeleteImage));
            // The picture view is sized once per new row to a square of getWidthOrHeight pixels,
            // and recycled rows keep that size.
            ViewGroup.LayoutParams layout = viewTag.ivSelectImage.getLayoutParams();
            layout.height = getWidthOrHeight();
            layout.width = getWidthOrHeight();
            viewTag.ivSelectImage.setLayoutParams(layout);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }

        // Only the last entry can be the add marker. Any other position is always shown as a
        // picture file with a delete button.
        if (mImagelist.size() - 1 == position) {
            if(mImagelist.get(position).matches("\\d+ic_")){
                // The marker is the resource id followed by "ic_", so removing "ic_" leaves the id;
                // a file path never matches it.
                Picasso.get().load(Integer.parseInt(mImagelist.get(position).replace("ic_", "")))
                        .into(viewTag.ivSelectImage);
                // The marker cannot be deleted, so its delete button is hidden.
                viewTag.ivDeleteImage.setVisibility(View.INVISIBLE);
                // The check is repeated at click time because the list may have changed since the
                // row was bound. Only a marker still in that slot opens the dialog.
                viewTag.ivSelectImage.setOnClickListener(view -> {
                    if (mImagelist.size() - 1 == position){
                        if(mImagelist.get(position).matches("\\d+ic_")) {
                            showDialog();
                        }
                    }
                });
            }else{
                Picasso.get().load(new File(mImagelist.get(position)))
                        .resize(getWidthOrHeight(), getWidthOrHeight())
                        .centerCrop().into(viewTag.ivSelectImage);
                viewTag.ivDeleteImage.setVisibility(View.VISIBLE);

                // The listener captures this bind's position, and each bind replaces it, so after
                // notifyDataSetChanged it deletes the entry now shown in that slot.
                viewTag.ivDeleteImage.setOnClickListener(view -> deleteImage(position));
            }

        } else {
            Picasso.get().load(new File(mImagelist.get(position)))
                    .resize(getWidthOrHeight(), getWidthOrHeight())
                    .centerCrop().into(viewTag.ivSelectImage);
            viewTag.ivDeleteImage.setVisibility(View.VISIBLE);

            viewTag.ivDeleteImage.setOnClickListener(view -> deleteImage(position));
        }
        return convertView;
    }

    private int getWidthOrHeight() {
        // Takes the screen width minus 32dp and scales it by a fixed factor. For example, 1080 px
        // at density 3 gives (1080 − 96) × 0.2443 ≈ 240 px, used as both width and height.
        return (int) ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32)) * 0.24430955993930198);
    }

    class ItemViewTag {
        protected ImageView ivSelectImage;
        protected ImageView ivDeleteImage;

        public ItemViewTag(ImageView iv, ImageView iv_delete) {
            this.ivSelectImage = iv;
            this.ivDeleteImage = iv_delete;
        }
    }

    /**
     * Shows a chooser with take-photo and gallery entries, and each entry closes the dialog first.
     * Taking a photo stops with a toast when no back-facing camera exists.
     */
    public void showDialog(){
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(outerView).create();
        dialog.show();
        TextView tvTakePhoto = outerView.findViewById(R.id.tvTakePhoto);
        TextView tvGallery = outerView.findViewById(R.id.tvGallery);

        tvTakePhoto.setOnClickListener(view -> {
            dialog.dismiss();
            if (!hasCamera()) {
                showToast(R.string.noCamera);
                return;
            }

            requestPermissions(CAMERA_REQUEST_CODE);
        });

        tvGallery.setOnClickListener(view -> {
            dialog.dismiss();
            requestPermissions(RESULT_IMAGE);
        });
    }

    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The cache directory is chosen on the first photo and reused afterwards. mkdirs creates
        // it when it is missing.
        if (cachePath == null || cachePath.length() == 0) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/imagepicker/";
        }
        File cutPath = new File(cachePath);
        if (!cutPath.exists()) {
            cutPath.mkdirs();
        }

        // Each photo gets a new file named from the current time in milliseconds, so photos taken
        // one after another do not overwrite each other.
        File cutFile = getPhotoTempFile(cachePath);
        try {
            Uri uri;
            // 解决Android 7.0 FileUriExposedException
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", cutFile);
                //添加权限
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The FileProvider authority is the application package name plus ".provider", so
                // a provider with that authority must be declared. Otherwise getUriForFile throws,
                // and the catch below only logs it.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                uri = Uri.fromFile(cutFile);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            // The path is stored before the camera starts. mContext must be an Activity, since the
            // cast would fail otherwise.
            photoUri = cutFile.getAbsolutePath();
            ((Activity)mContext).startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            // Any failure, including the cast or the provider lookup, is only printed, and the
            // camera is not started.
            e.printStackTrace();
        }
    }

    private static File getPhotoTempFile(String cachePath) {
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        return new File(cachePath, fileName);
    }

    public static boolean hasCamera() {
        // 获取摄像头个数
        int cameraCount = Camera.getNumberOfCameras();
        // One CameraInfo is refilled for each camera id, and the method returns true as soon as a
        // back-facing camera is found. A device with only a front camera therefore counts as
        // having none.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }

    public void deleteImage(int pos){
        // A size of 4 covers two cases. With the marker last, [a, b, c, marker] minus b leaves [a,
        // c, marker], and the label shows 2. With four pictures and no marker, [a, b, c, d] minus
        // a leaves [b, c, d], the label shows 3 and the marker is appended.
        if(mImagelist.size() == 4){
            if(mImagelist.get(mImagelist.size()-1).matches("\\d+ic_")){
                mImagelist.remove(pos);
                mImageNumber.setText(mContext.getResources()
                        .getString(R.string.feedbackTotalImage,mImagelist.size()-1));
            }else{
                mImagelist.remove(pos);
                mImageNumber.setText(mContext.getResources()
                        .getString(R.string.feedbackTotalImage,mImagelist.size()));

                mImagelist.add(R.drawable.ic_feedback_add_image+"ic_");
            }
        }else{
            // For any size other than 4, the marker is taken to be last, so the label counts one
            // less than the remaining entries.
            mImagelist.remove(pos);
            mImageNumber.setText(mContext.getResources()
                    .getString(R.string.feedbackTotalImage,mImagelist.size()-1));
        }

        // Redraws the grid so that positions and click listeners are rebound to the shortened
        // list.
        notifyDataSetChanged();
    }

    /**
     * 请求权限
     *
     * @param requestCode
     */
    private void requestPermissions(final int requestCode) {
        // 用于请求相机权限
        AndPermission.with(mContext).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    // Both flows request camera and storage permission. Once they are granted, the
                    // saved request code picks the flow; a denial does nothing.
                    switch (requestCode) {
                        case CAMERA_REQUEST_CODE:
                            takePhoto();
                            break;
                        case RESULT_IMAGE:
                            openAlbum();
                            break;
                    }
                })
                .onDenied(permissions -> {

                })
                .start();
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent intent = new Intent();
        // From KitKat the document picker is used; before that, GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        // The picker is limited to image types, and its result returns to the Activity under
        // RESULT_IMAGE. The cast again needs an Activity context.
        intent.setType("image/*");
        ((Activity)mContext).startActivityForResult(intent, RESULT_IMAGE);
    }

    public void showToast(@StringRes int resId) {
        ToastUtils.showShort(resId);
    }
}
