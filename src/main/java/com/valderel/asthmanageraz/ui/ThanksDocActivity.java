/*
 * Lets a user pick a thank-you gift for a doctor, add a message, choose one of two pay types and
 * pay. The gift is one of three priced items from the passed list or a custom amount. onClick
 * records the chosen item in selectItem and the pay type in payType, and the submit button calls
 * toPay, which validates the input, creates an order through RestClient and hands the returned
 * charge to Pingpp. The payment screen returns through onActivityResult, which calls getResult to
 * ask the server for the state of the stored mPayId. An undetermined result first shows a
 * five-second countdown (showWaitDialog) that asks once more, then a dialog (showUnkonwDialog)
 * whose confirm button starts the countdown again.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.CreateThankOrderData;
import com.valderel.asthmanageraz.fromdata.GetPayResultFromData;
import com.valderel.asthmanageraz.fromdata.ThankListData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.util.CashierInputFilter;
import com.valderel.asthmanageraz.util.NetUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.RoundProgressBar;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户送东西给医生
 */
public class ThanksDocActivity extends BaseActivity implements View.OnClickListener {
    private EditText msgET;
    private LinearLayout flowerLL;
    private LinearLayout coffeeLL;
    private LinearLayout cakeLL;
    private LinearLayout flayLL;
    private ImageView flowerIV;
    private ImageView coffeeIV;
    private ImageView cakeIV;
    private ImageView flayIV;
    private TextView flowerTV;
    private TextView coffeeTV;
    private TextView cakeTV;
    private TextView flayTV;
    private TextView flowerMoneyTV;
    private TextView coffeeMoneyTV;
    private TextView cakeMoneyTV;
    private ImageView alipayIV;
    private ImageView weixinIV;
    private TextView alipayTV;
    private TextView weixinTV;
    private TextView submitPayTV;
    private RelativeLayout otherMoneyRL;
    private EditText otherMoneyET;
    private TextView otherMoneySubmit;
    private String mConsultId;
    private String mDocId;
    private ArrayList<ThankListData> mThankList;
    /**
     * Currently chosen gift slot: 1 flower, 2 coffee, 3 cake, 4 custom amount. It is set only by
     * selectedStatus and read by the submit branch of onClick, and initData replaces the initial 0
     * with 1.
     */
    private int selectItem = 0;
    /**
     * Sent as the pay type when the order is created; the value "2" also makes toPay require an
     * installed weixin client first.
     */
    private String payType = "1";     //默认选中支付宝
    /**
     * Fallback id, name and price for each of the three fixed gifts, kept when mThankList is null
     * or has fewer entries. Prices are integer strings whose last two digits setData shows as the
     * fraction, so "1000" displays as "¥ 10".
     */
    private String mFlowerId = "1";
    private String mFlowerName = "送鲜花";
    private String mFlowerCash = "1000";
    private String mCoffeeId = "2";
    private String mCoffeeName = "送咖啡";
    private String mCoffeeCash = "2000";
    private String mCakeId = "3";
    private String mCakeName = "送蛋糕";
    private String mCakeCash = "5000";
    /**
     * Pay id returned when an order is created. getResult queries the payment state with it, so a
     * successful toPay must set it before any result query.
     */
    private String mPayId;
    /**
     * Timer for the wait dialog's countdown; showWaitDialog creates a new one on each call and the
     * final tick cancels it.
     */
    private Timer timer;      //定时器
    /**
     * Tick count of the countdown, also used as the progress value; showWaitDialog resets it to 0
     * before scheduling.
     */
    private int recLen = 0; //计时器


    /**
     * 启动ThanksDocActivity
     */
    public static void startThanksDocActivity(Context content, String consultId, String docId, ArrayList<ThankListData> lists) {
        // These extra keys must match the ones getIntentData reads; the list goes through the
        // Serializable overload of putExtra.
        Intent intent = new Intent(content, ThanksDocActivity.class);
        intent.putExtra("consultId", consultId);
        intent.putExtra("docId", docId);
        intent.putExtra("lists", lists);
        content.startActivity(intent);
    }

    /**
     * Copies the launch extras into fields. A missing extra leaves its field null: toPay rejects
     * null ids with a toast, and setData skips a null list.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mConsultId = intent.getStringExtra("consultId");
            mDocId = intent.getStringExtra("docId");
            mThankList = (ArrayList<ThankListData>) getIntent().getSerializableExtra("lists");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanks_doc_layout);
        // Order matters: the extras must be read before setData uses mThankList, and initView must
        // bind the views before initData touches them.
        getIntentData();
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.title_textView);
        tv.setText("感谢医生");
        msgET = (EditText) findViewById(R.id.thanks_doc_et);
        flowerLL = (LinearLayout) findViewById(R.id.thanks_doc_flower_item);
        flowerIV = (ImageView) findViewById(R.id.thanks_doc_flower_item_iv);
        flowerTV = (TextView) findViewById(R.id.thanks_doc_flower_item_tv);
        flowerMoneyTV = (TextView) findViewById(R.id.thanks_doc_flower_item_money_tv);
        coffeeLL = (LinearLayout) findViewById(R.id.thanks_doc_coffee_item);
        coffeeIV = (ImageView) findViewById(R.id.thanks_doc_coffee_item_iv);
        coffeeTV = (TextView) findViewById(R.id.thanks_doc_coffee_item_tv);
        coffeeMoneyTV = (TextView) findViewById(R.id.thanks_doc_coffee_item_money_tv);
        cakeLL = (LinearLayout) findViewById(R.id.thanks_doc_cake_item);
        cakeIV = (ImageView) findViewById(R.id.thanks_doc_cake_item_iv);
        cakeTV = (TextView) findViewById(R.id.thanks_doc_cake_item_tv);
        cakeMoneyTV = (TextView) findViewById(R.id.thanks_doc_cake_item_money_tv);
        flayLL = (LinearLayout) findViewById(R.id.thanks_doc_flay_item);
        flayIV = (ImageView) findViewById(R.id.thanks_doc_flay_item_iv);
        flayTV = (TextView) findViewById(R.id.thanks_doc_flay_item_tv);
        alipayIV = (ImageView) findViewById(R.id.thanks_doc_alipay_iv);
        alipayTV = (TextView) findViewById(R.id.thanks_doc_alipay_tv);
        weixinIV = (ImageView) findViewById(R.id.thanks_doc_alipay_weixin);
        weixinTV = (TextView) findViewById(R.id.thanks_doc_weixin_tv);
        submitPayTV = (TextView) findViewById(R.id.thanks_doc_submit_btn);
        otherMoneyRL = (RelativeLayout) findViewById(R.id.thanks_doc_other_money_rl);
        otherMoneyET = (EditText) findViewById(R.id.thanks_doc_other_money_edit);
        otherMoneySubmit = (TextView) findViewById(R.id.thanks_doc_other_money_ok);
        // Sets the initial enabled state, because the watcher below reacts only to later edits.
        if (TextUtils.isEmpty(otherMoneyET.getText())) {
            otherMoneySubmit.setEnabled(false);
        } else {
            otherMoneySubmit.setEnabled(true);
        }

        otherMoneyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the OK button disabled while the custom amount field is empty.
                if (!TextUtils.isEmpty(s)) {
                    otherMoneySubmit.setEnabled(true);
                } else {
                    otherMoneySubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // Alipay is preselected both in payType and in the selected state of its icon and label,
        // so the screen matches the value that will be sent.
        payType = "1";  //默认选中支付宝
        alipayIV.setSelected(true);
        alipayTV.setSelected(true);
        weixinIV.setSelected(false);
        weixinTV.setSelected(false);
        flowerLL.setOnClickListener(this);
        coffeeLL.setOnClickListener(this);
        cakeLL.setOnClickListener(this);
        flayLL.setOnClickListener(this);
        alipayIV.setOnClickListener(this);
        weixinIV.setOnClickListener(this);
        submitPayTV.setOnClickListener(this);
        otherMoneyRL.setOnClickListener(this);
        otherMoneySubmit.setOnClickListener(this);

        //金额输入过滤
        InputFilter[] inflaters = {new CashierInputFilter()};
        // setFilters replaces any filters set by the layout with this single one.
        otherMoneyET.setFilters(inflaters);
        // Selects the first gift before setData runs, so a default item is highlighted even when
        // no list was passed.
        selectedStatus(1);  //默认选择送鲜花
        setData();

    }

    /**
     * Overwrites the three fixed gifts from the first three list entries in order and ignores any
     * further entries. Ids fall back to the defaults when empty, but names and prices are taken as
     * given. A label changes only when its new value is non-empty, so an empty value leaves the
     * layout text on screen while the field holds the empty value.
     */
    private void setData() {
        if (mThankList != null) {
            for (int i = 0; i < mThankList.size(); i++) {
                ThankListData thankListData = mThankList.get(i);
                if (i == 0) {   //送鲜花
                    mFlowerId = TextUtils.isEmpty(thankListData.id) ? mFlowerId : thankListData.id;
                    mFlowerName = thankListData.thankName;
                    mFlowerCash = thankListData.thankPrice;
                    if (!TextUtils.isEmpty(mFlowerName)) {
                        flowerTV.setText(mFlowerName);
                    }
                    if (!TextUtils.isEmpty(mFlowerCash)) {
                        // Treats the last two digits as the fraction. For example "1050" becomes
                        // "¥ 10.50", "1000" drops the zero fraction to "¥ 10", "50" becomes "¥
                        // 0.50" and "5" becomes "¥ 0.05".
                        StringBuilder stringBuilder = new StringBuilder(mFlowerCash);
                        int length = mFlowerCash.length();
                        if (length > 2) {
                            // Only the last two digits are parsed, and only to decide between
                            // inserting a point and dropping a zero fraction.
                            int num = Integer.valueOf(mFlowerCash.substring(length - 2, length));
                            if (num > 0) {
                                stringBuilder.insert(length - 2, ".");
                            } else {
                                stringBuilder.delete(length - 2, length);
                            }

                        } else if (length == 2) {
                            stringBuilder.insert(0, "0.");
                        } else if (length == 1) {
                            stringBuilder.insert(0, "0.0");
                        }
                        stringBuilder.insert(0, "¥ ");
                        flowerMoneyTV.setText(stringBuilder.toString());
                    }

                } else if (i == 1) {   //送咖啡
                    mCoffeeId = TextUtils.isEmpty(thankListData.id) ? mCoffeeId : thankListData.id;
                    mCoffeeName = thankListData.thankName;
                    mCoffeeCash = thankListData.thankPrice;
                    if (!TextUtils.isEmpty(mCoffeeName)) {
                        coffeeTV.setText(mCoffeeName);
                    }
                    if (!TextUtils.isEmpty(mCoffeeCash)) {
                        // Same formatting as the flower price, e.g. "2000" shows as "¥ 20".
                        StringBuilder stringBuilder = new StringBuilder(mCoffeeCash);
                        int length = mCoffeeCash.length();
                        if (length > 2) {
                            int num = Integer.valueOf(mCoffeeCash.substring(length - 2, length));
                            if (num > 0) {
                                stringBuilder.insert(length - 2, ".");
                            } else {
                                stringBuilder.delete(length - 2, length);
                            }
                        } else if (mCoffeeCash.length() == 2) {
                            stringBuilder.insert(0, "0.");
                        } else if (mCoffeeCash.length() == 1) {
                            stringBuilder.insert(0, "0.0");
                        }
                        stringBuilder.insert(0, "¥ ");
                        coffeeMoneyTV.setText(stringBuilder.toString());
                    }

                } else if (i == 2) {   //送蛋糕

                    mCakeId = TextUtils.isEmpty(thankListData.id) ? mCakeId : thankListData.id;
                    mCakeName = thankListData.thankName;
                    mCakeCash = thankListData.thankPrice;
                    if (!TextUtils.isEmpty(mCakeName)) {
                        cakeTV.setText(mCakeName);
                    }
                    if (!TextUtils.isEmpty(mCakeCash)) {
                        // Same formatting again, e.g. "5000" shows as "¥ 50" and "5099" as "¥
                        // 50.99".
                        StringBuilder stringBuilder = new StringBuilder(mCakeCash);
                        int length = mCakeCash.length();
                        if (length > 2) {
                            int num = Integer.valueOf(mCakeCash.substring(length - 2, length));
                            if (num > 0) {
                                stringBuilder.insert(length - 2, ".");
                            } else {
                                stringBuilder.delete(length - 2, length);
                            }
                        } else if (mCakeCash.length() == 2) {
                            stringBuilder.insert(0, "0.");
                        } else if (mCakeCash.length() == 1) {
                            stringBuilder.insert(0, "0.0");
                        }
                        stringBuilder.insert(0, "¥ ");
                        cakeMoneyTV.setText(stringBuilder.toString());

                    }
                }


            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:   //返回操作
                finish();
                break;
            case R.id.thanks_doc_flower_item:   //送鲜花
                selectedStatus(1);
                // Each fixed gift sets its own hint phrase; toPay uses the same phrases when the
                // message is left empty.
                msgET.setHint("德艺双馨，真好！");
                break;
            case R.id.thanks_doc_coffee_item:   //送咖啡
                selectedStatus(2);
                msgET.setHint("妙手回春，厉害！");
                break;
            case R.id.thanks_doc_cake_item:     //送蛋糕
                selectedStatus(3);
                msgET.setHint("医德医风，漂亮！");
                break;
            case R.id.thanks_doc_flay_item:     //送锦旗
                selectedStatus(4);
                msgET.setHint("苍生良医，模子！");
                // Choosing the custom amount opens the input panel; the amount takes effect only
                // when the panel's OK button is pressed.
                otherMoneyRL.setVisibility(View.VISIBLE);
                String flayTVStr = flayTV.getText().toString().trim();
                // Pre-fills the field with the amount last applied. flayTV then reads "¥ "
                // followed by the number, so substring(2) strips that two-character prefix, e.g.
                // "¥ 12.50" gives "12.50". The placeholder text or any other label clears the
                // field.
                if (!TextUtils.isEmpty(flayTVStr) && !"其他金额".equals(flayTVStr) && flayTVStr.startsWith("¥")) {
                    flayTVStr = flayTVStr.substring(2, flayTVStr.length());
                    otherMoneyET.setText(flayTVStr);
                    if (flayTVStr.length() > 0) {
                        // Puts the cursor after the pre-filled amount so the user can edit it
                        // straight away.
                        otherMoneyET.setSelection(flayTVStr.length());
                    }
                } else {
                    otherMoneyET.setText("");
                }
                // Opens the keyboard on the amount field; both ways of closing the panel call
                // hideSoftInput.
                toggleSoftInput(otherMoneyET);
                break;
            case R.id.thanks_doc_alipay_iv: //支付宝支付
                // payType and the selected state of both icon and label switch together, so the
                // highlighted option is the one that will be sent.
                payType = "1";
                alipayIV.setSelected(true);
                alipayTV.setSelected(true);
                weixinIV.setSelected(false);
                weixinTV.setSelected(false);

                break;
            case R.id.thanks_doc_alipay_weixin: //微信支付
                payType = "2";
                alipayIV.setSelected(false);
                alipayTV.setSelected(false);
                weixinIV.setSelected(true);
                weixinTV.setSelected(true);
                break;
            case R.id.thanks_doc_submit_btn:    //支付
                // Fixed gifts pay their stored id and price string unchanged. The custom amount is
                // read back from flayTV rather than from the edit field, so only an amount
                // confirmed with OK is paid.
                if (selectItem == 1) {
                    toPay(mFlowerId, mFlowerCash);
                } else if (selectItem == 2) {
                    toPay(mCoffeeId, mCoffeeCash);
                } else if (selectItem == 3) {
                    toPay(mCakeId, mCakeCash);
                } else if (selectItem == 4) {
                    int money = 0;
                    String strMoney = flayTV.getText().toString().trim();
                    if (!TextUtils.isEmpty(strMoney)) {
                        if (strMoney.startsWith("¥")) {
                            // Strips the "¥ " prefix and converts the decimal amount to hundredths
                            // with rounding: "¥ 12.50" gives 1250 and "¥ 3" gives 300. The
                            // placeholder text leaves money at 0, which leads to the toast below.
                            double strF = Double.valueOf(strMoney.substring(2, strMoney.length()));
                            money = (int) Math.round(strF * 100);
                        }
                    }
                    if (money > 0) {
                        // The custom gift is sent with item id "4", which falls to the last
                        // wording branch in toPay.
                        toPay("4", money + "");
                    } else {
                        makeToast("请输入打赏的金额");
                    }
                }
                break;
            case R.id.thanks_doc_other_money_rl:
                // Closes the panel and keyboard without touching flayTV, so the amount applied
                // earlier stays in effect.
                otherMoneyRL.setVisibility(View.GONE);
                hideSoftInput(otherMoneyET);
                break;
            case R.id.thanks_doc_other_money_ok:
                String str = otherMoneyET.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    // Converts the entry to hundredths and rebuilds the label: "12.5" becomes 1250
                    // and shows "¥ 12.50", "3" becomes 300 and shows "¥ 3", "0.05" becomes 5 and
                    // shows "¥ 0.05". A zero amount restores the placeholder, and submit then
                    // refuses to pay.
                    int strInt = (int) Math.round(Double.valueOf(str) * 100);
                    if (strInt == 0) {
                        flayTV.setText("其他金额");
                    } else if (strInt % 100 == 0) {
                        flayTV.setText("¥ " + (strInt / 100));
                    } else {
                        int fen = strInt % 100;
                        // Pads the fraction to two digits, so 1205 shows as "¥ 12.05" and not "¥
                        // 12.5".
                        flayTV.setText("¥ " + (strInt / 100) + "." + (fen < 10 ? ("0" + fen) : fen));
                    }
                } else {
                    flayTV.setText("其他金额");
                }
                otherMoneyRL.setVisibility(View.GONE);
                hideSoftInput(otherMoneyET);
                break;
        }
    }


    /**
     * 发起支付
     */
    private void toPay(String cashId, String thankPrice) {
        // The checks run in this order, and each stops with a toast before any request is made:
        // network, item id, doctor id, consult id, then an installed weixin client when payType is
        // "2".
        if (!NetUtils.isConnected(this)) {
            makeToast("请检查网络连接!");
            return;
        }

        if (TextUtils.isEmpty(cashId)) {
            makeToast("物品的id为空,请重新进入");
            return;
        }

        if (TextUtils.isEmpty(mDocId)) {
            makeToast("医生的id为空,请重新进入");
            return;
        }

        if (TextUtils.isEmpty(mConsultId)) {
            makeToast("帖子的id为空,请重新进入");
            return;
        }

        if ("2".equals(payType) && !Utils.isWeixinAvilible(this)) {
            makeToast("请安装微信或者选用其他付款方式");
            return;
        }
        // The description wraps the user's message, or a fixed default phrase when the message is
        // empty, in a sentence chosen by item id. "1", "2" and "3" pick the flower, coffee and
        // cake wording, and any other id, including "4", gets the last wording. An id that setData
        // replaced with another value also gets the last wording.
        String thankDesc = msgET.getText().toString().trim();
        if (TextUtils.isEmpty(thankDesc)) {
            if (cashId.equals("1")) {
                thankDesc = "恭敬地向医生献上一束鲜花 “谢谢您！德艺双馨，真好！”";
            } else if (cashId.equals("2")) {
                thankDesc = "恭敬地向医生献上一杯咖啡 “谢谢您！妙手回春，厉害！”";
            } else if (cashId.equals("3")) {
                thankDesc = "恭敬地向医生献上一块蛋糕 “谢谢您！医德医风，漂亮！”";
            } else {
                thankDesc = "恭敬地向医生献上一面锦旗 “谢谢您！苍生良医，模子！”";
            }
        } else {
            if (cashId.equals("1")) {
                thankDesc = "恭敬地向医生献上一束鲜花 “" + thankDesc + "”";
            } else if (cashId.equals("2")) {
                thankDesc = "恭敬地向医生献上一杯咖啡 “" + thankDesc + "”";
            } else if (cashId.equals("3")) {
                thankDesc = "恭敬地向医生献上一块蛋糕 “" + thankDesc + "”";
            } else {
                thankDesc = "恭敬地向医生献上一面锦旗 “" + thankDesc + "”";
            }
        }

        // Both callbacks close this loading dialog. On success the charge is handed to Pingpp
        // before the dialog closes.
        loadingDialog();
        RestClient.newInstance(this).createThankOrderExecutor(mConsultId, mDocId, cashId, thankDesc,
                thankPrice, payType, new Callback<CreateThankOrderData>() {
                    @Override
                    public void onResponse(Call<CreateThankOrderData> call,
                                           Response<CreateThankOrderData> response) {
                        if (response.isSuccessful()) {
                            CreateThankOrderData createThankOrderData = response.body();
                            // A body errorCode of 0 means the order was created; any other code
                            // shows the server message, or a generic failure text when that
                            // message is empty.
                            int errorCode = Utils
                                    .stringToInt(createThankOrderData.errorCode);
                            if (errorCode == 0) {   //发起支付成功
                                // mPayId is stored before payment is launched, because the result
                                // query after the user returns depends on it.
                                mPayId = createThankOrderData.payId;
                                String json = (String) createThankOrderData.chargeItem;
                                // Pingpp opens the payment flow from the charge JSON and reports
                                // back through onActivityResult.
                                Pingpp.createPayment(ThanksDocActivity.this, json);
                            } else {
                                String msg = createThankOrderData.errorMsg;
                                makeToast(TextUtils.isEmpty(msg) ? "支付失败" : msg);
                            }
                        } else {
                            makeToast("支付失败");
                        }
                        closeDialog();
                    }

                    @Override
                    public void onFailure(Call<CreateThankOrderData> call, Throwable t) {
                        // Re-checks connectivity at failure time to tell a lost connection apart
                        // from other failures.
                        makeToast(NetUtils.isConnected(ThanksDocActivity.this) ? "支付失败" : "网络异常");
                        closeDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        closeDialog();
        // closeDialog runs first so no loading dialog is left over the result dialogs. Only an OK
        // result for the Pingpp request code starts an immediate query with isFirstGetResult true;
        // any other outcome goes straight to the unknown-result dialog.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                data.getExtras().getString("pay_result");
                // 这里使用了同步获取结果的接口作为最终的支付结果
                getResult(true);
            } else {
                showUnkonwDialog();
            }
        } else {
            showUnkonwDialog();
        }

    }


    /**
     * 支付结果未知的时候的提示框
     */
    private void showUnkonwDialog() {
        // Builds a new dialog on each call for an undetermined payment. Confirm starts another
        // countdown and query through showWaitDialog, cancel only closes it, and tapping the tips
        // text starts a phone call through Utils.startCallPhone.
        View view = View.inflate(this, R.layout.dev_pay_dialog_unknown_layout, null);
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenDialogStyle);

        final TextView ok = (TextView) view.findViewById(R.id.dev_pay_ok_tv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog();
                myDialog.dismiss();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.dev_pay_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        TextView callPhone = (TextView) view.findViewById(R.id.dev_pay_content_tips);
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startCallPhone(ThanksDocActivity.this);
            }
        });
        myDialog.setContentView(view);
        myDialog.show();
    }

    /**
     * 等待获取结果框
     */
    public void showWaitDialog() {
        // The countdown cannot be cancelled: outside touches, cancel and the back key are blocked.
        // Its only exit is the timer's final tick, which dismisses it and queries again with
        // isFirstGetResult false.
        final MyDialog myDialog = new MyDialog(this, R.style.fullScreenWhiteDialogStyle);
        View view = View.inflate(this, R.layout.dialog_wait_pay_result_layout, null);

        final RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.dialog_wait_time_pb);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the first back press; repeated presses are passed on, but
                // setCancelable(false) below still stops back from dismissing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  //按了返回键
                    return true;    //不响应返回按钮事件
                }
                return false;
            }
        });
        myDialog.setCancelable(false);
        myDialog.setContentView(view);
        myDialog.show();

        //定时5秒
        timer = new Timer();
        recLen = 0;
        TimerTask task = new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's own thread, so the progress bar and the dialog are
                // updated on the UI thread.
                runOnUiThread(new Runnable() {      // UI thread
                    @Override
                    public void run() {
                        // Progress is set before the increment, so the bar shows 0 to 99. At 50 ms
                        // per tick, with the first tick at time 0, the hundredth tick arrives
                        // about five seconds later.
                        roundProgressBar.setProgress(recLen);
                        recLen++;
                        if (recLen >= 100) {
                            // Stops further ticks before the dialog is dismissed and the result is
                            // queried again.
                            if (timer != null) {
                                timer.cancel();
                            }
                            myDialog.dismiss();
                            getResult(false);
                        }
                    }
                });
            }
        };

        // First tick at once, then one every 50 ms.
        timer.schedule(task, 0, 50);
    }

    /**
     * 获取已打赏结果
     *
     * @param isFirstGetResult true 支付完成后刚跳回就显示时出来的结果
     */
    private void getResult(final boolean isFirstGetResult) {
        // Shows loading until the response is handled; both callbacks end with closeDialog.
        loadingDialog();
        RestClient.newInstance(this).getPayResultExecutor(mPayId, new Callback<GetPayResultFromData>() {
            @Override
            public void onResponse(Call<GetPayResultFromData> call,
                                   Response<GetPayResultFromData> response) {
                if (response.isSuccessful()) {
                    GetPayResultFromData getPayResultData = response.body();

                    int errorCode = Utils
                            .stringToInt(getPayResultData.errorCode);
                    if (errorCode == 0) {   //获取结果成功
                        // A payStatus of "1" counts as paid. A payStatus of "2" opens the failure
                        // screen but does not finish this one. With any other payStatus, an
                        // orderStatus of "1" also counts as paid. Everything else counts as
                        // undetermined, as do a non-zero error code, an HTTP error and a network
                        // failure.
                        final String payStatus = getPayResultData.payStatus;    //支付状态 1成功2失败
                        if (!TextUtils.isEmpty(payStatus) && "1".equals(payStatus)) {
                            // Paid: posts the success event through EventPost and closes this
                            // screen.
                            new EventPost().giftToDocSuccessEvent();
                            finish();
                        } else if (!TextUtils.isEmpty(payStatus) && "2".equals(payStatus)) {
                            DevPayResultActivity.startPayResultFailActivity(ThanksDocActivity.this);

                        } else {
                            final String orderStatus = getPayResultData.orderStatus;    //订单状态 1成功
                            if (!TextUtils.isEmpty(orderStatus) && "1".equals(orderStatus)) {
                                new EventPost().giftToDocSuccessEvent();
                                finish();
                            } else {//都不是，判断是否是第一次获取结果
                                // An undetermined first query gets the five-second countdown and
                                // one more query. An undetermined later query shows the
                                // unknown-result dialog, whose confirm button repeats the cycle.
                                if (isFirstGetResult)
                                    showWaitDialog();
                                else
                                    showUnkonwDialog();
                            }

                        }
                    } else {    //获取结果失败
                        // A non-zero error code is handled like an undetermined status: countdown
                        // on the first query, unknown-result dialog afterwards.
                        if (isFirstGetResult)
                            showWaitDialog();
                        else
                            showUnkonwDialog();
                    }
                } else {
                    if (isFirstGetResult)
                        showWaitDialog();
                    else
                        showUnkonwDialog();
                }
                closeDialog();
            }

            @Override
            public void onFailure(Call<GetPayResultFromData> call, Throwable t) {
                // Same connectivity check as in toPay, followed by the same first-or-later
                // handling as an undetermined status.
                makeToast(NetUtils.isConnected(ThanksDocActivity.this) ? "获取支付结果失败" : "网络异常");
                if (isFirstGetResult)
                    showWaitDialog();
                else
                    showUnkonwDialog();
                closeDialog();
            }
        });
    }


    /**
     * 选择状态
     *
     * @param status 1 送鲜花  2 送咖啡  3 送蛋糕  4 送锦旗
     */
    private void selectedStatus(int status) {
        // Stores the choice that the submit branch reads, marks every view of the chosen gift as
        // selected and all other gift views as unselected. The custom slot has no price label; its
        // amount is held in flayTV's text.
        selectItem = status;
        flowerLL.setSelected(status == 1);
        flowerIV.setSelected(status == 1);
        flowerTV.setSelected(status == 1);
        flowerMoneyTV.setSelected(status == 1);

        coffeeLL.setSelected(status == 2);
        coffeeIV.setSelected(status == 2);
        coffeeTV.setSelected(status == 2);
        coffeeMoneyTV.setSelected(status == 2);

        cakeLL.setSelected(status == 3);
        cakeIV.setSelected(status == 3);
        cakeTV.setSelected(status == 3);
        cakeMoneyTV.setSelected(status == 3);

        flayLL.setSelected(status == 4);
        flayIV.setSelected(status == 4);
        flayTV.setSelected(status == 4);
    }
}
