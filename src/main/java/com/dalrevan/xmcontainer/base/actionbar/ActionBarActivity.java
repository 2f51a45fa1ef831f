/*
 * Wraps every screen in a shared layout holding a title bar, a progress bar and a content frame,
 * and redirects setContentView and addContentView into that frame. onCreate inflates the layout,
 * adds a default back action to the title bar and installs the root view, so subclass views end up
 * inside the frame. A loading or failure overlay can be placed in the same frame. Back handling
 * can be intercepted by a listener unless back is pressed twice quickly. The title progress bar is
 * set directly or through a two-second animation.
 */
package com.dalrevan.xmcontainer.base.actionbar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalrevan.xmcontainer.R;

/**
 * 带actionbar的activity
 * setContentView() 设置的内容放入内部的content区域.
 * 如要获取内部content, 请使用 getContentView()
 */
public class ActionBarActivity extends FragmentActivity {
    private FrameLayout mContentView;
    private ViewGroup mRootView;
    private ActionTitleBar mTitleBar;
    private ProgressBar mProgressBar;

    private ContentLoadingView mContentLoadingView;

    private BackButtonPressListener mOnBackPressed;

    private TextAction mReturnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init view
        mRootView = (ViewGroup) View.inflate(this, R.layout.activity_action_bar, null);
        mContentView = mRootView.findViewById(R.id.content_view);
        mTitleBar = mRootView.findViewById(R.id.title_bar_switcher);
        mProgressBar = mRootView.findViewById(R.id.progress_bar);

        //init return action
        addDefaultReturnAction();
        mTitleBar.setTitle(getTitle());

        initContentView();
    }

    private void initContentView() {
        // Calls the superclass directly so the root goes to the window instead of being routed
        // into the content frame by the override below.
        super.setContentView(mRootView);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout's own root params are dropped and MATCH_PARENT
        // is used instead.
        View view = getLayoutInflater().inflate(layoutResID, null);
        buildContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT), false);
    }

    @Override
    public void setContentView(View view) {
        buildContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT), false);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        buildContentView(view, params, false);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        buildContentView(view, params, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title bar is null before onCreate finds it; onCreate then copies getTitle() into it.
        if(mTitleBar != null) mTitleBar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if(mTitleBar != null) mTitleBar.setTitle(titleId);
    }

    /**
     * Before mTitleBar is set, nothing is added and the view is returned unchanged; afterwards the
     * root view is returned. With addContent false the frame is cleared first, which also drops a
     * loading overlay placed there.
     */
    private View buildContentView(View view, ViewGroup.LayoutParams params, boolean addContent) {
        if(mTitleBar != null){
            if (!addContent) {
                try {
                    mContentView.removeAllViews();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (view != null) {
                mContentView.addView(view, params);
            }
            view = mRootView;
        }
        return view;
    }

    /**
     * get the contentView by user use setContentView()
     */
    public View getContentView(){
        // Child 0 is the first view added; if the loading overlay went into an empty frame, the
        // overlay itself is returned.
        return mContentView != null && mContentView.getChildCount() > 0? mContentView.getChildAt(0) :null;
    }

    public ActionTitleBar getActionTitleBar(){
        return mTitleBar;
    }

    public ContentLoadingView addContentLoadingView(){
        //Loading
        if(mContentLoadingView == null)  mContentLoadingView = new ContentLoadingView(this);
        // The parent check keeps the single shared overlay from being added twice; it is appended
        // last so it draws over the content.
        if(mContentLoadingView.getParent() != mContentView){
            mContentView.addView(mContentLoadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        }
        mContentLoadingView.setContentViewLoading();
        return mContentLoadingView;
    }
    public ContentLoadingView addContentLoadingFailView(String error, View.OnClickListener onClickRefresh){
        if(mContentLoadingView == null)  mContentLoadingView = new ContentLoadingView(this);
        // Here the failure state is set before attaching, whereas addContentLoadingView attaches
        // first and then sets loading.
        mContentLoadingView.setContentViewLoadFail(error, onClickRefresh);
        if(mContentLoadingView.getParent() != mContentView){
            mContentView.addView(mContentLoadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        }
        return mContentLoadingView;
    }

    public void removeContentLoadingView(){
        // Removal happens only while isShowLoading() returns true; otherwise the overlay stays in
        // the frame.
        if(mContentLoadingView != null && mContentLoadingView.isShowLoading()){
            mContentView.removeView(mContentLoadingView);
        }
    }


    public View getTitleBarTxt() {
        return mTitleBar != null ? mTitleBar.getTitleTxtView() : null;
    }

    protected void addDefaultReturnAction(){
        if (mReturnAction == null) {
            // Created once; later calls only add the same action to the title bar again.
            mReturnAction = new TextAction(this, "返回", R.drawable.topbar_ic_back, 0);
            mReturnAction.setHorizontalRule(0);
            mReturnAction.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed so the listener and the double-press rule also
                    // apply to the on-screen button.
                    ActionBarActivity.this.onBackPressed();
                }
            });
        }
        if(mTitleBar != null){
            mTitleBar.addAction(mReturnAction);
        }
    }

    public void setLeftActionVisible(boolean visibility){
        if(mReturnAction != null){
            mReturnAction.setVisible(visibility);
        }
    }


    public void setDefaultReturnText(String text){
        if(mReturnAction != null){
            mReturnAction.getView().setText(text);
        }
    }

    public void setDefaultReturnAction(View.OnClickListener returnListener){
        if(mReturnAction != null){
            // Replaces the default listener, so this button no longer goes through onBackPressed.
            mReturnAction.getView().setOnClickListener(returnListener);
        }
    }

    private long lastBackTime;
    @Override
    public void onBackPressed() {
        // Two presses less than 300 ms apart skip the listener and always go back; for example,
        // presses at 1000 and 1250 ms differ by 250, which is under 300.
        boolean backDoubleClick = System.currentTimeMillis() - lastBackTime < 300;
        lastBackTime = System.currentTimeMillis();
        // A listener returning true consumes the press.
        if(backDoubleClick || !onBackBtnOrLeftBtnClick()) {
            try {
                super.onBackPressed();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean onBackBtnOrLeftBtnClick(){
        if(mOnBackPressed != null)
            return mOnBackPressed.onBackBtnPressed();
        return false;
    }

    /**
     * 返回键监听器
     */
    public interface BackButtonPressListener{
        boolean onBackBtnPressed();
    }
    public void setOnBackPressed(BackButtonPressListener onBackPressed) {
        this.mOnBackPressed = onBackPressed;
    }

    /**
     * 设置actionbar的进度
     */
    public void setTitleProgress(float progress){
        // The argument is a percentage scaled to the bar's max: with max 1000, 42.5 gives 425.
        int progressInt = (int) (progress*mProgressBar.getMax()/100);
        mProgressBar.setProgress(progressInt);
        // Values strictly between 0 and max show the bar; 0 or full resets it to 0 and hides it,
        // so reaching 100 hides the bar rather than showing it full.
        if(progressInt>0&&progressInt<mProgressBar.getMax()){
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置actionbar的进度, 进度条慢慢移动到目标
     * @param aimProgress 目标进度
     */
    public void setTitleProgressSmooth(final int aimProgress) {
        // Cancels a running smooth animation before the current progress is read.
        mProgressBar.clearAnimation();
        // Converts the current value back to a percentage so it can be compared with aimProgress.
        final float startProgress = mProgressBar.getProgress() * 100f / mProgressBar.getMax();
        // There is no backward animation: a lower or equal target just reapplies the current
        // value.
        if(startProgress >= aimProgress){
            setTitleProgress(startProgress);
            return;
        }
        // A target of 100 or more completes at once, which hides the bar.
        if(aimProgress >= 100){
            setTitleProgress(100);
            return;
        }
        Animation animation = new Animation() {
            // From 20 to 80 the increase is 60, so at interpolated time 0.5 the progress becomes
            // 0.5 * 60 + 20 = 50.
            float increase = aimProgress - startProgress;
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTitleProgress(interpolatedTime * increase + startProgress);
            }
        };
        animation.setInterpolator(new DecelerateInterpolator(1));
        animation.setDuration(2000);
        animation.setFillAfter(true);
        mProgressBar.startAnimation(animation);
    }

    public void setTitleAndCompoundDrawable(CharSequence title, int textCompoundDrawable, int textCompoundPadding) {
        if(mTitleBar != null) {
            mTitleBar.setTitleAndCompoundDrawable(title, textCompoundDrawable, textCompoundPadding);
        }
    }
}
