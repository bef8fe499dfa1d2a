/*
 * Saves a new service target URL typed into a dialog for a history item. On a tap it trims the
 * input and rejects an empty value, or one not starting with "http", with a toast while keeping
 * the dialog open. When the value differs from the item's description, it posts the change to the
 * server, reacts to a successful reply, saves the item locally and to its file, then dismisses the
 * dialog. An unchanged valid value just closes the dialog.
 */
package com.eldazo.scanner.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.util.HistoryItem;
import com.eldazo.scanner.common.util.HistorySaveTask;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.controller.WebViewActivity;
import com.eldazo.scanner.model.ApiResponse;

import java.util.HashMap;

public class ServiceTargetClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Context context;
    private final Dialog dialog;
    private final EditText urlInput;
    private HistoryItem historyItem;
    private boolean openInWebView = false;

    public ServiceTargetClickListener(Activity activity, Context context, Dialog dialog, EditText urlInput, HistoryItem historyItem, boolean openInWebView) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
        this.urlInput = urlInput;
        this.historyItem = historyItem;
        this.openInWebView = openInWebView;
    }

    @Override
    public void onClick(View v) {
        String newServiceTarget = StringUtil.trimSafe(urlInput.getText().toString());
        // An input that is empty after trimming leaves the dialog open so the user can correct it.
        if (newServiceTarget.equals("")) {
            Toast.makeText(activity, activity.getString(R.string.sc_service_target_chnage), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (newServiceTarget.toLowerCase().startsWith("http")) {
                if (!StringUtil.trimSafe(historyItem.description).equals(newServiceTarget)) {
                    // The description is updated before the server call, so the local save below
                    // stores the new target even when the server does not confirm it.
                    historyItem.description = newServiceTarget;
                    // 서비스 타겟 수정은 서버에 바로 저장.
                    HashMap<String, Object> parameters = new HashMap<>();
                    parameters.put("dotId", historyItem.name);
                    // Title and summary are sent only when they are non-blank after trimming.
                    if (!StringUtil.trimSafe(historyItem.title).equals("")) parameters.put("dotTitle", StringUtil.trimSafe(historyItem.title));
                    if (!StringUtil.trimSafe(historyItem.summary).equals("")) parameters.put("dotDesc", StringUtil.trimSafe(historyItem.summary));
                    parameters.put("serviceTarget", newServiceTarget);
                    parameters.put("cmpnyCd", "MSCO");

                    String url = "https://scanner.example/scanmmanager/api/dot/modifyCmpnyServiceTarget";

                    ScannerApi api = new ScannerApi(activity, context);
                    // The call returns its response directly here; a null result skips both the
                    // web reload and the toast.
                    ApiResponse response = api.queryData(url, parameters);

                    // 서버 반영이 성공하면
                    if (response != null) {
                        String status = response.getInfo().getStatus();
                        int code = response.getInfo().getCount();

                        // Success requires status "S" together with a count of exactly 1; any
                        // other pair shows nothing.
                        if (status.equals("S") && code == 1) {
                            // With openInWebView the context must be a WebViewActivity, whose web
                            // view loads the new target at once; otherwise a completion toast
                            // appears.
                            if (openInWebView) {
                                ((WebViewActivity) context).webView.loadUrl(newServiceTarget);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.sc_edit_complete), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Runs whether or not the server accepted the change: saveRow stores the row
                    // through the context, and HistorySaveTask writes the item to its file under
                    // the app's files directory.
                    historyItem.saveRow(context);
                    (new HistorySaveTask(historyItem, true, null, null, activity.getFilesDir(), historyItem.fileName)).execute();

                }

                // Reached only for a valid http value, whether it changed or not.
                dialog.dismiss();
            } else {
                Toast.makeText(activity, activity.getString(R.string.sc_service_target_not_valid), Toast.LENGTH_SHORT).show();
                return;
            }
        }

    }
}
