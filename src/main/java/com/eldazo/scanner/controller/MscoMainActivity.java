/*
 * Main screen with user and admin scan buttons, a menu button, and up to five link buttons whose
 * visibility, description image and URLs depend on the current language. A language string
 * containing "zh" shows the brand and shopping buttons, an exact "ko" shows shopping and three
 * social buttons, and every other value shows the three social buttons. The URL fields are
 * package-visible and are set only in onCreate, alongside the per-button listener classes that are
 * given this activity. The admin scan button is shown only while the isMscoAdmin preference is
 * true, and this is checked again on every onResume. Back is handled in two steps: the first press
 * shows a toast and sets backPressedOnce, and a later press while the flag is still set exits.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

import java.util.TimerTask;

/**
 * @ClassName MscoMainActivity
 * @Description 활동
 */

public class MscoMainActivity extends Activity {
    final Activity activity = this;
    Context context = null;
    /**
     * Set by the first back press; ActivityFlagResetTask is posted 2000 ms later with this
     * activity.
     */
    boolean backPressedOnce = false;                                // finish trigger
    private ImageButton menuButton = null;                          // Menu Button
    private Button scanUserButton = null;                         // User scan Button
    private Button scanAdminButton = null;                          // Admin scan Button
    private ImageView descImage = null;                         // Main Desc Image
    // Middle buttons
    private ImageButton brandButton = null;
    private ImageButton shoppingButton = null;
    private ImageButton instagramButton = null;
    private ImageButton facebookButton = null;
    private ImageButton youtubeButton = null;

    // Language link
    String brandUrl = "";
    String shoppingUrl = "";
    String instagramUrl = "";
    String facebookUrl = "";
    String youtubeUrl = "";

    /*
     * finish 작업 관리 Task
     */
    private boolean handleBackPress(){
        // 첫 backPress 인경우 종료 멘트 출력
        if( !backPressedOnce ) {
            Toast.makeText( this, R.string.finishApp, Toast.LENGTH_SHORT ).show();
            backPressedOnce = true;
            TimerTask timeoutChecker = new ActivityFlagResetTask(this);
            new Handler().postDelayed(timeoutChecker, 2000);
        } else {
            // 두번째 backPress 인경우 앱 종료
            overridePendingTransition(0, android.R.anim.fade_out);
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }

        // onKeyDown ignores this return value and always consumes the back key.
        return false;
    }

    protected void refreshLayout() {
        // Admin Status
        boolean isAdmin = CommonUtil.getPrefBoolean(context, "isMscoAdmin", false);
        if(scanAdminButton != null) {
            if(isAdmin) {
                scanAdminButton.setVisibility(View.VISIBLE);
            } else {
                scanAdminButton.setVisibility(View.GONE);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Sets firstInputUserInfo to true every time this screen is created.
        CommonUtil.setPrefBoolean(context, "firstInputUserInfo", true);
        setContentView(R.layout.msco_main);
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }

        // More Menu 버튼
        this.menuButton = this.findViewById(R.id.btn_menu);
        if(this.menuButton!=null) {
            this.menuButton.setOnClickListener(new MoreMenuClickListener(this));
        }
        // Scan - User button
        this.scanUserButton = this.findViewById(R.id.btn_scan_user);
        if(this.scanUserButton!=null) {
            this.scanUserButton.setOnClickListener(new ScanUserLauncher(this));
        }
        // Scan - Admin button
        this.scanAdminButton = this.findViewById(R.id.btn_scan_admin);
        if(this.scanAdminButton!=null){
            this.scanAdminButton.setOnClickListener(new ScanAdminLauncher(this));
        }
        // Desc Image
        this.descImage = this.findViewById(R.id.img_main_desc);// 설명 이미지
        // Middle buttons
        this.brandButton = this.findViewById(R.id.btn_main_brand); // 브랜드
        if(this.brandButton != null){
            this.brandButton.setOnClickListener(new MainBrandLinkListener(this));
        }
        this.shoppingButton = this.findViewById(R.id.btn_main_shopping); // 샹핑몰
        if(this.shoppingButton != null){
            this.shoppingButton.setOnClickListener(new MainShoppingLinkListener(this));
        }
        this.instagramButton = this.findViewById(R.id.btn_main_instargram); // 인스타그램
        if(this.instagramButton != null){
            this.instagramButton.setOnClickListener(new MainInstagramLinkListener(this));
        }
        this.facebookButton = this.findViewById(R.id.btn_main_facebook); // 페이스북
        if(this.facebookButton != null){
            this.facebookButton.setOnClickListener(new MainFacebookLinkListener(this));
        }
        this.youtubeButton = this.findViewById(R.id.btn_main_youtube); // 유투브
        if(this.youtubeButton != null){
            this.youtubeButton.setOnClickListener(new MainYoutubeLinkListener(this));
        }
        // Language
        String lang = CommonUtil.getCurrentLanguageNew(context);
        // Chinese
        if(lang.indexOf("zh") > -1) {
            // Description
            this.descImage.setImageResource(R.drawable.msco_main_img_cn);
            // 버튼 visible 제어
            this.brandButton.setVisibility(View.VISIBLE);
            // Chinese shows only brand and shopping, so only those two URLs are filled.
            this.shoppingButton.setVisibility(View.VISIBLE);
            this.instagramButton.setVisibility(View.GONE);
            this.facebookButton.setVisibility(View.GONE);
            this.youtubeButton.setVisibility(View.GONE);
            // 링크 설정
            brandUrl = "https://www.xiaohongshu.com/user/profile/000000000000000000000001?xhsshare=CopyLink&appuid=000000000000000000000002&apptime=1559280621";
            shoppingUrl = "https://www.xiaohongshu.com/page/brands/000000000000000000000003?naviStartedAt=1559280681132&naviFrom=fantasy-goods-detail-rn&naviHidden=yes&tab=goods&goodsId=000000000000000000000004&page_source=goods_detail.click_brand_hashtag&xhs_g_s=0001&ssid=Xb00000session.0000000000000000000&platform=iOS&xhsshare=CopyLink&appuid=000000000000000000000002&apptime=1559280689";
            instagramUrl = "";
            facebookUrl = "";
            youtubeUrl = "";
        // Korean
        } else if (lang.equals("ko")){
            // Description
            this.descImage.setImageResource(R.drawable.msco_main_img_ko);
            // 버튼 visible 제어
            this.brandButton.setVisibility(View.GONE);
            // Korean hides the brand button and fills the other four URLs. The match is exact, so
            // "ko-KR" would fall through to the default branch.
            this.shoppingButton.setVisibility(View.VISIBLE);
            this.instagramButton.setVisibility(View.VISIBLE);
            this.facebookButton.setVisibility(View.VISIBLE);
            this.youtubeButton.setVisibility(View.VISIBLE);
            // 링크 설정
            brandUrl = "";
            shoppingUrl = "http://www.shop.example/";
            instagramUrl = "https://www.instagram.com/sample_brand_account/";
            facebookUrl = "https://www.facebook.com/samplebrandpage/";
            youtubeUrl = "https://www.youtube.com/channel/UCexamplechannel0000000";
        // Default(English)
        } else {
            // Description
            this.descImage.setImageResource(R.drawable.msco_main_img_en);
            // 버튼 visible 제어
            this.brandButton.setVisibility(View.GONE);
            // The default branch shows only the three social buttons, so brand and shopping stay
            // empty.
            this.shoppingButton.setVisibility(View.GONE);
            this.instagramButton.setVisibility(View.VISIBLE);
            this.facebookButton.setVisibility(View.VISIBLE);
            this.youtubeButton.setVisibility(View.VISIBLE);
            // 링크 설정
            brandUrl = "";
            shoppingUrl = "";
            instagramUrl = "https://www.instagram.com/sample_brand_account/";
            facebookUrl = "https://www.facebook.com/samplebrandpage/";
            youtubeUrl = "https://www.youtube.com/channel/UCexamplechannel0000000";
        }

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        switch( keyCode ){
            // Back is always consumed here; handleBackPress decides between warning and exiting.
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the admin flag so a change made on another screen shows up on return.
        this.refreshLayout();
    }
}
