/*
 * Full-screen bottom dialog that requests an order list and shows each returned tab as a header
 * above a ViewPager of list pages. After the first layout pass it subscribes to MessageObserver,
 * shows a loading dialog, posts a 10-second timeout and sends the query. The send callback handles
 * only failure; the data arrives as an OrderPage message that bindResult turns into tabs. The
 * first accepted reply unsubscribes the dialog, so later replies reach only the pager adapter's
 * own listener. cancel tears down both subscriptions, the loading dialog and the timeout; a row
 * tap also ends in cancel through dismissCallback.
 */
package app.productquery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import service.Callback;
import service.Callback2;
import core.EventBus;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.ViewPagerFixed;

import app.message2.OrderPage;
import app.message2.PageRequest;

import app.sender.MessageSender;

import model.session.IMMessage;

import message.api.MessageObserver;

import dialog.LoadingDialog;
import ui.theme.ThemeManager;

import im.message.MessageManager;

public class ProductQueryDialog extends Dialog{

    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout tabContainer;
    private ImageView tabIndicator;
    private ViewPagerFixed pager;
    private TextView emptyView;
    private LinearLayout contentView;
    private View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Updated both by tab clicks and by pager page selection.
     */
    private int selectedTab = 0;
    private PageRequest query;
    private ProductPagerAdapter pagerAdapter;
    private Handler handler;
    private final Callback<IMMessage> messageListener = new Callback<IMMessage>() {

        @Override
        public void onEvent(IMMessage message) {
            if (message.getSessionType() != com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf) {
                return;
            }
            Object attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), message.getContent());
            if (attachment == null || !(attachment instanceof OrderPage)) {
                return;
            }
            // The first OrderPage reply stops the timeout and unsubscribes the dialog, so later
            // page replies go only to ProductPagerAdapter.
            handler.removeCallbacks(timeoutTask);

            setLoadingState(false);
            dismissLoading();
            OrderPage orderPage = (OrderPage) attachment;
            bindResult(orderPage);
        }
    };
    /**
     * Passed to the pager and on to each row, so a row tap closes the dialog through cancel's full
     * teardown.
     */
    private final DismissListener dismissCallback = new DismissListener() {
        @Override
        public void onDismiss() {
            ProductQueryDialog.this.cancel();
        }
    };
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setLoadingState(false);
            dismissLoading();
            showError(-1);
        }
    };

    public ProductQueryDialog(Context context, PageRequest query) {
        super(context, R.style.ysf_popup_dialog_style);
        this.query = query;
        // Uses the main looper, so the timeout touches views on the UI thread.
        this.handler = new Handler(context.getMainLooper());
    }

    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    private int getThemeColor() {
        // Color.parseColor throws IllegalArgumentException if the theme colour string cannot be
        // parsed.
        return ThemeManager.getInstance().isThemeEnabled() ? Color.parseColor(ThemeManager.getInstance().getThemeColor()) : this.getContext().getResources().getColor(R.color.ysf_blue_337EFF);
    }

    private void initView() {
        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.ysf_dialog_query_product, null);
        this.setContentView(this.rootView);
        this.setCancelable(true);
        this.bindViews();
        // Sending waits for the first global layout, so the loading dialog appears over a laid-out
        // dialog.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not resend the
                // query.
                ProductQueryDialog.this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ProductQueryDialog.this.setLoadingState(true);
                ProductQueryDialog.this.showLoading(ProductQueryDialog.this.getContext().getString(R.string.ysf_loading_str));
                ProductQueryDialog.this.handler.postDelayed(ProductQueryDialog.this.timeoutTask, 10000L);
                MessageSender.sendRequest(ProductQueryDialog.this.query, MessageSender.getCurrentSessionId()).setCallback(new Callback2() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        // Code 200 only means the query was sent; success is handled when the
                        // OrderPage message arrives.
                        if (code != 200) {
                            ProductQueryDialog.this.handler.removeCallbacks(ProductQueryDialog.this.timeoutTask);
                            ProductQueryDialog.this.setLoadingState(false);
                            ProductQueryDialog.this.dismissLoading();

                            ProductQueryDialog.this.showError(code);
                        }

                    }
                });
            }
        });
    }

    /**
     * A non-200 code or an empty tab list shows an error. Otherwise one tab view is built per tab,
     * and the pager opens on the tab whose id equals the current tab id. For example, ids A, B, C
     * with current B open index 1, and with no match it opens index 0.
     */
    private void bindResult(OrderPage orderPage) {
        if (orderPage.getCode() != 200) {
            this.showError(orderPage.getCode());
        } else if (orderPage.getTabList() != null && orderPage.getTabList().size() != 0) {
            this.contentView.setVisibility(View.VISIBLE);
            String currentTabId = orderPage.getCurrentTabId();
            int currentTab = 0;

            for (int i = 0; i < orderPage.getTabList().size(); ++i) {
                View tabView = LayoutInflater.from(this.getContext()).inflate(R.layout.ysf_dialog_query_product_tab,
                        this.tabContainer, false);
                ((TextView) tabView.findViewById(R.id.ysf_tv_dialog_query_product_tab)).setText(((OrderPage.TabItem) orderPage.getTabList().get(i)).getTabName());
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index comes from the view's position in the container, which matches
                        // the pager position because tabs are added in list order.
                        ProductQueryDialog.this.selectedTab = ProductQueryDialog.this.tabContainer.indexOfChild(view);
                        if (ProductQueryDialog.this.selectedTab == -1) {
                            ProductQueryDialog.this.selectedTab = 0;
                        }

                        ProductQueryDialog.this.pager.setCurrentItem(ProductQueryDialog.this.selectedTab);
                    }
                });
                this.tabContainer.addView(tabView);
                // A null tab id throws a NullPointerException here.
                if (((OrderPage.TabItem) orderPage.getTabList().get(i)).getTabId().equals(currentTabId)) {
                    currentTab = i;
                }
            }

            this.tabIndicator.setBackgroundColor(this.getThemeColor());
            // The total becomes each page's initial pageSize.
            this.pagerAdapter = new ProductPagerAdapter(this.getContext(), this.query, orderPage.getOrderList(), orderPage.getTotal(), orderPage.getTabList(), this.dismissCallback);
            this.pager.setAdapter(this.pagerAdapter);
            // Every tab's colour is reset before the selected one is highlighted, so only one tab
            // stays coloured.
            this.resetTabColors();
            this.pager.setCurrentItem(currentTab);
            this.highlightTab(currentTab);
        } else {
            // A 200 reply with no tabs reaches showError(200), which shows the empty view without
            // changing its text.
            this.showError(orderPage.getCode());
        }
    }


    private void bindViews() {
        this.titleView = (TextView) this.rootView.findViewById(R.id.ysf_tv_dialog_query_product_title);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.ysf_iv_dialog_query_product_close);
        this.tabContainer = (LinearLayout) this.rootView.findViewById(R.id.ysf_ll_dialog_query_product_tab_parent);
        this.tabIndicator = (ImageView) this.rootView.findViewById(R.id.ysf_im_dialog_query_product_line);
        this.pager = (ViewPagerFixed) this.rootView.findViewById(R.id.ysf_vp_dialog_query_product);
        this.emptyView = (TextView) this.rootView.findViewById(R.id.ysf_tv_dialog_product_list_empty);
        this.contentView = (LinearLayout) this.rootView.findViewById(R.id.ysf_ll_dialog_query_product_content);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                ProductQueryDialog.this.updateIndicator(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                ProductQueryDialog.this.resetTabColors();
                ProductQueryDialog.this.highlightTab(i);
                ProductQueryDialog.this.selectedTab = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductQueryDialog.this.cancel();
            }
        });
    }

    /**
     * The indicator's left margin is the sum of the widths of the tabs before i plus fraction v of
     * tab i's width. With widths 100, 120 and 90, i = 1 and v = 0.5, the margin is 100 + 60 = 160.
     */
    private void updateIndicator(int i, float v) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.tabIndicator.getLayoutParams();
        layoutParams.leftMargin = 0;

        for (int j = 0; j < i; ++j) {
            layoutParams.leftMargin += this.tabContainer.getChildAt(j).getWidth();
        }

        // The cast to int truncates the fractional pixel.
        layoutParams.leftMargin = (int) ((float) layoutParams.leftMargin + (float) this.tabContainer.getChildAt(i).getWidth() * v);
        this.tabIndicator.setLayoutParams(layoutParams);
    }

    private void resetTabColors() {
        for (int i = 0; i < this.tabContainer.getChildCount(); ++i) {
            ((TextView) this.tabContainer.getChildAt(i)).setTextColor(this.getContext().getResources().getColor(R.color.ysf_black_333333));
        }

    }

    /**
     * Code 8112 shows the empty text and -1 shows the timeout text. Other codes keep whatever text
     * the view already has.
     */
    private void showError(int code) {
        this.contentView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        if (code == 8112) {
            this.emptyView.setText(R.string.ysf_data_empty);
        } else if (code == -1) {
            this.emptyView.setText(R.string.ysf_data_timeout);
        }

    }


    private void highlightTab(int i) {
        ((TextView) this.tabContainer.getChildAt(i)).setTextColor(this.getThemeColor());
    }

    private void showLoading(String content) {
        // The dialog is created once, and its message is set only then, so later calls reuse the
        // first message.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.rootView.getContext());
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setMessage(content);
        }

        this.loadingDialog.show();
    }

    /**
     * Unsubscribes the dialog, stops the pager's listener and its pages' timeouts, hides the
     * loading dialog and removes the timeout before the base cancel. A late reply or timeout
     * therefore cannot touch a closed dialog.
     */
    public void cancel() {
        setLoadingState(false);
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setListening(false);
        }
        this.dismissLoading();
        this.handler.removeCallbacks(this.timeoutTask);
        super.cancel();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the views in onCreate ensures they exist before onStart adjusts the window.
        this.initView();
    }

    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // -1 is MATCH_PARENT and 80 is Gravity.BOTTOM, so the window fills the screen anchored at
        // the bottom.
        params.width = -1;
        params.height = -1;
        params.gravity = 80;
        this.getWindow().setAttributes(params);
    }

    public void setLoadingState(boolean state) {
        // true subscribes messageListener to incoming messages and false unsubscribes it.
        EventBus.getService(MessageObserver.class).observe(this.messageListener, state);
    }

    /**
     * Implemented by the dialog so that list rows can close it after sending.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
