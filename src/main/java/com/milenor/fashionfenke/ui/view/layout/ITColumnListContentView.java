/*
 * Shows a column's cover, a horizontal strip of tags, and a like button with its count. setTagInfo
 * binds either a placeholder, with a fixed cover, hidden controls and no clicks, or a real column.
 * For a real column the view registers with ObjectNotifier, so a like changed elsewhere for the
 * same news_id updates it through onObject; release unregisters it. Tapping the cover opens the
 * detail screen. Tapping like sends a like or unlike request, and onResponse applies the reply to
 * the column object, the count text and the icon.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ITColumnListBean;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.ObjectNotifier;
import com.milenor.fashionfenke.ui.adapter.TagAdapter;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnDetailActivity;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.Map;

public class ITColumnListContentView extends BaseView implements View.OnClickListener, ObjectNotifier.ObjectListener {
    /**
     * Request-type codes given to sendBackgroundRequest and switched on in onResponse.
     */
    private static final int TYPE_PRAISE = 1;
    private static final int TYPE_CANCEL_PRAISE = 2;

    private RecyclerView tagsRecyclerView;
    private SimpleDraweeView coverImage;
    private ImageView praiseImage;
    private TextView zambiaCountView;

    private TagAdapter tagAdapter;
    /**
     * The bound column. onObject replaces it when another view reports a change for the same
     * news_id.
     */
    private ITColumnListBean.ITColumnListData.ITColumnInfo itColumnInfo;

    public ITColumnListContentView(Context context) {
        this(context, null);
    }

    public ITColumnListContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ITColumnListContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_itcolumnlistcontentview, this);
        tagsRecyclerView = (RecyclerView) findViewById(R.id.newsTags);
        coverImage = (SimpleDraweeView) findViewById(R.id.news_cover);
        praiseImage = (ImageView) findViewById(R.id.parise);
        zambiaCountView = (TextView) findViewById(R.id.pariseCount);

        initViews();
    }

    /**
     * Sets up a horizontal tag list with 4dp dividers. Its width is the screen's short side, and
     * its height is the tag background drawable's intrinsic height plus 10dp, so the tags fit that
     * background.
     */
    private void initViews() {
        tagsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter(getContext());
        tagsRecyclerView.setAdapter(tagAdapter);
        tagsRecyclerView.addItemDecoration(new LinearDividerDecoration(getContext(), 0,
                DimenUtils.dp2px(getContext(), 4.0F), getResources().getColor(R.color.color_faf9f7)));

        Drawable tagBg = ContextCompat.getDrawable(getContext(), R.drawable.img_it_tags_bg);
        ViewUtils.setViewSize(tagsRecyclerView, MyApplication.screenMinSide,
                tagBg.getIntrinsicHeight() + DimenUtils.dp2px(getContext(), 10.0F));
    }

    /**
     * A null column is ignored. With isPlaceHolder, the cover shows a fixed resource image, cover
     * clicks are removed, and the like icon, count and tags are hidden.
     */
    public void setTagInfo(ITColumnListBean.ITColumnListData.ITColumnInfo itColumnInfo, boolean isPlaceHolder) {
        if (itColumnInfo != null) {
            this.itColumnInfo = itColumnInfo;
            if (isPlaceHolder) {
                coverImage.setImageURI("res:// /2131165651");
                coverImage.setOnClickListener(null);
                praiseImage.setVisibility(View.INVISIBLE);
                zambiaCountView.setVisibility(View.INVISIBLE);
                tagsRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                // Registers on each real bind, so onObject can refresh this view; release removes
                // it.
                ObjectNotifier.getInstance().addListener(this);
                coverImage.setImageURI(itColumnInfo.news_cover);
                praiseImage.setOnClickListener(this);
                // The column is also stored as the view tag, but onClick reads the field instead.
                praiseImage.setTag(itColumnInfo);
                if (TextUtils.isEmpty(itColumnInfo.zambia_id)) {
                    praiseImage.setImageResource(R.drawable.icon_unpraised);
                } else {
                    praiseImage.setImageResource(R.drawable.icon_praised);
                }
                coverImage.setOnClickListener(this);
                coverImage.setTag(itColumnInfo);
                // Shows the count followed by a fixed label, for example 12 gives "12 人喜欢".
                setZambiaCount(itColumnInfo.zambias);
                tagAdapter.setItems(itColumnInfo.news_tags);
            }
        }
    }

    private void setZambiaCount(int count) {
        zambiaCountView.setText(count + " 人喜欢");
    }

    @Override
    public void onClick(View v) {
        // Guards both the cover and like clicks when no column has been bound.
        if (itColumnInfo == null) {
            showLongToast("该资讯不存在!");
            return;
        }

        switch (v.getId()) {
            case R.id.news_cover:
                ITColumnDetailActivity.startWithColumn(getContext(), itColumnInfo);
                break;
            case R.id.parise: {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                // Like toggle: an empty zambia_id sends a like for news_id, and otherwise the
                // stored zambia_id is sent to remove the like.
                if (TextUtils.isEmpty(itColumnInfo.zambia_id)) {
                    params.put("news_id", String.valueOf(itColumnInfo.news_id));
                    sendBackgroundRequest(TYPE_PRAISE, NetApi.get("news/addNewsZambia", params, PraiseBean.class));
                } else {
                    params.put("zambia_id", itColumnInfo.zambia_id);
                    sendBackgroundRequest(TYPE_CANCEL_PRAISE, NetApi.get("news/cancelNewsZambia", params, OkResponse.class));
                }
            }
            break;
        }
    }

    @Override
    public void onResponse(int requestType, Response response) {
        super.onResponse(requestType, response);
        // Ends the loading state before the reply is examined, on success and failure alike.
        stopLoading();

        switch (requestType) {
            case TYPE_PRAISE:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        PraiseBean data = (PraiseBean) response;
                        // A like is accepted only with a non-empty zambia_id in the reply, which
                        // then drives the next tap to unlike.
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().getZambia_id())) {
                            itColumnInfo.zambia_id = data.getData().getZambia_id();
                            itColumnInfo.zambias++;
                            // The count text updates at once, while the icon changes only when the
                            // animation ends.
                            setZambiaCount(itColumnInfo.zambias);

                            AnimationUtil.animate(praiseImage, new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) { }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    praiseImage.setImageResource(R.drawable.icon_praised);
                                }
                            });
                        } else {
                            showLongToast("点赞失败!");
                        }
                    } else {
                        showLongToast("点赞失败!");
                    }
                }
                break;
            case TYPE_CANCEL_PRAISE:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        // An empty zambia_id marks the column as not liked, so the next tap sends
                        // a like.
                        itColumnInfo.zambia_id = "";
                        itColumnInfo.zambias--;
                        setZambiaCount(itColumnInfo.zambias);

                        AnimationUtil.animate(praiseImage, new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                praiseImage.setImageResource(R.drawable.icon_unpraised);
                            }
                        });
                    } else {
                        showLongToast("取消点赞失败!");
                    }
                }
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregisters so the notifier no longer calls this view once it is released.
        ObjectNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onObject(Object object) {
        // The instanceof check also rejects null. Only objects for the same news_id as the bound
        // column are applied here.
        if (object != null && object instanceof ITColumnListBean.ITColumnListData.ITColumnInfo) {
            ITColumnListBean.ITColumnListData.ITColumnInfo itColumnInfo = (ITColumnListBean.ITColumnListData.ITColumnInfo) object;
            if (itColumnInfo.news_id == this.itColumnInfo.news_id) {
                // Adopts the incoming object, then redraws the icon and count from it.
                this.itColumnInfo = itColumnInfo;
                if (TextUtils.isEmpty(this.itColumnInfo.zambia_id)) {
                    praiseImage.setImageResource(R.drawable.icon_unpraised);
                } else {
                    praiseImage.setImageResource(R.drawable.icon_praised);
                }
                setZambiaCount(this.itColumnInfo.zambias);
            }
        }
    }
}
