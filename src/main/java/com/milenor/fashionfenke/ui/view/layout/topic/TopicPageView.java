/*
 * Shows one news topic as a card: cover, title, summary, read count and a praise toggle. Clicking
 * the cover or the read button opens the article in a web view tagged with pageTag. The praise
 * button sends an add or cancel request depending on whether the topic holds a praise id, and
 * onResponse updates the count and icon. The view registers with JsBridgeNotifier in setTopic, so
 * web-page praise changes with a matching tag sync back here. Other news ids from those events are
 * forwarded to the item listener. release unregisters it.
 */
package com.milenor.fashionfenke.ui.view.layout.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AweekNewsBean;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.manager.JsBridgeNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;

import java.util.Map;

public class TopicPageView extends BaseView implements View.OnClickListener,JsBridgeNotifier
		.JsBridgeListener
{

	/**
	 * Request codes pass through sendBackgroundRequest and come back in onResponse to pick the
	 * handling branch.
	 */
	private static final int PRAISE_REQUEST        = 1;
	private static final int CANCEL_PRAISE_REQUEST = 2;
	/**
	 * Action code passed to the item listener when a bridge event concerns a different news item
	 * than this card's.
	 */
	public static final int CLICK_CODE=100;
	private OnItemActionListener listener;

	private SimpleDraweeView coverImage;
    private TextView readCountView,                                             // 阅读量
            praiseCountView,                                                    // 点赞量
            titleView,                                                          // 显示标题
            summaryView;                                                        // 显示摘要
    private ImageView                    praiseButton;
	private AweekNewsBean.AweekNewsData.NewsBean topic;
	/**
	 * Matched against the tag of bridge events so that only events from the web view opened by
	 * this card are handled; it is passed when the article opens.
	 */
	private int pageTag=0;
	public void setCallBack(OnItemActionListener callBack) { listener = callBack; }


	public TopicPageView(Context context)
	{
		this(context, null);
	}

	public TopicPageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	public TopicPageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_topic_page, this);
        initViews();
	}
	public void setPageTags(int pageTag){
		this.pageTag=pageTag;
	}

	private void initViews()
	{
		coverImage = (SimpleDraweeView) findViewById(R.id.topic_covor);

		findViewById(R.id.btn_to_read).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.topic_title);
        summaryView = (TextView) findViewById(R.id.topic_content);
        praiseCountView =(TextView) findViewById(R.id.praiseCount);
        readCountView =(TextView) findViewById(R.id.readCount);
        praiseButton = (ImageView) findViewById(R.id.btn_praise);
		praiseButton.setOnClickListener(this);

		coverImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_praise://点赞
                if (topic != null)
                {
                    Map<String, String> params = NetApi.newParams();
                    params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                    // An empty praise id means the user has not praised this topic, so the click
                    // adds a praise. Otherwise the stored id is sent to cancel it.
                    if (TextUtils.isEmpty(topic.getZambia_id()))//点赞
                    {
                        params.put("news_id", String.valueOf(topic.getNews_id()));
                        sendBackgroundRequest(PRAISE_REQUEST, NetApi.get("news/addNewsZambia", params, PraiseBean.class));
                    } else//取消点赞
                    {
                        params.put("zambia_id", String.valueOf(topic.getZambia_id()));
                        sendBackgroundRequest(CANCEL_PRAISE_REQUEST, NetApi.get("news/cancelNewsZambia", params, OkResponse.class));
                    }
                }
                break;
            case R.id.topic_covor:
            case R.id.btn_to_read:
                if(topic ==null)
                    return;
                WebviewActivity.startWithTitleIdType(getContext(), 4, topic.getNews_title(), String.valueOf(topic.getNews_id()), topic.getNews_url(),pageTag);
            
		}
	}

	/**
	 * A null topic is ignored and leaves the previous content and the bridge registration
	 * unchanged. Each non-null call registers this view with the notifier.
	 */
	public void setTopic(AweekNewsBean.AweekNewsData.NewsBean topic)
	{
		if (topic != null)
		{
			this.topic = topic;
			JsBridgeNotifier.getInstance().addListener(this);
			coverImage.setImageURI(topic.getNews_cover());
			titleView.setText(topic.getNews_title());
			summaryView.setText(topic.getSummary());
			praiseCountView.setText(String.valueOf(topic.getZambias()));
			readCountView.setText("阅读量：" + String.valueOf(topic.getReadings()));
			// The icon follows the same rule as the click handler: no praise id means not praised.
			if(TextUtils.isEmpty(topic.getZambia_id()))
				praiseButton.setImageResource(R.drawable.icon_unpraised);
			else
				praiseButton.setImageResource(R.drawable.icon_praised);
		}
	}

	@Override
	public void onResponse(int requestType, Response response)
	{
		super.onResponse(requestType, response);
		stopLoading();
		switch (requestType)
		{
			case PRAISE_REQUEST://点赞
				// Token failures are handed to InvalidTokenHandler, and the topic is left
				// unchanged.
				if (InvalidTokenHandler.handleInvalidToken(getContext(), response))//token 失效
					break;
				if (response.isSuccess())
				{
					PraiseBean praiseResponse = (PraiseBean) response;
					// The praise counts only if the server returns a praise id. Storing that id
					// makes the next click send a cancel.
					if (praiseResponse.getData() != null && !TextUtils.isEmpty(praiseResponse.getData().getZambia_id()))
					{
						topic.setZambia_id(praiseResponse.getData().getZambia_id());
						topic.setZambias(topic.getZambias() + 1);
						setZambiaCount(topic.getZambias());
						// The icon is swapped to praised only when the animation ends, while the
						// count text updates at once.
						AnimationUtil.startAnimation(praiseButton, new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{
							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								praiseButton.setImageResource(R.drawable.icon_praised);
							}
						});
					} else
						showLongToast("点赞失败!");
				} else
                    showLongToast("点赞失败!");
                break;
            case CANCEL_PRAISE_REQUEST://取消点赞
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response))//token 失效
                    break;
                if (response.isSuccess())
                {
                    // Clearing the id to an empty string makes the next click send an add request
                    // again.
                    topic.setZambia_id("");
                    topic.setZambias(topic.getZambias() - 1);
					setZambiaCount(topic.getZambias());
					AnimationUtil.startAnimation(praiseButton, new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							praiseButton.setImageResource(R.drawable.icon_unpraised);
						}
					});
                } else
                    showLongToast("取消点赞失败!");
                break;
        }

    }
	private void setZambiaCount(int count)
	{
		praiseCountView.setText(String.valueOf(count));
	}


	@Override
	public void onJsEvent(int tag,JavaScriptBean eventBean)
	{

		// Events without a news id, or that arrive before a topic is set, are dropped.
		if(eventBean == null ||	topic==null||TextUtils.isEmpty(eventBean.newsId))
			return;
		if(pageTag !=tag)
			return;
			// An event for this card's news updates it in place. Any other news id goes to the
			// listener with CLICK_CODE.
			if (eventBean.newsId.equals(String.valueOf(topic.getNews_id())))
			{
				updatePraiseState(eventBean);
			} else
			{
				if(listener!=null)
					listener.onItemAction(CLICK_CODE,eventBean);
			}


	}

	@Override
	public void release()
	{
		// Unregisters from the notifier, which setTopic registered with, so this view no longer
		// receives bridge events.
		super.release();
		JsBridgeNotifier.getInstance().removeListener(this);
	}

	private void updatePraiseState(JavaScriptBean eventBean)
	{
		if (topic != null)
		{
			// The web page's count decides the state: a lower count than the local one means a
			// praise was removed. For example, local 5 and event "4" clear the id and show
			// unpraised. Event "6" stores the event's praise id and shows praised. Either way the
			// count becomes the event's number. A non-numeric zamNum makes Integer.parseInt throw
			// NumberFormatException.
			if (topic.getZambias() > Integer.parseInt(eventBean.zamNum))
			{
				topic.setZambia_id("");
				praiseButton.setImageResource(R.drawable.icon_unpraised);
			} else
			{
				topic.setZambia_id(eventBean.zamId);
				praiseButton.setImageResource(R.drawable.icon_praised);
			}
			topic.setZambias(Integer.parseInt(eventBean.zamNum));
			setZambiaCount(topic.getZambias());
		}
	}
}
