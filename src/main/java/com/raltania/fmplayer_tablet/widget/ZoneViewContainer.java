/*
 * A FrameLayout that layers a background image and colour, a LimitZoneViewFlipper, a loading
 * layout, a content-name label and a collapsible playlist, and wires them together in initView.
 * The flipper reports its widget list and current position through a content-show listener, which
 * refills the playlist adapter, sizes and scrolls the list, and refreshes the label. Tapping a
 * playlist row asks the flipper to jump to that widget and then collapses the overlay. The
 * contentShown flag pairs showContentName with hideContentName, and the container forwards resize,
 * navigation and onResume/onPause calls to the flipper.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.adapter.PlayingProgramlistRecyclerViewAdapter;
import com.raltania.fmplayer_tablet.obj.WidgetData;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ZoneViewContainer extends FrameLayout{


    private Context context;
    private LimitZoneViewFlipper zoneFlipper;
    private LoadingLayout loadingView;
    private SimpleDraweeView bgImage;
    /**
     * The last photo and colour are kept so checkBgAndColor can apply them again later.
     */
    private String bgPhoto;
    private String bgColor;


    private TextView contentNameView;
    private TextView actionView;
    private ImageView barcodeView;


    private RecyclerView programListView;
    private LinearLayout programListContainer;
    private ImageView playlistMenuIcon;
    private FrameLayout playlistMenuButton;




    /**
     * True between a successful showContentName and the next hideContentName; both methods check
     * it, so repeated calls do nothing.
     */
    private boolean contentShown;
    private Handler handler = new Handler();

    /**
     * Clears and hides the name label when run; any post of it to handler is cancelled in
     * onDetachedFromWindow.
     */
    Runnable hideNameTask = new Runnable() {
        @Override
        public void run() {
            contentNameView.setText("");
            contentNameView.setVisibility(GONE);
        }
    };

    public ZoneViewContainer(Context context) {
        super(context);
        initView(context);
    }

    public ZoneViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoneViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    PlayingProgramlistRecyclerViewAdapter adapter;
    RecyclerView.LayoutManager layoutManager;


    /**
     * Called from every constructor; all the other methods rely on the views looked up here, so
     * they must not run before it.
     */
    private void initView(Context context){
        this.context = context;

        // Inflating with attachToRoot true makes the layout's views children of this container,
        // which is why findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.zone_view_container, this, true);
        bgImage = (SimpleDraweeView) findViewById(R.id.imageView);
        zoneFlipper = (LimitZoneViewFlipper) findViewById(R.id.limitZoneViewFlipper);
        loadingView = (LoadingLayout) findViewById(R.id.loadingLayout);
        programListView = (RecyclerView) findViewById(R.id.list_vertical);
        programListContainer = (LinearLayout) findViewById(R.id.ll_listview);
        zoneFlipper.setLoadingLayout(loadingView);
        // The flipper gets the loading layout, the action views and a back-reference to this
        // container.
        zoneFlipper.setZoneViewContainer(this);
        contentNameView = (TextView) findViewById(R.id.tvContentName);
        actionView = (TextView) findViewById(R.id.tvAction);
        barcodeView = (ImageView) findViewById(R.id.ivBarcode);
        zoneFlipper.setActionView(actionView, barcodeView);


        playlistMenuIcon = (ImageView) findViewById(R.id.iv_playlist_menu);
        playlistMenuButton = (FrameLayout) findViewById(R.id.fl_playlist_menu);

        // The adapter starts with null data and is filled by the content-show listener.
        adapter = new PlayingProgramlistRecyclerViewAdapter(context , null);
        layoutManager = new LinearLayoutManager(context);
        programListView.setLayoutManager(layoutManager);
        programListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PlayingProgramlistRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                WidgetData widgetData = adapter.getItem(position);
                // A null item means nothing is selected, so the flipper and overlay are left as
                // they are.
                if (widgetData != null) {
                    zoneFlipper.setPositionToDisplay(widgetData);
                    hideContentName();
                }
            }
        });

        zoneFlipper.setContentShowListener(new LimitZoneViewFlipper.ContentShowListener() {
            @Override
            public void onContentShowListener(List<WidgetData> widgets, WidgetData currentWidget, int currentWidgetPosition) {
                // The adapter is updated even for a null or empty list; resizing and scrolling
                // happen only when the position indexes into the list.
                adapter.setData(widgets , currentWidgetPosition);
                if(widgets != null && widgets.size() > 0) {
                    if(currentWidgetPosition < widgets.size() && currentWidgetPosition >= 0) {
                        // long lists get a fixed height, short ones wrap their content
                        if(widgets.size() > 8) {
                            // Copying the current params keeps the width and any margins, so only
                            // the height changes.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(programListView.getLayoutParams());
                            lp.height = context.getResources().getDimensionPixelOffset(R.dimen.playing_program_list_height);
                            programListView.setLayoutParams(lp);
                        } else {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(programListView.getLayoutParams());
                            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            programListView.setLayoutParams(lp);
                        }

                        programListView.scrollToPosition(currentWidgetPosition);

                    }
                }
               // The label is refreshed only while it is visible, so a hidden label keeps its
               // cleared text.
               if(currentWidget!=null && contentNameView.getVisibility()==VISIBLE){
                   contentNameView.setText(currentWidget.name);
               }
            }
        });

        playlistMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the list is handed to the flipper, while hiding it only hides the
                // RecyclerView and leaves its container visible.
                if(programListView.getVisibility() != VISIBLE){
                    zoneFlipper.showPlayingProgram(programListContainer, programListView, adapter);
                }else {
                    programListView.setVisibility(GONE);
                }
            }
        });
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The flipper and loading view share one new FrameLayout params object with the same width
        // and height, so they match the container's size.
        LayoutParams flp = new LayoutParams(params.width,params.height);
        zoneFlipper.setLayoutParams(flp);
        loadingView.setLayoutParams(flp);
    }

    public LimitZoneViewFlipper getLimitZoneViewFlipper() {
        return zoneFlipper;
    }


    public void setBgPhotoAndColor(String photo, String color){
        bgPhoto= photo; bgColor=color;
        setBgPhoto(photo);
        setBgColor(color);
        // The loading view is flagged to show only when both values are empty; for example, a null
        // photo with the colour "#000000" gives false.
        boolean needToShow = TextUtils.isEmpty(photo) && TextUtils.isEmpty(color);
        loadingView.setNeedToShow(needToShow);
    }

    private void setBgPhoto(String photo){
        if(!TextUtils.isEmpty(photo)){
            // The resize target comes from the layout params, so they must already be set, and
            // MATCH_PARENT or WRAP_CONTENT pass through as negative values.
            int width = getLayoutParams().width;
            int height = getLayoutParams().height;
            FrescoUtil.loadImageWithResize(getContext(), bgImage, photo, width, height);
        }else {
            FrescoUtil.setTransparentImage(bgImage);
        }
    }

    private void setBgColor(String color){
        if(!TextUtils.isEmpty(color)){
            try {
                // An unparsable colour string throws inside the try, and the background is left as
                // it was.
                setBackgroundColor(Color.parseColor(color));
            }catch (Exception e){}
        }else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }


    /**
     * Applies the stored photo and colour again, including the loading-view flag.
     */
    public void checkBgAndColor(){
        setBgPhotoAndColor(bgPhoto,bgColor);
    }



    public void showNext(){
        // With zero or one item there is nothing to flip to, so the call is skipped.
        if(zoneFlipper.dataSizeGreatThanOne())
            zoneFlipper.showNext();
    }

    public void showPrevious(){
        if(zoneFlipper.dataSizeGreatThanOne())
            zoneFlipper.showPrevious();
    }

    public boolean isContentShown() {
        return contentShown;
    }

    public void switchContentShown(){
        if(contentShown){
            hideContentName();
        }else {
            showContentName();
        }
    }

    public void showContentName(){
        if(!contentShown){
            // Without current zone data nothing is shown and contentShown stays false.
            ZoneData currentZoneData = zoneFlipper.getCurrentZoneData();
            if(currentZoneData!=null){
                // An empty name leaves the label hidden, but the playlist container is still
                // shown.
                if(!TextUtils.isEmpty(currentZoneData.name)){
                    contentNameView.setText(currentZoneData.name);
                    contentNameView.setVisibility(VISIBLE);
                }
                programListContainer.setVisibility(VISIBLE);// 显示当前zone播放列表
                contentShown = true;
            }
        }
    }


    public void hideContentName(){
        if(contentShown){
            contentNameView.setVisibility(GONE);
            programListContainer.setVisibility(GONE);// 播放列表也一起隐藏
            // The list itself is hidden as well, so the next showContentName shows only the
            // container until the menu button opens the list.
            programListView.setVisibility(GONE);// 播放列表也一起隐藏
            contentShown=false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending hideNameTask so it does not touch the label after the view leaves
        // the window.
        handler.removeCallbacks(hideNameTask);
    }

    public String getCurrentContentId(){
        return zoneFlipper.getCurrentContentId();
    }

    public ZoneData getCurrentZoneData(){
        return zoneFlipper.getCurrentZoneData();
    }

    /**
     * Resume and pause are passed straight to the flipper, which is left to handle them.
     */
    public void onResume(){
        zoneFlipper.onResume();
    }

    public void onPause(){
        zoneFlipper.onPause();
    }
}
