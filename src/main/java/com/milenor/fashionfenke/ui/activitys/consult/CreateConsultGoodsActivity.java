/*
 * Screen for building one or more goods-consultation entries and submitting them together. The
 * user picks up to six photos, each uploaded as soon as it is chosen. They optionally choose a
 * brand, type a size and remark, then add the entry to a swipe-to-delete list. The shared
 * imageList holds the uploaded files plus one trailing placeholder that renders as the add-photo
 * cell; addConsultGoods turns it into a ConsultGoodsInfo and resets it. Commit serialises every
 * queued entry into one JSON array request. On success the list is cleared, a chat about the new
 * consultation is opened, and listeners are told the consultations changed.
 */
package com.milenor.fashionfenke.ui.activitys.consult;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.entity.UploadFileBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsDetailInfo;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.adapter.ConsultGoodsAdapter;
import com.milenor.fashionfenke.ui.activitys.AllBrandActivity;
import com.milenor.fashionfenke.ui.activitys.photos.PictrueDisplayerActivity;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.PhotoPicker;
import com.milenor.fashionfenke.util.ImageLoader;
import com.google.gson.Gson;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.upload.UploadManager;
import com.brinetor.app.upload.UploadProgressHandler;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.noscroll.NoScrollSwipeListView;
import com.brinetor.app.view.recyclerview.GridDividerDecoration;
import com.brinetor.app.view.swipemenulistview.SwipeMenu;
import com.brinetor.app.view.swipemenulistview.SwipeMenuCreator;
import com.brinetor.app.view.swipemenulistview.SwipeMenuItem;
import com.brinetor.app.view.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateConsultGoodsActivity extends BaseActivity implements View.OnClickListener,
        PhotoPicker.PhotoCallback, UploadManager.UploadCallback {
    /**
     * Only this code is matched in onActivityResult; every other request code is passed on to the
     * photo picker.
     */
    private static final int REQUEST_SELECT_DESIGNER = 21;
    private final static int REQUEST_COMMIT_CONSULT = 2;
    private static final int REQUEST_ALBUM_IMAGE = 1;

    /**
     * Limit checked in the add-photo cell, where the photo count is the list size minus the
     * placeholder.
     */
    private static final int MAX_IMAGE_COUNT = 6;

    private RecyclerView imageRecyclerView;
    private ImageListAdapter imageAdapter;
    /**
     * Backing list shared with ImageListAdapter, which returns it from getItems. Uploaded files
     * sit in front and the type -1 placeholder is kept as the last element. It is added at
     * start-up and again after every resetForm, and uploads are inserted just before it.
     */
    private List<UploadFileBean.UploadFileData> imageList = new ArrayList<>();

    private EditText brandNameEdit;
    private EditText sizeEdit;
    private EditText remarkEdit;
    private TextView commitButton;

    private NoScrollSwipeListView consultGoodsListView;
    private ConsultGoodsAdapter consultGoodsAdapter;
    /**
     * Entries queued for the next commit. The consult list adapter, the back-button check and the
     * commit button all read their state through consultGoodsAdapter rather than this list
     * directly.
     */
    private List<ConsultGoodsInfo> consultGoodsInfoList = new ArrayList<>();

    /**
     * Brand chosen through AllBrandActivity. It is null until one is picked and is cleared again
     * by resetForm, so its id only goes to the entry being built at the time.
     */
    private DesignerModel.DesignerData.Designer designer;

    private PhotoPicker imagePicker;

    /**
     * Set once the consult list view and adapter have been built, so later additions only refresh
     * the adapter instead of wiring the list a second time.
     */
    private boolean consultListShown = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateConsultGoodsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createconsultgoods);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initImageList();
        initConsultList();

        brandNameEdit = (EditText) findViewById(R.id.et_brandName);
        sizeEdit = (EditText) findViewById(R.id.et_size);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        initButtons();
        updateCommitVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The list starts empty, so at start-up this only hides the section and leaves
     * consultGoodsAdapter null. addConsultGoods calls it again after the first entry is added,
     * which builds the swipe list and adapter. Removing every entry later does not hide the
     * section again.
     */
    private void initConsultList() {
        if (consultGoodsInfoList.isEmpty()) {
            findViewById(R.id.layout_consult_list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_consult_list).setVisibility(View.VISIBLE);
            consultGoodsListView = (NoScrollSwipeListView) findViewById(R.id.consult_goods_list);
            consultGoodsListView.setDivider(null);
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // Each row gets a single red delete action, 72dp wide, revealed by swiping.
                    SwipeMenuItem openItem = new SwipeMenuItem(CreateConsultGoodsActivity.this);
                    openItem.setBackground(new ColorDrawable(Color.parseColor("#FF4545")));
                    openItem.setWidth(DimenUtils.dp2px(CreateConsultGoodsActivity.this, 72.0F));
                    openItem.setTitle("删除");
                    openItem.setTitleSize(16);
                    openItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(openItem);
                }
            };
            consultGoodsListView.setSmoothScrollbarEnabled(true);
            consultGoodsListView.setMenuCreator(creator);
            consultGoodsListView.setSwipeDirection(1);
            consultGoodsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The adapter was given this same list through setGoods, so removing here and
                    // notifying is enough to update the rows. The commit button is then
                    // re-evaluated because the count may have dropped to zero.
                    consultGoodsInfoList.remove(position);
                    consultGoodsAdapter.notifyDataSetChanged();
                    updateCommitVisibility();
                    return false;
                }
            });
            consultGoodsListView.setAdapter(consultGoodsAdapter = new ConsultGoodsAdapter(this));
            consultGoodsAdapter.setGoods(consultGoodsInfoList);
            consultListShown = true;
        }
    }

    private void initButtons() {
        findViewById(R.id.button_add).setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.button_commit);
        commitButton.setOnClickListener(this);
        findViewById(R.id.brand_arrow_right).setOnClickListener(this);
    }

    /**
     * The placeholder must be in imageList before the adapter is attached, so the grid always
     * shows at least the add-photo cell.
     */
    private void initImageList() {
        addPlaceholderImage();
        imageRecyclerView = (RecyclerView) findViewById(R.id.layout_image);
        imageRecyclerView.setVisibility(View.VISIBLE);
        // Four columns, matching the divisor used for itemSize in ImageListAdapter.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageRecyclerView.addItemDecoration(new GridDividerDecoration(this, getResources()
                .getDimensionPixelOffset(R.dimen.dp_5), getResources()
                .getDimensionPixelOffset(R.dimen.dp_5), getResources().getColor(R.color.transparent)));
        imageRecyclerView.setAdapter(imageAdapter = new ImageListAdapter());
    }

    private void initTitleBar() {
        setMessage(getString(R.string.consult_img));
        setPositiveButton(R.drawable.icon_black_arrow_left
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Discarding asks for confirmation only when entries are queued. Photos or
                    // text typed into the form alone are left without a prompt.
                    if (consultGoodsAdapter != null && consultGoodsAdapter.getCount() > 0) {
                        CommonDialogs.showAlert(CreateConsultGoodsActivity.this, "确认放弃本次提交?",
                                getString(R.string.lable_ok), getString(R.string.lable_cancel), new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, null);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setNegativeButton(R.drawable.icon_productdetail_client, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat opens only after the messaging login reports success; on failure
                // nothing happens.
                JMessageLoginHelper.getInstance().loginWithListener(CreateConsultGoodsActivity.this,
                        new JMessageLoginHelper.LoginListener() {
                            @Override
                            public void onResult(boolean succeed) {
                                if (succeed) {
                                    ChatLauncher.startChat(CreateConsultGoodsActivity.this, 1, null);
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_DESIGNER:
                // A returned designer both fills the brand field and is kept so its id can be
                // attached to the next entry. A cancelled pick with no data leaves the current
                // choice untouched.
                if (data != null) {
                    DesignerModel.DesignerData.Designer designer =
                            (DesignerModel.DesignerData.Designer) data.getSerializableExtra("designerData");
                    if (designer != null) {
                        this.designer = designer;
                        brandNameEdit.setText(this.designer.getName());
                    }
                }
                break;
            default:
                // Picker results only reach a picker that already exists, which is created lazily
                // the first time the add-photo cell opens it.
                if (imagePicker != null) {
                    imagePicker.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same confirmation as the title-bar back button. It always consumes
        // the key, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (consultGoodsAdapter != null && consultGoodsAdapter.getCount() > 0) {
                    CommonDialogs.showAlert(CreateConsultGoodsActivity.this, "确认放弃本次提交?",
                            getString(R.string.lable_ok), getString(R.string.lable_cancel), new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, null);
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPhotoResult(int type, Bitmap bitmap, File photo) {
        // Each chosen photo is uploaded right away with request id 1. The result arrives in
        // onResult, registered here as the upload callback.
        UploadManager.getInstance().setCallback(this).upload(1, "file/upload",
                "file", NetApi.newParams(), photo, new UploadProgressHandler(new Handler(), 0), UploadFileBean.class);
    }

    @Override
    public void onResult(int what, Response response) {
        // Responses with an invalid token are handled elsewhere and stop here.
        if (InvalidTokenHandler.handleInvalidToken(this, response)) {
            return;
        }
        if (response.isSuccess()) {
            UploadFileBean uploadFileBean = (UploadFileBean) response;
            if (uploadFileBean.getData() != null) {
                UploadFileBean.UploadFileData uploadFileData = uploadFileBean.getData();
                // Inserting at size minus one keeps the placeholder last. With two photos plus the
                // placeholder, the size is 3 and the new file goes to index 2, pushing the
                // placeholder to index 3.
                int countLength = imageList.size();
                // insert before the trailing "add photo" item
                imageList.add(countLength - 1, uploadFileData);
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add:
                addConsultGoods();
                break;
            case R.id.button_commit:
                commitConsult();
                break;
            case R.id.brand_arrow_right:
                AllBrandActivity.startForResult(this, REQUEST_SELECT_DESIGNER);
                break;
        }
    }

    /**
     * The messaging user name is checked before anything else, because the server links the
     * consultation to that chat identity. If it is missing a service-error toast is shown and
     * nothing is sent. An empty queue returns without any message.
     */
    private void commitConsult() {
        String jmessageName = JMessageHelper.getInstance().getLocalUserName();
        if (TextUtils.isEmpty(jmessageName)) {
            showToastRes(R.string.sevice_error);
            return;
        }
        Map<String, String> params = NetApi.newParams();

        if (this.consultGoodsInfoList == null || this.consultGoodsInfoList.isEmpty()) {
            return;
        }

        params.put("jmessage_name", JMessageHelper.getInstance().getLocalUserName());
        // uid and access_token are only added for a logged-in user; otherwise the request carries
        // just the messaging name and the entries.
        if (UserManager.getInstance(this).isLogin()) {
            params.put("uid", UserManager.getInstance(this).getUid());
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < consultGoodsInfoList.size(); i++) {
            ConsultGoodsInfo consultGoodsInfo = consultGoodsInfoList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("designer_id", consultGoodsInfo.getDesigner_id());
                // When the brand field was left blank, addConsultGoods set only product_name to
                // the unknown-brand text. That text is then sent as designer_name, so every entry
                // carries a non-empty name.
                jsonObject.put("designer_name", TextUtils.isEmpty(consultGoodsInfo.getDesigner_name()) ? consultGoodsInfo.getProduct_name() : consultGoodsInfo.getDesigner_name());
                if (consultGoodsInfo.getImage_urls() != null && !consultGoodsInfo.getImage_urls().isEmpty()) {
                    // The image list is Gson-encoded into a string and stored as a string value,
                    // so image_urls is a JSON array text nested inside the object. It is omitted
                    // when there are no URLs.
                    jsonObject.put("image_urls", new Gson().toJson(consultGoodsInfo.getImage_urls()));
                }
                jsonObject.put("remark", consultGoodsInfo.getRemark());
                jsonObject.put("size", consultGoodsInfo.getSize());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("consult_products", jsonArray.toString());
        // Sent as a deferred request; the reply comes back to handleResponse under
        // REQUEST_COMMIT_CONSULT.
        startRequestDeferred(REQUEST_COMMIT_CONSULT, NetApi.get("consult/addConsult", params, ConsultGoodsBean.class));
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        // Tracking is stopped for every response, successful or not, before the request code is
        // examined.
        stopTracking();
        switch (requestCode) {
            case REQUEST_COMMIT_CONSULT:
                if (response.isSuccess()) {
                    ConsultGoodsBean consultGoodsBean = (ConsultGoodsBean) response;
                    // The form is only reset and the chat only opened when the reply actually
                    // contains a consult. A success without one leaves the queued entries in
                    // place.
                    if (consultGoodsBean.getData() != null && consultGoodsBean.getData().getConsult() != null) {
                        consultGoodsInfoList.clear();
                        consultGoodsAdapter.notifyDataSetChanged();
                        resetForm();
                        openConsultChat(consultGoodsBean.getData().getConsult());
                        // Other screens listening for this action are told that the set of
                        // consultations has changed.
                        EventDispatcher.getInstance().notifyListeners("action_consult_update", null);
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    private void openConsultChat(final ConsultGoodsDetailInfo consult) {
        // A consult with no products is treated as missing, and no chat is opened.
        if (consult == null || consult.getConsult_products() == null || consult.getConsult_products().isEmpty()) {
            showToastRes(R.string.consult_not_exist);
            return;
        }
        JMessageLoginHelper.getInstance().loginWithListener(this, new JMessageLoginHelper.LoginListener() {
            @Override
            public void onResult(boolean succeed) {
                if (succeed) {
                    SimpleMessageEntity entity = new SimpleMessageEntity();
                    entity.isCreated = "1";
                    entity.consult_id = consult.getConsult_id();
                    // The status arrives as a string and is parsed here; a value that is not a
                    // plain integer makes parseInt throw inside the login callback.
                    entity.consult_status = Integer.parseInt(consult.getConsult_status());
                    entity.consult_status_text = consult.getConsult_status_text();
                    // isCreated "1" and the full product list are handed to the chat screen opened
                    // with type 5, so it can show the consultation that was just created.
                    entity.consultGoodsInfoList = consult.getConsult_products();
                    ChatLauncher.startChat(CreateConsultGoodsActivity.this, 5, entity);
                }
            }
        });

    }

    private void addConsultGoods() {
        // imageList always holds the placeholder, so the helper returns a list here. It is empty
        // when no uploaded file has a path, and in that case the user is asked to pick an image.
        List<String> imagePaths = extractImagePaths(imageAdapter.getItems());
        if (imagePaths == null || imagePaths.isEmpty()) {
            showToast(getString(R.string.please_select_img));
            return;
        }

        String designerName = brandNameEdit.getText().toString();
        String remark = remarkEdit.getText().toString();
        String size = sizeEdit.getText().toString();

        ConsultGoodsInfo goodsInfo = new ConsultGoodsInfo();
        // A blank brand sets product_name instead of designer_name; commitConsult relies on this
        // fallback when building designer_name.
        if (TextUtils.isEmpty(designerName)) {
            goodsInfo.setProduct_name("未知品牌");
        } else {
            goodsInfo.setDesigner_name(designerName);
        }
        // The id is an empty string when no brand was picked from the list, even if a name was
        // typed by hand.
        goodsInfo.setDesigner_id(designer != null ? designer.getDesigner_id() + "" : "");
        goodsInfo.setRemark(remark);
        goodsInfo.setSize(size);
        goodsInfo.setImage_urls(imagePaths);
        consultGoodsInfoList.add(goodsInfo);

        // The first entry must build the list view through initConsultList; later ones only
        // refresh the adapter that already exists.
        if (consultListShown) {
            consultGoodsAdapter.notifyDataSetChanged();
        } else {
            initConsultList();
        }

        resetForm();
        updateCommitVisibility();
    }

    /**
     * The commit button shows only when an adapter exists and has at least one entry. Before the
     * first entry the adapter is null, so the button stays hidden.
     */
    private void updateCommitVisibility() {
        if (consultGoodsAdapter != null) {
            if (consultGoodsAdapter.getCount() > 0) {
                commitButton.setVisibility(View.VISIBLE);
            } else {
                commitButton.setVisibility(View.GONE);
            }
        } else {
            commitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Besides clearing the text fields, this drops every uploaded photo and the chosen designer.
     * The placeholder is then put back, restoring the invariant that imageList ends with the
     * add-photo cell.
     */
    private void resetForm() {
        brandNameEdit.setText("");
        remarkEdit.setText("");
        sizeEdit.setText("");
        imageList.clear();
        designer = null;
        addPlaceholderImage();
        imageAdapter.notifyDataSetChanged();
    }

    // the item of type -1 is shown as the "add photo" cell
    private void addPlaceholderImage() {
        UploadFileBean.UploadFileData placeholder = new UploadFileBean.UploadFileData();
        // createHolder gives a photo cell only to type 0, so -1 (like any non-zero type) gets the
        // add-photo cell.
        placeholder.setType(-1);
        imageList.add(placeholder);
    }

    /**
     * Returns null for a null or empty input; otherwise it returns the non-empty paths in order.
     * Entries whose path is null or empty are skipped, so their positions in the result can differ
     * from their positions in imageList.
     */
    private List<String> extractImagePaths(List<UploadFileBean.UploadFileData> imageList) {
        List<String> imagePaths = null;
        if (imageList != null && !imageList.isEmpty()) {
            imagePaths = new ArrayList<String>();
            for (int i = 0; i < imageList.size(); i++) {
                if (!TextUtils.isEmpty(imageList.get(i).getPath())) {
                    imagePaths.add(imageList.get(i).getPath());
                }
            }
        }
        return imagePaths;
    }

    private void showImagePicker(View v) {
        // The picker is created once and reused, so later clicks and the forwarded activity and
        // permission results all go to the same instance.
        if (imagePicker == null) {
            imagePicker = new PhotoPicker(this, 400, 400, 300);
            imagePicker.setCallback(this);
            imagePicker.setUseSystemCrop(false);
        }
        imagePicker.showPickMenu(0, getWindow().getDecorView(), v);
    }

    /**
     * Grid adapter that reads the activity's imageList directly instead of keeping its own copy.
     * setItems is therefore a no-op, and every change is made on imageList followed by
     * notifyDataSetChanged.
     */
    public class ImageListAdapter extends BaseRecyclerAdapter<UploadFileBean.UploadFileData> {
        LayoutInflater inflater = LayoutInflater.from(CreateConsultGoodsActivity.this);
        /**
         * Cell side length is the screen's shorter side minus two 20dp margins and three 5dp gaps,
         * split across four columns with integer division. Example: 1080 - 2*60 - 3*15 = 915, and
         * 915 / 4 = 228 pixels.
         */
        int itemSize = (MyApplication.screenMinSide - 2 * getResources().getDimensionPixelOffset(R.dimen.dp_20)
                - 3 * getResources().getDimensionPixelOffset(R.dimen.dp_5)) / 4;

        @Override
        public void setItems(List<UploadFileBean.UploadFileData> items) {
        }

        @Override
        public List<UploadFileBean.UploadFileData> getItems() {
            return imageList;
        }

        @Override
        public int getDataCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own type field doubles as the view type, which is how the placeholder
            // gets a different cell.
            return imageList.get(position).getType();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int type) {
            TypedViewHolder holder;
            if (type == 0) {
                View view = inflater.inflate(R.layout.item_simple_image2, parent, false);
                ViewUtils.setViewSize(view, itemSize, itemSize);
                holder = new PhotoViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_add_photo, parent, false);
                ViewUtils.setViewSize(view, itemSize, itemSize);
                holder = new AddPhotoViewHolder(view);
            }
            return holder;
        }

        @Override
        public void bindHolder(TypedViewHolder holder, int position) {
            holder.bindPosition(position);
        }

        public class AddPhotoViewHolder extends TypedViewHolder {
            private View layoutAddImg;
            private TextView countText;

            public AddPhotoViewHolder(View itemView) {
                super(itemView);
                layoutAddImg = itemView.findViewById(R.id.layout_add_img);
                countText = (TextView) itemView.findViewById(R.id.imgCount);
                countText.setVisibility(View.VISIBLE);
            }

            @Override
            public void bindPosition(int position) {
                layoutAddImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 图片的数量没有达到限制
                        if ((getDataCount() - 1) < MAX_IMAGE_COUNT) {
                            showImagePicker(layoutAddImg);
                        } else {
                            showToastRes(R.string.up_to_max);
                        }
                    }
                });
                // Shows photos used over the limit, for example "2/6" when the list holds two
                // photos and the placeholder.
                countText.setText(getDataCount() - 1 + "/6");
            }
        }

        public class PhotoViewHolder extends TypedViewHolder {
            SimpleDraweeView photo;
            ImageView deleteButton;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photo = (SimpleDraweeView) itemView.findViewById(R.id.photo);
                deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            }

            @Override
            public void bindPosition(final int position) {
                // The position captured here is used later by the delete and preview clicks.
                UploadFileBean.UploadFileData data = imageList.get(position);
                ImageLoader.loadImage(photo, data.getPath());
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The placeholder is never removed this way, because only photo cells have
                        // a delete button, so it stays last.
                        imageList.remove(position);
                        ImageListAdapter.this.notifyDataSetChanged();
                    }
                });
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 显示提交的图片
                        PictrueDisplayerActivity.launch(CreateConsultGoodsActivity.this, (Serializable) extractImagePaths(imageList), position);
                    }
                });
            }
        }

    }


}
