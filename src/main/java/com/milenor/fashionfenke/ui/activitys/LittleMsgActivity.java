/*
 * Collects a feedback message with optional photo attachments and submits it to the server. The
 * attachment grid is backed by selectedImages, where uploaded images sit before a trailing
 * placeholder of type -1 that renders as the add-photo cell. Tapping that cell opens PhotoPicker;
 * the picked photo is uploaded through UploadManager, and onResult inserts the reply before the
 * placeholder. Submitting sends the trimmed text plus a JSON array of image paths through
 * startRequestDeferred, and a successful reply closes the screen. LifecycleNotifier events show or
 * hide the grid, and build it on first need when the user was logged out at creation.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.UploadFileBean;
import com.milenor.fashionfenke.entity.UploadFileBean.UploadFileData;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.activitys.photos.PictrueDisplayerActivity;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PhotoPicker;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.upload.UploadManager;
import com.brinetor.app.upload.UploadProgressHandler;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.recyclerview.GridDividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LittleMsgActivity extends BaseActivity implements LifecycleNotifier.LifecycleListener, PhotoPicker.PhotoCallback, UploadManager.UploadCallback {
    private EditText contentEdit;
    private ImageGridAdapter imageAdapter;
    /**
     * REQUEST_SUBMIT is matched in handleResponse; REQUEST_UPLOAD is passed as the upload's
     * request code.
     */
    private static final int REQUEST_SUBMIT = 0, REQUEST_UPLOAD = 1;

    private PhotoPicker photoPicker;
    private RecyclerView imageList;
    /**
     * Shared between the activity and ImageGridAdapter, which reads this list directly. It ends
     * with the placeholder item while fewer than eight images are held.
     */
    private List<UploadFileData> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_msg);
        initViews();
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        setIconTextRes(R.string.little_msg, getResources().getColor(R.color.black));
        dismissDialog();
        setIconRes(R.drawable.icon_black_arrow_left);
        // Logged-out users see no grid; onLifecycleStart can build it later.
        if (UserManager.getInstance(getApplicationContext()).isLogin()) {
            initImageList();
        } else {
            findViewById(R.id.layout_image).setVisibility(View.GONE);
        }
        contentEdit = (EditText) findViewById(R.id.et_msg);
        findViewById(R.id.bt_commmit_msg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and shows the error message instead of
                // sending.
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    Map<String, String> params = NetApi.newParams();
                    params.put("content", content);
                    JSONArray array = new JSONArray();
                    // The placeholder and any image without a path are skipped, so only real paths
                    // reach the array.
                    for (UploadFileData image : selectedImages) {
                        if (!TextUtils.isEmpty(image.getPath())) {
                            array.put(image.getPath());
                        }
                    }
                    // When there are no paths, an empty string is sent rather than "[]".
                    params.put("image_urls", array.length() == 0 ? "" : array.toString());
                    startRequestDeferred(REQUEST_SUBMIT, NetApi.get("user/feedback", params, OkResponse.class));
                } else {
                    showMessage("提交信息不能为空！");
                }
            }
        });
    }

    private void initImageList() {
        // placeholder item that shows the add-photo button
        UploadFileData file = new UploadFileData();
        file.setType(-1);
        selectedImages.add(file);
        imageList =  (RecyclerView) findViewById(R.id.layout_image);
        imageList.setVisibility(View.VISIBLE);
        // Four columns, matching the four-across cell size worked out in
        // ImageGridAdapter.itemSize.
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageList.addItemDecoration(new GridDividerDecoration(this,
                getResources().getDimensionPixelOffset(R.dimen.dp_5),
                getResources().getDimensionPixelOffset(R.dimen.dp_5), getResources().getColor(
                R.color.transparent)));
        imageList.setAdapter(imageAdapter = new ImageGridAdapter());
    }

    @Override
    public void handleResponse(int type, Response response) {
        super.handleResponse(type, response);
        stopTracking();
        switch (type) {
            // Only a successful submit is handled; a failed one leaves the screen open with the
            // typed text.
            case REQUEST_SUBMIT:
                if (response.isSuccess()) {
                    showMessage("提交成功！");
                    KeyboardUtil.hideKeyboard(this);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showPickerPopup(View anchor) {
        if (photoPicker == null) {
            // The picker is created once and reused for later taps.
            photoPicker = new PhotoPicker(this, 160, 160, 100);
            photoPicker.setCallback(this);
            photoPicker.setUseSystemCrop(false);
        }
        photoPicker.showPickMenu(0, getWindow().getDecorView(), anchor);
    }

    /**
     * Forwards permission results to the picker once it exists; before the first pick there is no
     * picker to forward to.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (photoPicker != null) {
            photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 222, 444 and 777 go to the picker; any other result is ignored here.
        switch (requestCode) {
            case 222:
            case 444:
            case 777:
                if (photoPicker != null) {
                    photoPicker.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPhotoResult(int options, Bitmap bitmap, File file) {
        // A logged-out user is sent to login, and the photo is not uploaded.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
        } else {
            // The access token travels in the query string; the file is posted under the form
            // field "file", and the reply is parsed as UploadFileBean.
            String url = "file/upload?access_token=" + UserManager.getInstance(this).getAccessToken();
            UploadManager.getInstance().setCallback(this).upload(REQUEST_UPLOAD, url, "file", NetApi.newParams(), file,
                    new UploadProgressHandler(new Handler(), 0), UploadFileBean.class);

        }
    }

    @Override
    public void onResult(int requestCode, Response response) {
        // Returns early when the invalid-token handler has dealt with the reply.
        if (InvalidTokenHandler.handleInvalidToken(this, response))
            return;
        if (response.isSuccess()) {
            UploadFileBean result = (UploadFileBean) response;
            if (result.getData() != null) {
                UploadFileData image = result.getData();
                // Inserting at size - 1 keeps the placeholder last: [add] becomes [img, add]. The
                // eighth image brings the size to 9, so the placeholder is removed and eight
                // images remain.
                int size = selectedImages.size();
                selectedImages.add(size - 1, image);
                size = selectedImages.size();
                // the trailing add-photo item is dropped once eight images are in
                if (size == 9) {
                    selectedImages.remove(size - 1);
                }
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so the notifier stops calling this activity
        // after it is destroyed.
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // imageList is null when the user was logged out at creation, so the grid and its
        // placeholder are built now.
        if (imageList == null) {
            initImageList();
        } else {
            imageList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLifecycleStop() {
        // Hides the grid view by its id, which works even before imageList is assigned.
        findViewById(R.id.layout_image).setVisibility(View.GONE);
    }

    /**
     * Returns null for a null or empty list, and otherwise the non-empty paths in order, so the
     * placeholder drops out.
     */
    private List<String> extractPaths(List<UploadFileData> selectedImages){
        if(selectedImages != null && !selectedImages.isEmpty()){
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < selectedImages.size(); i++) {
                if(!TextUtils.isEmpty(selectedImages.get(i).getPath()))
                    paths.add(selectedImages.get(i).getPath());
            }
            return paths;
        }
        return null;
    }

    public class ImageGridAdapter extends BaseRecyclerAdapter<UploadFileData> {
        LayoutInflater inflater = LayoutInflater.from(LittleMsgActivity.this);
        /**
         * Cell side for four columns is the screen's shorter side, minus two 20dp margins and
         * three 5dp gaps, divided by 4. With 1080 px, 60 px and 15 px, that gives (1080 - 120 -
         * 45) / 4 = 228 after integer division.
         */
        int itemSize = (MyApplication.screenMinSide - getResources().getDimensionPixelOffset(R.dimen.dp_20) * 2 - getResources()
                .getDimensionPixelOffset(R.dimen.dp_5) * 3) / 4;

        /**
         * Left empty because the items always come from selectedImages.
         */
        @Override
        public void setItems(List<UploadFileData> items) {
        }

        @Override
        public List<UploadFileData> getItems() {
            return selectedImages;
        }

        @Override
        public int getDataCount() {
            return selectedImages == null ? 0 : selectedImages.size();
        }

        /**
         * The item's own type is the view type: 0 selects the image cell, and any other value,
         * including the -1 placeholder, selects the add-photo cell.
         */
        @Override
        public int getItemViewType(int position) {
            return selectedImages.get(position).getType();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
            TypedViewHolder holder = null;
            View convertView = null;
            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.item_simple_image2, parent, false);
                ViewUtils.setViewSize(convertView, itemSize, itemSize);
                holder = new ImageViewHolder(convertView);
            } else {
                convertView = inflater.inflate(R.layout.item_add_photo, parent, false);
                ViewUtils.setViewSize(convertView, itemSize, itemSize);
                holder = new AddPhotoViewHolder(convertView);
            }
            return holder;
        }

        @Override
        public void bindHolder(TypedViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        public class ImageViewHolder extends TypedViewHolder {
            SimpleDraweeView photoView;
            ImageView deleteView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                photoView = (SimpleDraweeView) itemView.findViewById(R.id.photo);
                deleteView = (ImageView) itemView.findViewById(R.id.delete);
            }

            @Override
            public void bindPosition(final int position) {
                UploadFileData file = selectedImages.get(position);
                ImageLoader.load(photoView, file.getPath());
                // position is captured at bind time; the notifyDataSetChanged call below rebinds
                // every cell, so the listeners get current positions.
                deleteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedImages.remove(position);
                        // Puts the placeholder back when the removal left the list empty or ending
                        // on an image, as after deleting from a full set of eight.
                        if (selectedImages.isEmpty() || selectedImages.get(selectedImages.size() - 1).getType() != -1) {
                            UploadFileData addItem = new UploadFileData();
                            addItem.setType(-1);
                            selectedImages.add(addItem);
                        }
                        notifyDataSetChanged();
                    }
                });
                photoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Images come before the placeholder, so the tapped position matches its
                        // index in the extracted path list when every image has a path.
                        PictrueDisplayerActivity.launch(LittleMsgActivity.this, (Serializable) extractPaths(selectedImages), position);
                    }
                });
            }
        }

        public class AddPhotoViewHolder extends TypedViewHolder {
            View addPhotoView;

            public AddPhotoViewHolder(View itemView) {
                super(itemView);
                addPhotoView = itemView;
            }

            @Override
            public void bindPosition(int position) {
                // Each tap opens the picker menu anchored to this cell.
                addPhotoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPickerPopup(addPhotoView);
                    }
                });
            }
        }
    }
}
