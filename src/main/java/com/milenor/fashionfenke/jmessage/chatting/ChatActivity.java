/*
 * Runs a one-to-one JMessage chat screen. onCreate reads the target and any pending card from the
 * intent, then opens the conversation either at once or from the login callback. openConversation
 * loads the conversation, fills the shared messages list and sends the pending card once. Sending
 * a message and receiving one from the target both reload the whole list from the conversation and
 * reset the unread count and badges. MessageAdapter draws each message from its custom "type" and
 * "content" values, and adds product or consult rows for cards.
 */
package com.milenor.fashionfenke.jmessage.chatting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsDetailInfo;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.adapter.ConsultGoodsAdapter;
import com.milenor.fashionfenke.jmessage.adapter.ProductListAdapter;
import com.milenor.fashionfenke.jmessage.bean.ConsultMessage;
import com.milenor.fashionfenke.jmessage.bean.MessageJsonBuilder;
import com.milenor.fashionfenke.jmessage.bean.OrderMessage;
import com.milenor.fashionfenke.jmessage.bean.ProductInfo;
import com.milenor.fashionfenke.jmessage.bean.ProductMessage;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.manager.ReadyNotifier;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 客服聊天: the conversation with the service account (extra targetId, else
 * ChatConstants.currentUser). Logs in to JMessage first when needed, lists the messages, sends
 * text, and sends the product, order or consult card that ChatLauncher hands over. Every message
 * is custom content: "type" (1 text, 3 product, 4 order, 5 consult) and "content" (the text, or
 * the card's JSON from MessageJsonBuilder).
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The open chat screen; MainActivity finishes it when the account is logged out.
     */
    public static ChatActivity instance;

    /**
     * User name of the other side; incoming events are matched against it.
     */
    private String targetId;
    /**
     * Null when the intent carries no app key, and ChatLauncher sets none; it is passed unchanged
     * to getOrCreateSingleConversation.
     */
    private String targetAppKey;
    /**
     * Stays null until openConversation runs, so onClick and onEventMainThread check it and
     * neither send nor refresh before login has finished.
     */
    private Conversation conversation;
    /**
     * Snapshot that the adapter reads; showMessages replaces its contents on every refresh instead
     * of appending to them.
     */
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText inputText;

    // 待发送的卡片
    private int cardType;
    /**
     * Pending card. openConversation builds and sends it, then sets it to null so that a second
     * call sends nothing.
     */
    private SimpleMessageEntity cardEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before login so MainActivity can finish this screen even while a login is pending;
        // onDestroy clears it only if it still points here.
        instance = this;
        setContentView(R.layout.activity_chat);

        // A missing or empty extra falls back to the service account.
        targetId = getIntent().getStringExtra(ChatConstants.TARGET_ID);
        if (TextUtils.isEmpty(targetId)) {
            targetId = ChatConstants.currentUser;
        }
        targetAppKey = getIntent().getStringExtra(ChatConstants.TARGET_APP_KEY);
        // A restored screen has sent its card already.
        if (savedInstanceState == null) {
            // Defaults to type 1; with no entity extra, cardEntity is null and the chat only
            // opens.
            cardType = getIntent().getIntExtra(ChatConstants.CUSTOM_JMESSAGE_TYPE, ChatConstants.MSG_TYPE_ONE);
            cardEntity = (SimpleMessageEntity) getIntent().getSerializableExtra(ChatConstants.CUSTOM_MSG_DATA);
        }

        findViewById(R.id.button_left).setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        inputText = (EditText) findViewById(R.id.et_chat_input);
        adapter = new MessageAdapter();
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so onEventMainThread only gets events
        // while the screen exists.
        JMessageClient.registerEventReceiver(this);

        // Both paths end in openConversation; after a failed login the screen closes with
        // conversation still null.
        if (JMessageHelper.getInstance().isLoggedIn()) {
            openConversation();
        } else {
            // A failed login has been told to the user by the helper already.
            JMessageLoginHelper.getInstance().loginWithListener(this, new JMessageLoginHelper.LoginListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        openConversation();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void openConversation() {
        conversation = JMessageHelper.getInstance().getOrCreateSingleConversation(targetId, targetAppKey);
        showMessages();
        // Example: type 4 with an order entity becomes a message whose type is 4 and whose content
        // is the order JSON string. The entity is cleared before the null check, so a card that
        // cannot be built is dropped, not retried.
        if (cardEntity != null) {
            JSONObject card = MessageJsonBuilder.buildJson(cardType, cardEntity);
            cardEntity = null;
            if (card != null) {
                send(cardType, card.toString());
            }
        }
    }

    private void showMessages() {
        // The whole list is reloaded from the conversation each time, which also picks up a
        // message that send has just created.
        messages.clear();
        messages.addAll(conversation.getAllMessage());
        // transcriptMode 让列表停在最新一条
        adapter.notifyDataSetChanged();
        // Every refresh counts as reading, so an open chat never keeps an unread count.
        markRead();
    }

    // 会话置为已读, 刷新各处的未读角标
    private void markRead() {
        conversation.resetUnreadCount();
        // Writes 0 under the local user name, the same key JMessageEventListener stores the unread
        // count under.
        PreferenceHelper.setZxInt(getApplicationContext(), JMessageHelper.getInstance().getLocalUserName(), 0);
        ReadyNotifier.getInstance().notifyReady();
    }

    /**
     * Wraps the text or card JSON as a numeric TYPE and a string CONTENT, the two keys that
     * getView reads back.
     */
    private void send(int type, String content) {
        CustomContent customContent = new CustomContent();
        customContent.setNumberValue(ChatConstants.TYPE, type);
        customContent.setStringValue(ChatConstants.CONTENT, content);
        Message message = conversation.createSendMessage(customContent);
        // The callback is attached before sendMessage. Only a non-zero response code is reported,
        // as a toast with the server message.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode != 0) {
                    showToast(responseMessage);
                }
            }
        });
        JMessageClient.sendMessage(message);
        // Refreshes at once, so the outgoing message shows without waiting for the send result.
        showMessages();
    }

    /**
     * A message from the other side of this conversation shows at once and is read.
     */
    public void onEventMainThread(MessageEvent event) {
        Message message = event.getMessage();
        // Only messages whose sender is targetId refresh the list. Messages from other users, and
        // any that arrive before the conversation exists, are ignored here.
        if (conversation != null && message.getFromUser() != null
                && TextUtils.equals(message.getFromUser().getUserName(), targetId)) {
            showMessages();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_left) {
            finish();
        } else if (v.getId() == R.id.btn_chat_send) {
            // Trimmed, so input made only of spaces sends nothing and the field keeps its text.
            String text = inputText.getText().toString().trim();
            if (conversation != null && !TextUtils.isEmpty(text)) {
                send(ChatConstants.MSG_TYPE_ONE, text);
                inputText.setText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        // Clears the field only while it still points here, so a newer screen created before this
        // one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because rows are rebuilt from a fresh list on each
            // refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when there is no recycled row; otherwise convertView is reused and
                // every part of it is set again below.
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            Message message = messages.get(position);
            UserInfo me = JMessageClient.getMyInfo();
            // Compares the sender's user name with the logged-in user. If either is null, the
            // message is shown as received, on the left.
            boolean mine = me != null && message.getFromUser() != null
                    && TextUtils.equals(me.getUserName(), message.getFromUser().getUserName());
            // 自己发的靠右
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            // Own bubbles get the fixed rgb color and received ones are white; both are set every
            // time because the row may be recycled.
            convertView.findViewById(R.id.layout_chat_bubble).setBackgroundColor(mine ? Color.rgb(0xd8, 0xec, 0xd0) : Color.WHITE);
            TextView contentText = (TextView) convertView.findViewById(R.id.tv_chat_content);
            LinearLayout goodsLayout = (LinearLayout) convertView.findViewById(R.id.layout_chat_goods);
            // A recycled row may still hold goods from another message, so the container is
            // emptied before every bind.
            goodsLayout.removeAllViews();

            CustomContent content = (CustomContent) message.getContent();
            Number typeValue = content.getNumberValue(ChatConstants.TYPE);
            // A missing type number is treated as text and reaches the default branch, which shows
            // the content string as it is.
            int type = typeValue == null ? ChatConstants.MSG_TYPE_ONE : typeValue.intValue();
            String data = content.getStringValue(ChatConstants.CONTENT);
            switch (type) {
                case ChatConstants.MSG_TYPE_THREE:
                    contentText.setText("商品消息");
                    // A product card holds one item. It is copied into a ProductInfo with quantity
                    // "1" so that the same ProductListAdapter row used for orders can draw it.
                    ProductMessage product = ProductMessage.fromJson(data);
                    if (product != null) {
                        ProductInfo info = new ProductInfo();
                        info.setCover(product.getCover());
                        info.setDesigner_name(product.getDesignerName());
                        info.setProduct_name(product.getProductName());
                        info.setSize(product.getSize());
                        info.setShow_price(product.getShowPrice());
                        info.setCurrency_logo(product.getCurrencyLogo());
                        info.setProduct_qty("1");
                        addProducts(goodsLayout, Collections.singletonList(info));
                    }
                    break;
                case ChatConstants.MSG_TYPE_FOUR:
                    OrderMessage order = OrderMessage.fromJson(data);
                    // A parsed order adds its number to the label; unparsable JSON shows only the
                    // plain label.
                    contentText.setText(order == null ? "订单消息" : "订单消息  订单号：" + order.getOrderNo());
                    if (order != null && order.getProducts() != null) {
                        addProducts(goodsLayout, order.getProducts());
                    }
                    break;
                case ChatConstants.MSG_TYPE_FIVE:
                    ConsultMessage consult = ConsultMessage.fromJson(data);
                    if (consult == null) {
                        contentText.setText("询价消息");
                    } else {
                        // Example: status text S with amountPayable "120" shows "询价消息  S  ¥120";
                        // an empty amount leaves the price out.
                        contentText.setText("询价消息  " + consult.getStatusText()
                                + (TextUtils.isEmpty(consult.getAmountPayable()) ? "" : "  ¥" + consult.getAmountPayable()));
                        if (consult.getGoods() != null) {
                            ConsultGoodsAdapter goodsAdapter = new ConsultGoodsAdapter(ChatActivity.this);
                            // 询问中的单子显示备注, 其余显示匹配商品的价格数量
                            goodsAdapter.setConsultMode(consult.getStatusType() == ConsultGoodsDetailInfo.ConsultStatusType.CONSULT_STATUS_ASK_CLIENT);
                            goodsAdapter.setItems(consult.getGoods());
                            // Holders are created with view type 0 and bound one by one, and their
                            // views are added straight to the linear layout, so nothing is
                            // recycled.
                            for (int i = 0; i < goodsAdapter.getDataCount(); i++) {
                                ConsultGoodsAdapter.TypedViewHolder holder = goodsAdapter.createHolder(goodsLayout, 0);
                                goodsAdapter.bindHolder(holder, i);
                                goodsLayout.addView(holder.itemView);
                            }
                        }
                    }
                    break;
                default:
                    contentText.setText(data);
                    break;
            }
            // Hidden when no row was added, as for text messages or card JSON that failed to
            // parse.
            goodsLayout.setVisibility(goodsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /**
         * ProductListAdapter is used only to build rows; getView gets no convertView, so every row
         * is a new view.
         */
        private void addProducts(LinearLayout goodsLayout, List<ProductInfo> products) {
            ProductListAdapter productAdapter = new ProductListAdapter(ChatActivity.this);
            productAdapter.setProducts(products);
            for (int i = 0; i < productAdapter.getCount(); i++) {
                goodsLayout.addView(productAdapter.getView(i, null, goodsLayout));
            }
        }
    }
}
