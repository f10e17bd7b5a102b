/*
 * Collects a bank account holder's real name, ID number, card number and bank address, and sends
 * them to the server's add-bank endpoint. Each of the four rows opens when tapped: its title
 * animates up and shrinks, then its input appears and the keyboard opens. At the same time, the
 * row tapped before it is closed again if its input is blank. focusedLayout is the only state
 * carried between taps. The commit button checks the four fields in order and starts one request,
 * whose reply arrives in handleResponse and closes the screen on success.
 */
package com.milenor.fashionfenke.ui.activitys.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;

import java.util.Map;

public class CommitBankInfoActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code passed to startRequest in submit and matched in handleResponse, so the reply to
     * the add-bank call can be told apart from any other.
     */
    private static final int REQUEST_ADD_BANK = 1;
    
    /**
     * Row container tapped most recently, or null before the first row tap. onClick reads it to
     * close the previous row, then overwrites it with the new one.
     */
    private View focusedLayout;
    
    private TextView descriptionText;
    /**
     * Title labels that rise and shrink when their row opens and return when it closes; each
     * belongs to the input of the same row.
     */
    private TextView realNameTitle;
    private TextView identifyTitle;
    private TextView accountTitle;
    private TextView addressTitle;
    
    /**
     * The show methods act only while an input is GONE, and the hide methods only while it is
     * VISIBLE. An input's visibility is therefore the open or closed state of its row.
     */
    private EditText realNameInput;
    private EditText accountInput;
    private EditText identifyInput;
    private EditText addressInput;
    
    /**
     * Animation length in seconds; it is multiplied by 1000 before setDuration, so 0.5 gives 500
     * ms.
     */
    private float animationDuration = 0.5f;
    /**
     * Vertical shift of a title in pixels, where a negative value moves it up. Opening animates Y
     * from 0 to -15 and closing from -15 back to 0.
     */
    private float animationOffset = -15.0f;
    
    /**
     * Starts this screen from the given Context with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CommitBankInfoActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commitbankinfo);
        // Views can only be looked up after setContentView, because findViewById searches the
        // layout installed there.
        initViews();
    }
    
    private void initViews() {
        initTitleBar();
        descriptionText = (TextView) findViewById(R.id.description);
        realNameTitle = (TextView) findViewById(R.id.bind_bank_realName);
        identifyTitle = (TextView) findViewById(R.id.bind_identify);
        accountTitle = (TextView) findViewById(R.id.bind_bank_account);
        addressTitle = (TextView) findViewById(R.id.bind_bank_address);
        realNameInput = (EditText) findViewById(R.id.bindRealName);
        identifyInput = (EditText) findViewById(R.id.bindIdentify);
        accountInput = (EditText) findViewById(R.id.bindAccount);
        addressInput = (EditText) findViewById(R.id.bankAddress);
        bindClickListeners();
    }
    
    private void initTitleBar() {
        // Title bar shows the back-arrow icon and the screen heading.
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessage("添加银行卡");
    }
    
    /**
     * Each row's container layout takes the click, not its input. onClick therefore sees the
     * layout ids, and focusedLayout holds a layout view.
     */
    private void bindClickListeners() {
        findViewById(R.id.layout_bindRealName).setOnClickListener(this);
        findViewById(R.id.layout_bindIdentify).setOnClickListener(this);
        findViewById(R.id.layout_bindAccount).setOnClickListener(this);
        findViewById(R.id.layout_bankAddress).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The commit button is handled on its own and leaves focusedLayout untouched, so the open
        // rows stay as they are.
        if (v.getId() == R.id.btn_commit) {
            submit();
        } else {
            // Opens the tapped row first. Its input only becomes visible when the title animation
            // ends, 500 ms later.
            switch (v.getId()) {
                case R.id.layout_bindRealName:
                    showRealNameInput();
                    break;
                case R.id.layout_bindIdentify:
                    showIdentifyInput();
                    break;
                case R.id.layout_bindAccount:
                    showAccountInput();
                    break;
                case R.id.layout_bankAddress:
                    showAddressInput();
                    break;
            }
            // collapse the previously focused field if it was left empty
            if (focusedLayout != null) {
                // Example: the user taps the name row, then the ID row. The ID title starts
                // rising, and if the name input is blank after trimming, the name title drops back
                // and the name input goes GONE. A name row holding text stays open.
                switch (focusedLayout.getId()) {
                    case R.id.layout_bindRealName:
                        hideRealNameIfEmpty();
                        break;
                    case R.id.layout_bindIdentify:
                        hideIdentifyIfEmpty();
                        break;
                    case R.id.layout_bindAccount:
                        hideAccountIfEmpty();
                        break;
                    case R.id.layout_bankAddress:
                        hideAddressIfEmpty();
                        break;
                }
            }
            // Recorded after the close step, so the next tap closes this row if it is still blank.
            focusedLayout = v;
        }
    }
    
    @Override
    public void handleResponse(int requestCode, Response response) {
        // stopTracking runs for every reply, successful or not, before the request code is
        // examined.
        super.handleResponse(requestCode, response);
        stopTracking();
        switch (requestCode) {
            case REQUEST_ADD_BANK:
                // On success a confirmation toast is shown and the screen closes. On failure the
                // screen stays open with the server's error text, so the user can edit the fields
                // and send again.
                if (response.isSuccess()) {
                    showToast("银行卡添加成功");
                    finish();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }
    
    private void submit() {
        // The parameter map is created first, but it is only filled and sent when all four fields
        // pass the checks below.
        Map<String, String> params = NetApi.newParams();
        // Fields are checked in screen order, and only the first empty one is reported.
        // TextUtils.isEmpty tests length only, so a field containing only spaces passes here.
        if (TextUtils.isEmpty(realNameInput.getText().toString())) {
            showToast("请填写真实姓名!");
        } else if (TextUtils.isEmpty(identifyInput.getText().toString())) {
            showToast("请填写身份证号码!");
        } else if (TextUtils.isEmpty(accountInput.getText().toString())) {
            showToast("请填写银行卡卡号!");
        } else if (TextUtils.isEmpty(addressInput.getText().toString())) {
            showToast("请填写开户行地址!");
        } else {
            // Adds the current user's access token, then the four field values exactly as typed,
            // under the parameter names the endpoint reads.
            params.put("access_token", UserManager.getInstance(getApplicationContext()).getAccessToken());
            params.put("bank_address", addressInput.getText().toString());
            params.put("bankcard", accountInput.getText().toString());
            params.put("id_card", identifyInput.getText().toString());
            params.put("real_name", realNameInput.getText().toString());
            
            // Sent as a GET to global/addUserBank and parsed as OkResponse; the reply comes back
            // to handleResponse under REQUEST_ADD_BANK.
            startRequest(REQUEST_ADD_BANK, NetApi.get("global/addUserBank", params, OkResponse.class));
        }
    }
    
    
    /**
     * Opens the name row, but only while its input is GONE. The title moves up 15 px and shrinks
     * to 80% around its top-left corner over 500 ms. Then the input is shown and the keyboard is
     * opened for it.
     */
    private void showRealNameInput() {
        if (realNameInput.getVisibility() == View.GONE) {
            // Passing true makes both child animations use the set's own interpolator, so the
            // linear interpolator set below drives the move and the scale together.
            AnimationSet animationSet = new AnimationSet(true);
            
            // Arguments are fromX, toX, fromY and toY in pixels; only Y changes, from 0 to
            // animationOffset.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, animationOffset);
            // 缩小
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The input is revealed and given the keyboard only once the title has reached
                    // its new position.
                    realNameInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(realNameInput, CommitBankInfoActivity.this);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            // fillAfter keeps the title raised and shrunken after the animation ends; without it
            // the title would jump back to full size over the open input.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            realNameTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Same steps as showRealNameInput, applied to the ID number title and input.
     */
    private void showIdentifyInput() {
        if (identifyInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 上移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, animationOffset);
            // 缩小
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    identifyInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(identifyInput, CommitBankInfoActivity.this);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            identifyTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Same steps as showRealNameInput, applied to the card number title and input.
     */
    private void showAccountInput() {
        if (accountInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 上移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, animationOffset);
            // 缩小
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    accountInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(accountInput, CommitBankInfoActivity.this);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            accountTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Same steps as showRealNameInput, applied to the bank address title and input.
     */
    private void showAddressInput() {
        if (addressInput.getVisibility() == View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 上移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, animationOffset);
            // 缩小
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    addressInput.setVisibility(View.VISIBLE);
                    KeyboardUtil.showKeyboard(addressInput, CommitBankInfoActivity.this);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            addressTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Closes the address row by reversing the opening animation. This happens only if the input is
     * visible and empty after trimming: the title moves from -15 px back to 0 and grows from 80%
     * to full size, then the input is set GONE.
     */
    private void hideAddressIfEmpty() {
        // trim() makes a field holding only spaces count as empty here.
        if (addressInput.getVisibility() == View.VISIBLE &&
                addressInput.getText().toString().trim().equals("")) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 下移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, animationOffset, 0.0f);
            // 放大
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The input stays VISIBLE until this runs, so a show call made during the 500
                    // ms closing animation does nothing.
                    addressInput.setVisibility(View.GONE);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            // fillAfter leaves the title at its original place and size, the same as a row that
            // was never opened.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            addressTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Same steps as hideAddressIfEmpty, applied to the card number title and input.
     */
    private void hideAccountIfEmpty() {
        if (accountInput.getVisibility() == View.VISIBLE &&
                accountInput.getText().toString().trim().equals("")) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 下移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, animationOffset, 0.0f);
            // 放大
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    accountInput.setVisibility(View.GONE);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            accountTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Same steps as hideAddressIfEmpty, applied to the ID number title and input.
     */
    private void hideIdentifyIfEmpty() {
        if (identifyInput.getVisibility() == View.VISIBLE &&
                identifyInput.getText().toString().trim().equals("")) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 下移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, animationOffset, 0.0f);
            // 放大
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    identifyInput.setVisibility(View.GONE);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            identifyTitle.startAnimation(animationSet);
        }
    }
    
    /**
     * Same steps as hideAddressIfEmpty, applied to the real name title and input.
     */
    private void hideRealNameIfEmpty() {
        if (realNameInput.getVisibility() == View.VISIBLE &&
                realNameInput.getText().toString().trim().equals("")) {
            AnimationSet animationSet = new AnimationSet(true);
            
            // 下移
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, animationOffset, 0.0f);
            // 放大
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    realNameInput.setVisibility(View.GONE);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.setDuration((long) (animationDuration * 1000));
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            realNameTitle.startAnimation(animationSet);
        }
    }
    
}
