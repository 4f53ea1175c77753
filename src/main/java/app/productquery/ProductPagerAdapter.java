/*
 * Serves one ProductListPage per tab to a ViewPager and routes incoming order-page messages to
 * those pages. It subscribes to MessageObserver when constructed. Each OrderPage reply of session
 * type Ysf goes to the page whose tab id matches the reply's current tab id and that is waiting
 * for data. That page's pageSize is first set to the reply's total. Only the page at position 0
 * starts from the initial groups list; the others request their own first page.
 * setListening(false) unsubscribes and cancels the pending timeouts of created pages.
 */
package app.productquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import service.Callback;
import core.EventBus;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.message2.OrderPage;
import app.message2.PageRequest;

import model.session.IMMessage;

import message.api.MessageObserver;

import im.message.MessageManager;

import java.util.List;

/**
 * Pages one tab per order list; pages are built lazily and cached in an array sized to the tabs.
 */
public class ProductPagerAdapter extends PagerAdapter {


    /**
     * The array is indexed by tab position and sized once from tabs, so tabs must not grow after
     * construction.
     */
    private final ProductListPage[] pages;
    private List<OrderPage.TabItem> tabs;
    private List<OrderPage.OrderItem> groups;
    private Context context;
    /**
     * Each page receives this as its initial pageSize; the dialog passes the reply's total.
     */
    private int pageCount = 5;
    private PageRequest query;
    private ProductQueryDialog.DismissListener dismissListener;
    private final Callback<IMMessage> messageListener = new Callback<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Only OrderPage replies of session type SessionTypeEnum.Ysf are handled; everything else is
            // ignored.
            if (message.getSessionType() != SessionTypeEnum.Ysf) {
                return;
            }
            Object attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), message.getContent());
            if (attachment == null || !(attachment instanceof OrderPage)) {
                return;
            }
            OrderPage orderPage = (OrderPage) attachment;
            String currentTabId = orderPage.getCurrentTabId();

            for (int i = 0; i < tabs.size(); i++) {
                // Gating on isLoaded drops replies for a tab that has no outstanding request.
                if (currentTabId.equals(tabs.get(i).getTabId()) && pages[i].isLoaded()) {
                    pages[i].setPageSize(orderPage.getTotal());
                    pages[i].onPageLoaded(orderPage.getOrderList(), orderPage.getCode());
                }
            }
        }
    };

    public ProductPagerAdapter(Context context, PageRequest query, List<OrderPage.OrderItem> groups,
                               int pageCount, List<OrderPage.TabItem> tabs, ProductQueryDialog.DismissListener dismissListener) {
        this.context = context;
        this.groups = groups;
        this.pageCount = pageCount;
        this.tabs = tabs;
        this.pages = new ProductListPage[tabs.size()];
        this.query = query;
        this.dismissListener = dismissListener;
        setListening(true);
    }

    public void setListening(boolean isListening) {
        EventBus.getService(MessageObserver.class).observe(this.messageListener, isListening);
        if (!isListening) {
            for (ProductListPage page : this.pages) {
                if (page != null) {
                    page.cancelTimeout();
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup object, int position, Object arg2) {
        // Only the view is detached. The page stays in the array, so its data and paging state
        // survive when the tab is shown again.
        object.removeView(pages[position].getRootView());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup object, int position) {
        if (pages[position] == null) {
            // Only position 0 gets loadOnCreate true and binds the groups list at once; the other
            // pages send a request.
            pages[position] = new ProductListPage(context, groups, query, position == 0, tabs.get(position).getTabId(), pageCount, dismissListener);
        }

        object.addView(pages[position].getRootView());
        // The root view serves as the page key, which isViewFromObject compares by identity.
        return pages[position].getRootView();
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the ViewPager recreate every item when notifyDataSetChanged is
        // called.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }


}
