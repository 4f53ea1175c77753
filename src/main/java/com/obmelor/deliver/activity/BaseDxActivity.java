/*
 * Abstract base activity that nests each subclass layout inside the shared activity_dx_base frame,
 * styles the status bar with ImmersionBar, binds views with ButterKnife and makes the back image
 * call finish(). The final onCreate fixes the order: event bus registration, the
 * beforeSetContentView hook, layout setup, binding, then initViews. onDestroy undoes the binding
 * and both bus registrations before the framework teardown.
 */
package com.obmelor.deliver.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.rxbus.RxBus;
import com.obmelor.deliver.R;
import com.gyf.barlibrary.ImmersionBar;

import bus.EventBusHolder;

public abstract class BaseDxActivity extends AppCompatActivity implements Handler.Callback {
    protected View rootView;
    protected View contentView;
    private Unbinder unbinder;
    /**
     * Created in setContentView with this activity as its Callback, so messages reach
     * handleMessage; it stays null until then.
     */
    protected Handler handler;

    public void initBackButton() {
        // Looks up the back image in rootView, so this only works once setContentView has inflated
        // the base frame.
        ImageView imgBack=rootView.findViewById(R.id.img_base_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化view
     */
    public abstract void initViews();

    /**
     * 获取资源文件 返回R.layout.xx
     *
     * @return
     */
    public abstract int getLayoutId();
    /**
     * Runs before the layout is set, which makes it the place for a subclass to change
     * useStatusBar.
     */
    public void beforeSetContentView(){

    }
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHolder.getInstance().register(this);
        beforeSetContentView();
        setContentView(getLayoutId());
        // Must follow setContentView, because ButterKnife binds against the view hierarchy that
        // call has just attached.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Skips the no-op Unbinder.EMPTY; resetting to null below keeps a second onDestroy from
        // unbinding twice.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
        RxBus.getDefault().unregister(this);
        EventBusHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Read only inside setContentView: true sets a white status bar, while false leaves its colour
     * alone and passes false to fitsSystemWindows.
     */
    boolean useStatusBar=true;
    @SuppressLint("InflateParams")
    @Override
    public void setContentView(int layoutId) {
        rootView= LayoutInflater.from(this).inflate(R.layout.activity_dx_base,null,false);
        if (useStatusBar){
            ImmersionBar.with(this).fitsSystemWindows(useStatusBar).
                    statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f)
                    .keyboardEnable(true).init();
        }else {
            ImmersionBar.with(this).fitsSystemWindows(useStatusBar).keyboardEnable(true).statusBarDarkFont(true,0.2f).init();
        }
        //获得contentview;
        contentView=LayoutInflater.from(this).inflate(layoutId,null,false);
        RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentParams);
        RelativeLayout rlContainer=rootView.findViewById(R.id.container);
        rlContainer.addView(contentView);
        // Resolves to the View overload rather than this int override, so there is no recursion.
        setContentView(rootView);
        handler=new Handler(this);
        initBackButton();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returning false makes Handler fall back to its own handleMessage; subclasses override
        // this to handle messages.
        return false;
    }
}
