/*
 * Portrait screen that takes a passcode, hashes it and checks it with a server API, then records
 * admin flags in shared preferences. onCreate hands this activity to the back, submit and cancel
 * listener classes. checkPasscode clears both flags first. It sets them again only on a successful
 * reply, then opens the main screen and closes itself.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldazo.msco.R;
import com.eldazo.scanner.api.ScannerApi;
import com.eldazo.scanner.common.util.CommonUtil;
import com.eldazo.scanner.common.util.Sha256Hasher;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.model.ApiResponse;

import java.util.HashMap;

public class MscoPassCodeActivity extends Activity {
    /**
     * context and activity are both assigned this in onCreate and stay null until it runs.
     */
    private Context context = null;

    private Activity activity = null;

    private Button okButton = null;
    private Button cancelButton = null;
    private TextView passcodeText = null;
    private ImageButton backButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        setContentView(R.layout.msco_passcode_activity);

        // Any IllegalStateException from the orientation lock is ignored, so the screen still
        // opens.
        try {
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch(IllegalStateException ex){}

        backButton = (ImageButton) findViewById(R.id.btn_passcode_bak);
        if (backButton != null) {
            backButton.setOnClickListener(new PassCodeBackListener(this));
        }

        passcodeText = (TextView) findViewById(R.id.msco_passcode_txt);

        okButton = (Button) findViewById(R.id.btn_passcode_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new PassCodeSubmitListener(this));

            // The cancel button is looked up only inside the OK-button check, so if OK is missing,
            // cancel gets no listener either.
            cancelButton = (Button) findViewById(R.id.btn_passcode_cancel);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new PassCodeCancelListener(this));
            }
        }
    }

    // 서버의 인증 API
    final void checkPasscode() {
        // Any exception in the steps below is caught and logged, including one from a missing view
        // or a reply of an unexpected shape; finish() is then skipped and the screen stays open.
        try {
            // A passcode that is empty after trimming shows a toast centred and shifted 140 pixels
            // up, then returns without touching preferences or the network.
            if (StringUtil.trimSafe(passcodeText.getText().toString()).equals("")) {
                Toast toast = Toast.makeText(context, R.string.msco_passcode_desc, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, -140);
                toast.show();

                return; // 패스워드가 입력되지 않았습니다.
            }

            // Both flags are cleared before the request, so a rejected check, a null reply or a
            // failure partway through leaves them false.
            CommonUtil.setPrefBoolean(context, "isMscoAdmin", false);
            CommonUtil.setPrefBoolean(context, "isMscoAdminVip", false);

            // The untrimmed text is hashed, so leading or trailing spaces change the value sent.
            String strPw = Sha256Hasher.sha256Hex(passcodeText.getText().toString()); // 입력된 문자열은 서버와 통신하기 전에 먼저 변환
            ScannerApi api = new ScannerApi(activity, context);
            HashMap<String, Object> inputMap = new HashMap<String, Object>();
            inputMap.put("cmpnyCd", "MSCO");
            inputMap.put("passwd", strPw);

            String urlString = "https://www.scanner-service.example/scanmmanager/api/cmpny/mscoConfirmPwd";
            // The query runs on the calling thread and its reply is used at once; a null reply
            // skips the flag updates but still reaches finish().
            ApiResponse response = api.queryData(urlString, inputMap);


            if (response != null) {
                String result = response.getInfo().getStatus();

                Log.e("MscoPassCodeActivity" , ">>>>>>>>>>>>>>>>>>>>>>>>>>> apiResult : " + response.toString());

                int cnt = response.getInfo().getCount();

                // 결과 코드가 S이고 건수가 1 이상이면 인증 성공
                if (result.toUpperCase().equals("S") && cnt > 0) {

                    // userType에 따라 VIP 관리자 여부를 구분
                    String userType;
                    // The first data row of the reply supplies userType; the cast expects each row
                    // to be a map.
                    HashMap<String, Object> mapTree = (HashMap<String, Object>) response.getDataset().getData().get(0);
                    userType = StringUtil.trimSafe((String)mapTree.get("userType"));

                    CommonUtil.setPrefBoolean(context, "isMscoAdmin", true);

                    Log.e("MscoPassCodeActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>> userType : " + userType);

                    // Only the exact, case-sensitive value "VIP" after trimming sets the VIP flag.
                    if (userType.equals("VIP")) {
                        CommonUtil.setPrefBoolean(context, "isMscoAdminVip", true);
                    }

                    Intent intent = new Intent(this, MscoMainActivity.class);
                    // CLEAR_TOP brings an existing main activity to the top and closes any
                    // activities above it in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    CommonUtil.setPrefBoolean(context, "isMscoAdmin", false);
                }
            }

            finish(); // 비밀번호 인증은 본 창을 반드시 닫아주어야 한다.
        } catch (Exception e) {
            Log.e("MscoPassCodeActivity", "checkLoginInfo() : " + e.toString());
        }
    }

}
