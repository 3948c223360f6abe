/*
 * Collects a feedback description and up to four images, then uploads them. A TextWatcher keeps
 * description and a character count in step with the input. The image grid's adapter starts with
 * one add-image placeholder entry and supplies the request codes and the camera photo path. Camera
 * and gallery results come back through onActivityResult, are resolved to file paths and are
 * inserted by handlerImageShow. submitData checks the description and builds the Base64 list and
 * the file list from the adapter's paths, skipping the placeholder; when the upload succeeds the
 * screen finishes.
 */
package com.mironix.family.activitys.mine;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironix.family.R;
import com.mironix.family.adapter.FeedbackImageAdapter;
import com.mironix.family.network.api.MineApi;
import com.mironix.family.network.common.FileUploadObserver;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.LogUtils;
import com.mironix.wecaring.util.ScreenUtils;
import com.mironix.wecaring.util.SizeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Feedback form: a text description of at least 10 characters plus up to four images taken by
 * camera or picked from the gallery, converted to Base64 on submit and sent with
 * MineApi.saveFeedback.
 */
public class FeedbackActivity extends BaseActivity {

    private TextView tvQuestionTitle;
    private EditText etInfo;
    private TextView tvWordNumber; // 显示编辑字的总数
    private TextView tvImageNumber; // 显示图片的数量
    private GridView gvImageList; // 图片表
    private Button btnFeedbackSubmit; // 提交按钮
    private FeedbackImageAdapter adapter; // 适配器
    private String description = null; // 问题描述

    /**
     * Filled by bitmapToBase64 and cleared at each submit.
     */
    private ArrayList<String> mBase64Imagelist = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(View view) {
        setTitle(getResources().getString(R.string.feedback), getResources().getString(R.string.mine));
        btnFeedbackSubmit = findViewById(R.id.btnFeedbackSubmit);
        etInfo = findViewById(R.id.etInfo);
        tvWordNumber = findViewById(R.id.tvWordNumber);
        tvImageNumber = findViewById(R.id.tvImageNumber);
        tvQuestionTitle = findViewById(R.id.tvQuestionTitle);
        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 200 characters or more a toast shows and description keeps the last value it
                // had under 200; the count label always shows the current length.
                if (s.length() >= 200) {
                    showToast(R.string.toMaxLength200);
                } else {
                    description = s.toString();
                }
                tvWordNumber.setText(getResources().getString(R.string.feedbackTotalWord, s.length()));
            }
        });

        gvImageList = findViewById(R.id.gvImageList);
        // The column width is the screen width less 32dp of side space, scaled by a fixed factor.
        gvImageList.setColumnWidth((int) ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32)) * 0.24430955993930198));
        ArrayList<String> list = new ArrayList<>();
        // The placeholder is the add-image drawable's numeric resource id followed by "ic_", which
        // matches the "\\d+ic_" pattern submitData skips; it stays last in the list while there is
        // room.
        list.add(R.drawable.ic_feedback_add_image + "ic_");
        adapter = new FeedbackImageAdapter(FeedbackActivity.this, tvImageNumber, list);
        gvImageList.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setListener(Context context) {
        // Registers the activity itself, so taps on the submit button arrive in onClick.
        btnFeedbackSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提交反馈
            case R.id.btnFeedbackSubmit:
                submitData();
                break;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's output path is held by the adapter; the gallery picker's data must be
        // non-null.
        switch (requestCode) {
            case FeedbackImageAdapter.CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String imagePath = adapter.getPhotoUri();
                    handlerImageShow(imagePath);
                }
                break;
            case FeedbackImageAdapter.RESULT_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    // From KitKat the picker can return document URIs needing resolution.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handlerImageOnKitKat(data);
                    } else {
                        handlerImageBeforeKitKat(data);
                    }
                }
                break;
        }
    }

    // 处理加载图片，更新GridView布局
    public void handlerImageShow(String imagePath) {
        // With fewer than four entries the new path goes just before the placeholder, so [a, b,
        // ph] becomes [a, b, new, ph] and the count shows 3. With four entries index 3 is dropped
        // and the new path appended, so [a, b, c, ph] becomes [a, b, c, d] with a count of 4 and
        // no placeholder left. After that, each new image replaces the fourth.
        if (adapter.getImagelist().size() < 4) {
            adapter.getImagelist().add(adapter.getImagelist().size() - 1, imagePath);
            tvImageNumber.setText(getResources().getString(R.string.feedbackTotalImage, adapter.getImagelist().size() - 1));
        } else {
            adapter.getImagelist().remove(3);
            adapter.getImagelist().add(imagePath);
            tvImageNumber.setText(getResources().getString(R.string.feedbackTotalImage, adapter.getImagelist().size()));
        }
        adapter.notifyDataSetChanged();
    }

    // 4.4以前处理获取本地相册的图片
    private void handlerImageBeforeKitKat(Intent data) {
        Uri u = data.getData();
        String imagePath = u.getPath();
        handlerImageShow(imagePath);
    }

    // 4.4以后处理获取图片
    private void handlerImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // A document URI carries an id that has to be mapped back to a provider row; other content
        // URIs are queried directly, and file URIs already hold the path.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 解析出数字格式的id
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are plain numbers, or on newer versions "raw:" and a file
                // path, or "msf:" and the row id in the media tables.
                if (docId.startsWith("raw:")) {
                    // Both prefixes are four characters long, so substring(4) keeps what follows:
                    // "raw:/sdcard/a.jpg" gives "/sdcard/a.jpg".
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4))), null);
                } else {
                    // A plain numeric id is appended to the public downloads content URI and that
                    // row is queried; an id that is not a number makes Long.valueOf throw
                    // NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        // imagePath can still be null here for other authorities or schemes; then nothing is added.
        LogUtils.v("路径imagePath**" + imagePath);
        if (imagePath != null) {
            handlerImageShow(imagePath);
        }
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the query gives no
     * cursor or no rows, and it closes the cursor whenever one is returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // 校验问题描述，将图片转为Base64，并提交问题描述和图片文件
    public void submitData() {
        // description is null until some text under 200 characters has been typed. A null
        // description, or one shorter than 10 characters (an emptied field included), shows the
        // top toast and sends nothing.
        if (description != null) {
            if (description.length() < 10) {
                showTopToast(R.string.noFillQuestion);
            } else {
                // Every image, not the add-image placeholder, goes through decodeFile; one that does
                // not decode gives a null bitmap and adds a null to the Base64 list.
                mBase64Imagelist.clear();
                for (String imagePath : adapter.getImagelist()) {
                    if (imagePath.matches("\\d+ic_")) {
                        continue;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    bitmapToBase64(bitmap);
                }

                LogUtils.v("mBase64Imagelist**" + mBase64Imagelist);
                // The chosen image files, without the add-image placeholder, go with the text.
                ArrayList<File> files = new ArrayList<>();
                for (String path : adapter.getImagelist()) {
                    if (!path.matches("\\d+ic_")) files.add(new File(path));
                }
                // On success a toast shows and the screen closes; on failure the error message is
                // shown and the form stays, so submit can be tried again.
                MineApi.getInstance().saveFeedback(description, files, new FileUploadObserver<String>() {
                    @Override
                    public void onUploadSuccess(String result) {
                        showToast(R.string.feedbackSuccess);
                        finish();
                    }

                    @Override
                    public void onUploadFail(Throwable throwable) {
                        showToast(getString(R.string.feedbackFail, throwable.getMessage()));
                    }

                    @Override
                    public void onProgress(int progress, long current, long total) {
                    }
                });
            }
        } else {
            showTopToast(R.string.noFillQuestion);
        }
    }

    /**
     * Builds a full-width 40dp bar with white text on the messageType color and shows it as a
     * short toast at the top, moved down by the tabHeight dimension.
     */
    public void showTopToast(int content) {
        LinearLayout lay = new LinearLayout(FeedbackActivity.this);
        TextView tv_toast = new TextView(FeedbackActivity.this);
        tv_toast.setText(content);
        tv_toast.setBackgroundColor(getResources().getColor(
                R.color.messageType));
        tv_toast.setTextColor(getResources().getColor(R.color.white));
        tv_toast.setHeight(SizeUtils.dp2px(40));
        tv_toast.setWidth(ScreenUtils.getScreenWidth());
        tv_toast.setPadding(SizeUtils.dp2px(16), 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv_toast.setLayoutParams(params);
        tv_toast.setGravity(Gravity.CENTER_VERTICAL);
        lay.addView(tv_toast);
        Toast sToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        sToast.setView(lay);
        sToast.setGravity(Gravity.TOP, 0, (int) this.getResources().getDimension(R.dimen.tabHeight));
        sToast.show();
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 into memory and Base64-encodes the bytes with
     * the DEFAULT flags, which break the text into lines. A null bitmap or an IOException leaves
     * result null. Either way the result, null included, is appended to mBase64Imagelist and
     * returned. Closing again in finally has no effect on an already closed ByteArrayOutputStream.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mBase64Imagelist.add(result);
        return result;
    }
}
