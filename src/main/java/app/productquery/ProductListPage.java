/*
 * Drives one tab's paged order list: a pull-to-refresh list backed by a ProductListAdapter, plus
 * an empty or error text. Page 1 comes either from items passed in (loadOnCreate) or from a
 * request sent at creation. The request's callback handles only send failures; the data arrives
 * later through onPageLoaded, which the pager adapter calls. A 10-second timeout posted on the
 * main-looper handler ends the refresh or load-more, and for page 1 it also shows the timeout
 * text. loaded marks a request still waiting for data, and the pager adapter routes replies only
 * to such pages.
 */
package app.productquery;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import service.Callback2;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;
import com.qiyukf.unicorn.widget.pulltorefresh.PullableListView;

import app.message2.OrderPage;
import app.message2.PageRequest;

import app.sender.MessageSender;

import java.util.List;

public class ProductListPage  {

    private List<OrderPage.OrderItem> items;
    private PageRequest query;
    // true while a page request is waiting for its data
    private boolean loaded = false;
    /**
     * This is the next page number to request. bindAdapter sets it to 2 once the first page is
     * shown, and each appended page increments it.
     */
    private int page = 1;
    private final Context context;
    private View rootView;
    private PullableListView listView;
    private TextView emptyView;
    private PullToRefreshLayout refreshLayout;
    private ProductListAdapter adapter;
    private boolean loadOnCreate;
    private String keyword;
    private int pageSize;
    private ProductQueryDialog.DismissListener dismissListener;
    private Handler handler;
    /**
     * Only page 1 swaps in the timeout text; later pages just end the load-more state.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (ProductListPage.this.page == 1) {
                ProductListPage.this.refreshLayout.finishRefresh(1);
                ProductListPage.this.showEmpty(-1);
            } else {
                ProductListPage.this.refreshLayout.finishLoadMore(1);
            }

        }
    };


    public ProductListPage(Context context, List<OrderPage.OrderItem> items, PageRequest query,
                           boolean loadOnCreate, String keyword, int pageSize, ProductQueryDialog.DismissListener dismissListener)
    {
        this.context = context;
        this.items = items;
        this.query = query;
        this.loadOnCreate = loadOnCreate;
        this.keyword = keyword;
        this.pageSize = pageSize;
        this.dismissListener = dismissListener;
        // Uses the main looper, so the timeout runs on the UI thread.
        this.handler = new Handler(context.getMainLooper());
        this.initView();
    }

    /**
     * Builds a fresh adapter each time instead of updating the old one. The second setPullEnabled
     * argument is true when the item count is below pageSize, for example 4 items with pageSize
     * 10.
     */
    private void bindAdapter(int code) {
        if (this.items != null && !this.items.isEmpty()) {
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.adapter = new ProductListAdapter(this.context, this.items);
            this.listView.setAdapter(this.adapter);
            this.adapter.setDismissListener(this.dismissListener);
            this.listView.setPullEnabled(false, this.adapter.getCount() < this.pageSize);
            this.page = 2;
        } else {
            this.showEmpty(code);
        }

    }

    private void initView() {
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.ysf_dialog_query_product_list_view, null);
        this.refreshLayout = (PullToRefreshLayout) this.rootView.findViewById(R.id.ysf_query_product_list_parent);
        this.listView = (PullableListView) this.rootView.findViewById(R.id.ysf_query_product_list_body);
        this.emptyView = (TextView) this.rootView.findViewById(R.id.ysf_query_product_list_empty);
        if (this.loadOnCreate) {
            // Passing 8112 makes an empty initial list show the empty text.
            this.bindAdapter(8112);
        } else {
            this.listView.setPullEnabled(false, true);
            this.refreshLayout.autoRefresh();
            this.requestPage();
        }

        this.refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                ProductListPage.this.requestPage();
            }

            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    /**
     * Codes 8112 and 200 show the empty text and -1 shows the timeout text. Any other code shows
     * the empty view but leaves its text unchanged.
     */
    private void showEmpty(int code) {
        this.refreshLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        if (code != 8112 && code != 200) {
            if (code == -1) {
                this.emptyView.setText(R.string.ysf_data_timeout);
            }
        } else {
            this.emptyView.setText(R.string.ysf_data_empty);
        }

    }

    private void requestPage() {
        // The timeout is posted before sending, so a reply that never arrives still ends the
        // spinner.
        this.handler.postDelayed(this.timeoutTask, 10000L);
        PageRequest request = new PageRequest();
        request.setRequestUrl(this.query.getRequestUrl());
        request.setSessionId(this.query.getSessionId());
        // The page size comes from the query, not from this.pageSize, and the tab id comes from
        // keyword.
        request.setPageSize(this.query.getPageSize());
        request.setTabId(this.keyword);
        request.setPageNo(this.page);
        this.loaded = true;
        MessageSender.sendRequest(request, MessageSender.getCurrentSessionId()).setCallback(new Callback2() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                // Code 200 only means the request was sent. The timeout stays posted until
                // onPageLoaded removes it.
                if (code == 200) {
                    ProductListPage.this.loaded = true;
                } else {
                    // On a failed send, the timeout is dropped and the page stops waiting, so the
                    // pager adapter will not route a reply here.
                    ProductListPage.this.handler.removeCallbacks(ProductListPage.this.timeoutTask);
                    ProductListPage.this.loaded = false;
                    if (ProductListPage.this.page == 1) {
                        ProductListPage.this.showEmpty(code);
                    } else if (ProductListPage.this.refreshLayout != null) {
                        ProductListPage.this.refreshLayout.finishLoadMore(1);
                    }
                }

            }
        });
    }

    public void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    public View getRootView() {
        return this.rootView;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Page 1 replaces the items and rebuilds the adapter through bindAdapter. A later non-empty
     * page is appended, and an empty later page ends load-more with 2 and passes false to
     * setPullEnabled.
     */
    public void onPageLoaded(List<OrderPage.OrderItem> items, int code) {
        this.loaded = false;
        if (this.page == 1) {
            this.refreshLayout.finishRefresh(0);
            this.items = items;
            this.bindAdapter(8112);
        } else if (items != null && !items.isEmpty()) {
            ++this.page;
            // For example, 6 shown items plus 3 new ones against pageSize 10 gives 9 < 10, which
            // is true.
            this.listView.setPullEnabled(false, this.adapter.getCount() + items.size() < this.pageSize);
            this.refreshLayout.finishLoadMore(0);
            this.adapter.appendItems(items);
        } else {
            this.listView.setPullEnabled(false, false);
            this.refreshLayout.finishLoadMore(2);
        }

        // The timeout is removed on every branch, because data has arrived.
        this.handler.removeCallbacks(this.timeoutTask);
    }

    /**
     * The pager adapter sets this to the reply's total before each onPageLoaded.
     */
    public void setPageSize(int pagesize) {
        this.pageSize = pagesize;
    }


}
