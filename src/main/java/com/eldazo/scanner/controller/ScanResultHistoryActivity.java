/*
 * Shows the saved scan history as a list and reopens an entry's content. onResume calls
 * loadHistory, which reads DOT_SCAN_HISTORY rows through ScannerApi into historyItems, the list
 * HistoryAdapter was given in onCreate, and then notifies the adapter. Delete mode is a second
 * screen state: enterDeleteMode sets each item's marked flag, toggleAllChecked flips every item's
 * locked flag, and exitDeleteMode clears both. While deleteMode is true, onResume skips reloading
 * and the back key leaves the mode instead of closing the screen. moveToView turns one item into
 * an Intent, chosen first by category and then by content type.
 */
package com.eldazo.scanner.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.adapter.HistoryAdapter;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.common.widget.ConfirmDialog;
import com.eldazo.scanner.common.widget.ServiceTargetClickListener;
import com.eldazo.scanner.controller.fingerprint.FingerPrintActivity;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.model.UpperUnderscoreMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 스캔 결과 이력 화면을 담당하는 액티비티.
 * 저장된 스캔 이력을 조회하여 목록으로 표시한다.
 * 개별 이력은 재실행, 삭제(단일/전체) 기능을 제공한다.
 */
public class ScanResultHistoryActivity extends BaseActivity {
    ConfirmDialog confirmDialog;
    private FirebaseAnalytics analytics;
    Context context = null;

    /**
     * Passed to HistoryAdapter in onCreate; loadHistory refills this same instance with clear and
     * add rather than assigning a new list, then calls notifyDataSetChanged.
     */
    List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
    HistoryAdapter adapter = null;
    private ListView historyList = null;

    ImageButton deleteButton = null;
    ImageButton allCheckBoxButton = null;
    private ImageButton backButton = null;
    private LinearLayout allCheckBoxLayout = null;
    View.OnClickListener confirmListener = new DeleteConfirmClickListener(this);
    View.OnClickListener cancelListener = new DismissDialogClickListener(this);

    /**
     * True between enterDeleteMode and exitDeleteMode; onResume and onBackPressed both branch on
     * it.
     */
    boolean deleteMode = false;
    /**
     * State of the select-all box; toggleAllChecked flips it and exitDeleteMode resets it to
     * false.
     */
    boolean allChecked = false;

    /**
     * Per-position open count for TOGGLE items, keyed by the item's parsed dotSeq, so items that
     * share a position share a counter; loadHistory does not reset it, so counts last for the life
     * of this activity instance.
     */
    private HashMap<Integer, Integer> toggleCounts = new HashMap<Integer, Integer>();

    //페이오프 실행
    void moveToView(HistoryItem item) {

        // Any exception in picking the branch or in startActivity is caught below and only logged,
        // so a tap on an entry that fails does nothing visible.
        try {
            String type = item.type;
            String category = item.category;
            String resourceUrl = item.code;    // fileConnectUri
            String mode = item.mode;
            String fileName = item.fileName;
            // Integer.parseInt throws on a null or non-numeric dotSeq, which ends the whole method
            // through the catch before any branch runs.
            int position = Integer.parseInt(item.position);

            Intent intent;
            // Category is tested before content type, so a TOGGLE or LANG_BRANCH item always opens
            // the web view whatever its contentTy.
            if (StringUtil.trimSafe(category).equals("TOGGLE")) {
                // StringTokenizer treats "|%|" as a set of delimiter characters ('|' and '%'), not
                // as one separator string; for example "a|%|b" yields the tokens a and b.
                StringTokenizer st = new StringTokenizer(resourceUrl, "|%|");
                // For a position not yet opened, get returns null and String.valueOf turns it into
                // the text "null", which parseIntSafe then has to convert.
                int count = StringUtil.parseIntSafe(String.valueOf(toggleCounts.get(position)));

                String url = CommonUtil.getRandomToken(count, st);
                // Storing count + 1 means the next tap on the same position passes the next count
                // to getRandomToken.
                toggleCounts.put(position, (count + 1));

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", item.title);
                intent.putExtra("dotSeq", position);
                intent.putExtra("displayOrientation", mode);
                intent.putExtra("fileName", fileName);

            } else if (StringUtil.trimSafe(category).equals("LANG_BRANCH")) {
                // 현재 단말의 언어 코드로 치환한다.
                String langCountry = CommonUtil.getCurrentLanguageNew(context);

                // replaceAll takes "ko" as a regular expression and swaps every occurrence in the
                // path, e.g. ".../ko/page.html" with "en" becomes ".../en/page.html".
                String langUrl = item.description.replaceAll("ko", langCountry);

                String url;
                // The localized path is used only when a file exists there; otherwise the
                // unchanged description is opened, which also covers values that name no local
                // file.
                if (new File(langUrl).exists()) {
                    url = langUrl;
                } else {
                    url = item.description;
                }

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", item.title);
                intent.putExtra("dotSeq", position);
                intent.putExtra("displayOrientation", mode);
                intent.putExtra("fileName", fileName);

            } else if (type.equals("HTML")) {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", item.description);
                intent.putExtra("title", item.title);
                intent.putExtra("dotSeq", position);
                intent.putExtra("displayOrientation", mode);
                intent.putExtra("fileName", fileName);

            } else if (type.equals("MP3") || type.equals("MP4")) {
                // Media items get only url and title; orientation, position and file name are not
                // passed to the player.
                intent = new Intent(context, MediaPlayerActivity.class);
                intent.putExtra("url", item.description);
                intent.putExtra("title", item.title);

            } else if (type.equals("BLUETOOTH")) {
                // Opens the system Bluetooth settings screen; none of the item's fields are used.
                intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);

            } else if (type.equals("SCHEME_URL")) {
                if (CommonUtil.isLauncherScreen(context, resourceUrl)) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(resourceUrl);
                } else {
                    String packageName = "market://details?id=" + resourceUrl;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                }

            } else if (type.equals("FINGER_PRINT")) {
                // For fingerprint items the code field carries the user name instead of a URL.
                String userName = item.code;
                intent = new Intent(context, FingerPrintActivity.class);
                intent.putExtra("userName", userName);

            } else {
                // Any other content type is handled the same way as HTML and opened in the web
                // view.
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", item.description);
                intent.putExtra("title", item.title);
                intent.putExtra("dotSeq", position);
                intent.putExtra("displayOrientation", mode);
                intent.putExtra("fileName", fileName);
            }

            startActivity(intent);

        } catch (Exception e) {
            Log.e("ScanResultHistoryAct", "Payoff Error: Unable to launch payoff content.");
        }
    }

    /**
     * 삭제영역에서 전체선택,해제 버튼을 눌렀을때와 삭제 아이콘을 표출 및 감춤 조정
     */
    final void toggleAllChecked() {
        ImageButton delBtn = this.deleteButton;
        // Sets every item's locked flag to the new state and shows the delete button only in the
        // checked state; the adapter is notified at the end so the rows redraw.
        if (allChecked) {
            allCheckBoxButton.setImageResource(R.drawable.check_box_off);
            allChecked = false;
            for (int i = 0; i < historyItems.size(); i++) {
                HistoryItem item = historyItems.get(i);
                item.locked = false;
            }
            delBtn.setVisibility(View.INVISIBLE);
        } else {
            allCheckBoxButton.setImageResource(R.drawable.check_box_on);
            allChecked = true;
            for (int i = 0; i < historyItems.size(); i++) {
                HistoryItem item = historyItems.get(i);
                item.locked = true;
            }
            delBtn.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds historyItems from DOT_SCAN_HISTORY through ScannerApi with an empty parameter map,
     * then switches the empty-list layout and refreshes the adapter.
     */
    final void loadHistory() {
        // Cleared first so a reload on each resume does not append copies of rows already in the
        // list.
        historyItems.clear();
        ScannerApi helper = new ScannerApi(activity, context);
        Map<String, String> paramMap = new HashMap<String, String>();
        // A null result is handled like zero rows: the list stays empty and the empty-state layout
        // is shown.
        List<UpperUnderscoreMap> rows = helper.queryRows("DOT_SCAN_HISTORY", paramMap);
        // 조회된 데이터로 History 정보를 구성한다. (최신 항목이 먼저 오도록 역순)
        if (rows != null) {
            // Rows [A, B, C] become the list [C, B, A].
            for(int i = (rows.size()-1); i >= 0; i--) {
                HistoryItem item = new HistoryItem();
                item.historySeq = rows.get(i).getString("hSeq");
                item.name = rows.get(i).getString("dotId");
                item.category = rows.get(i).getString("actionTy");
                // An empty thumbnail string leaves item.thumbnail unset; otherwise the text is
                // Base64-decoded without line wraps and then decoded as a bitmap, and
                // BitmapFactory returns null for bytes it cannot read.
                if (!rows.get(i).getString("thumbnail").equals("")) {
                    byte[] byteArray = Base64.decode(rows.get(i).getString("thumbnail"), Base64.NO_WRAP);
                    item.thumbnail = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
                item.description = rows.get(i).getString("serviceTarget");
                item.type = rows.get(i).getString("contentTy");
                item.mode = rows.get(i).getString("displayOrientation");
                // dotSeq stays text here; moveToView parses it to an int only when the item is
                // opened.
                item.position = rows.get(i).getString("dotSeq");
                // fileConnectUri goes into code, which moveToView reads as the TOGGLE URL list,
                // the SCHEME_URL package name or the fingerprint user name, depending on the item.
                item.code = rows.get(i).getString("fileConnectUri");
                item.fileName = rows.get(i).getString("fileName");
                item.syncFlag = rows.get(i).getString("readYn");
                // scanDate is stored in memo and dotDesc in summary.
                item.memo = rows.get(i).getString("scanDate");
                item.summary = rows.get(i).getString("dotDesc");
                item.title = rows.get(i).getString("dotTitle");

                historyItems.add(item);
            }
        }

        final LinearLayout noHistoryLayout = (LinearLayout) findViewById(R.id.noHistoryList);
        if (historyItems.size() == 0) {
            // An empty result hides the delete button; a non-empty one leaves its visibility
            // unchanged.
            deleteButton.setVisibility(View.INVISIBLE);
            noHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            noHistoryLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged(); // 리스트뷰 갱신
    }

    /**
     * 삭제영역 진입시 버튼 처리 및 레이아웃 구성변경
     */
    final void enterDeleteMode() {
        backButton.setVisibility(View.GONE);
        allCheckBoxLayout.setVisibility(View.VISIBLE);
        // The delete button starts hidden in delete mode; toggleAllChecked shows it when the
        // select-all box is turned on.
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setImageResource(R.drawable.btn_trash_can_on);
        // Every item gets marked set and locked cleared, so the rows enter the mode with no lock
        // flags left over.
        for (int i = 0; i < historyItems.size(); i++) {
            HistoryItem item = historyItems.get(i);
            item.marked = true;
            item.locked = false;
        }
        adapter.notifyDataSetChanged();
        // While this is true onResume does not reload, so the marked and locked flags survive a
        // pause and resume.
        this.deleteMode = true;
    }

    /**
     * 삭제버튼 사용 후 버튼 디폴트 처리
     */
    final void exitDeleteMode() {
        // Restores the normal header: delete button visible with the plain trash icon, back button
        // shown, and the select-all area hidden and unchecked.
        deleteButton.setVisibility(View.VISIBLE);
        deleteMode = false;
        backButton.setVisibility(View.VISIBLE);
        allCheckBoxLayout.setVisibility(View.INVISIBLE);
        deleteButton.setImageResource(R.drawable.btn_trash_can);
        allCheckBoxButton.setImageResource(R.drawable.check_box_off);
        allChecked = false;

        // Clears both flags on every item so no row keeps a delete-mode state after leaving the
        // mode.
        for (int i = 0; i < historyItems.size(); i++) {
            HistoryItem item = historyItems.get(i);
            item.marked = false;
            item.locked = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a dialog that cannot be cancelled by touching outside or pressing back, with its text
     * field prefilled from the item's description (serviceTarget).
     */
    public void showUrlEditPrompt(final HistoryItem item) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View promptsView = inflater.inflate(R.layout.url_edit_prompt, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        EditText url = (EditText) promptsView.findViewById(R.id.actionUrl);
        url.setText(item.description);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new UrlEditOkListener(this))
                .setNegativeButton("Cancel",
                        new DialogCancelClickListener(this));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // getButton is called only after show, because AlertDialog creates its buttons when it is
        // shown.
        alertDialog.show();
        final Button okButton = alertDialog.getButton(
                AlertDialog.BUTTON_POSITIVE);
        // Setting a View.OnClickListener on the button after show replaces the dialog's own click
        // handling, so UrlEditOkListener does not run on OK and the dialog does not dismiss by
        // itself; ServiceTargetClickListener receives the dialog, the field and the item.
        okButton.setOnClickListener(new ServiceTargetClickListener(activity, context, alertDialog, url, item, false));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode; only outside that mode does it close the activity.
        if (deleteMode) {
            exitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and context both point to this instance; moveToView, loadHistory and
        // showUrlEditPrompt pass them on.
        activity = this;
        context = this;

        setContentView(R.layout.scan_history_main);
        initCommonViews();

        try {
            // The IllegalStateException is swallowed so a platform that refuses the orientation
            // request does not stop onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new HistoryBackClickListener(this));

        historyList = (ListView) findViewById(R.id.scanHistoryList);
        // The adapter receives the historyItems list created at field initialization; it is still
        // empty here and loadHistory fills it in onResume.
        adapter = new HistoryAdapter(this, this, historyItems);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));

        //전체삭제 영역의 버튼을 눌렀을 경우 처리
        deleteButton = (ImageButton) findViewById(R.id.scanDelete);
        // deleteButton, allCheckBoxLayout and allCheckBoxButton are looked up here, before the
        // first onResume whose loadHistory call uses deleteButton.
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // 삭제 및 선택 영역 추가
        allCheckBoxLayout = (LinearLayout) findViewById(R.id.allCheckBoxLayout);
        allCheckBoxLayout.setOnClickListener(new AllCheckBoxLayoutClickListener(this));

        allCheckBoxButton = (ImageButton) findViewById(R.id.btnAllCheckBox);
        allCheckBoxButton.setOnClickListener(new AllCheckBoxClickListener(this));

        this.analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logAppStart(analytics, "ScanResultHistoryAct");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipping the reload in delete mode keeps the current items and their marked and locked
        // flags, which a reload would replace with fresh items.
        if (!deleteMode) {
            loadHistory();
        }
    }
}
