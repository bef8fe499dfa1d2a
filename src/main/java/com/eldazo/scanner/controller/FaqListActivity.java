/*
 * Shows fifteen FAQ rows, each made of a question, an answer and an arrow bullet, and opens or
 * closes a row when it is tapped. onCreate looks up all views by id and gives each row a listener
 * class of its own. Row listeners such as FaqItem3ClickListener call onToggleStart and then
 * toggleAnswer with that row's views and number. toggleAnswer keeps the shared state in
 * expandedItems, the numbers of the rows now open, so several rows can be open at once. onCreate
 * also locks portrait orientation and reports the screen to AnalyticsLogger.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.widget.MenuCommonHeader;

import java.util.ArrayList;
import java.util.List;

public class FaqListActivity extends Activity {

  int pendingCount = 0;
  /**
   * Row containers for the fifteen FAQ entries, each taking the click that toggles its answer. The
   * question, answer and bullet fields below follow the same 01 to 15 numbering, are filled by
   * findViewById in onCreate and are null until then.
   */
  LinearLayout menu01Layout = null;
  LinearLayout menu02Layout = null;
  LinearLayout menu03Layout = null;
  LinearLayout menu04Layout = null;
  LinearLayout menu05Layout = null;
  LinearLayout menu06Layout = null;
  LinearLayout menu07Layout = null;
  LinearLayout menu08Layout = null;
  LinearLayout menu09Layout = null;
  LinearLayout menu10Layout = null;
  LinearLayout menu11Layout = null;
  LinearLayout menu12Layout = null;
  LinearLayout menu13Layout = null;
  LinearLayout menu14Layout = null;
  LinearLayout menu15Layout = null;
  TextView question01Text = null;
  TextView question02Text = null;
  TextView question03Text = null;
  TextView question04Text = null;
  TextView question05Text = null;
  TextView question06Text = null;
  TextView question07Text = null;
  TextView question08Text = null;
  TextView question09Text = null;
  TextView question10Text = null;
  TextView question11Text = null;
  TextView question12Text = null;
  TextView question13Text = null;
  TextView question14Text = null;
  TextView question15Text = null;
  TextView answer01Text = null;
  TextView answer02Text = null;
  TextView answer03Text = null;
  TextView answer04Text = null;
  TextView answer05Text = null;
  TextView answer06Text = null;
  TextView answer07Text = null;
  TextView answer08Text = null;
  TextView answer09Text = null;
  TextView answer10Text = null;
  TextView answer11Text = null;
  TextView answer12Text = null;
  TextView answer13Text = null;
  TextView answer14Text = null;
  TextView answer15Text = null;
  ImageView bullet01Image = null;
  ImageView bullet02Image = null;
  ImageView bullet03Image = null;
  ImageView bullet04Image = null;
  ImageView bullet05Image = null;
  ImageView bullet06Image = null;
  ImageView bullet07Image = null;
  ImageView bullet08Image = null;
  ImageView bullet09Image = null;
  ImageView bullet10Image = null;
  ImageView bullet11Image = null;
  ImageView bullet12Image = null;
  ImageView bullet13Image = null;
  ImageView bullet14Image = null;
  ImageView bullet15Image = null;
  /**
   * Numbers of the rows now open, stored as decimal strings such as "3" from String.valueOf, so
   * lookups compare with equals. It is created near the end of onCreate and is null before that.
   */
  List<String> expandedItems = null;
  private FirebaseAnalytics analytics;

  /**
   * Called by the row listeners just before toggleAnswer; its body is empty, so the call changes
   * nothing.
   */
  final void onToggleStart() {
  }

  /**
   * Flips one row between open and closed. If the row's number is in expandedItems, it is removed
   * and the row is marked as having been open. The row is then always reset to the closed look,
   * and only a row that was closed is restyled as open and its number added. Example: tapping row
   * 3 twice turns expandedItems from [] to ["3"] and back to [], showing the answer and then
   * hiding it.
   */
  final void toggleAnswer(TextView questionText, TextView answerText, ImageView bulletImg,
                             int number) {
    boolean isExpanded = false;
    // The loop breaks right after the remove, so the shifted indices are never read. A number is
    // stored at most once, because it is added only when it was not found.
    for (int i = 0; i < expandedItems.size(); i++) {
      if (expandedItems.get(i).equals(String.valueOf(number))) {
        expandedItems.remove(i);
        isExpanded = true;
        break;
      }
    }

    // The closed look (black question, answer GONE, down arrow) is applied every time, so closing
    // a row needs no branch of its own.
    questionText.setTextColor(Color.BLACK);
    answerText.setVisibility(View.GONE);
    bulletImg.setImageResource(R.drawable.arrow_down_off);

    // Opening shows the answer, colors the question #f77413 and switches the bullet to the up
    // arrow.
    if (!isExpanded) {
      questionText.setTextColor(Color.parseColor("#f77413"));
      answerText.setVisibility(View.VISIBLE);
      bulletImg.setImageResource(R.drawable.arrow_up_on);
      expandedItems.add(String.valueOf(number));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.faq_list);

    // An IllegalStateException from the orientation request is caught and ignored, so onCreate
    // carries on without the portrait lock.
    try {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } catch (IllegalStateException e) {
    }

    // This lookup and all later ones rely on setContentView above. Any id missing from faq_list
    // gives null, and the call that follows on it would throw.
    MenuCommonHeader menuCommonHeader = (MenuCommonHeader) findViewById(R.id.menuCommonHeader);
    menuCommonHeader.setParentActivity(this);
    menuCommonHeader.setHeadTitle(getString(R.string.menu_header_title_faq));

    // Each cast assumes its faqMenu id is a LinearLayout in faq_list; any other view type throws
    // ClassCastException.
    menu01Layout = (LinearLayout) findViewById(R.id.faqMenu01);
    menu02Layout = (LinearLayout) findViewById(R.id.faqMenu02);
    menu03Layout = (LinearLayout) findViewById(R.id.faqMenu03);
    menu04Layout = (LinearLayout) findViewById(R.id.faqMenu04);
    menu05Layout = (LinearLayout) findViewById(R.id.faqMenu05);
    menu06Layout = (LinearLayout) findViewById(R.id.faqMenu06);
    menu07Layout = (LinearLayout) findViewById(R.id.faqMenu07);
    menu08Layout = (LinearLayout) findViewById(R.id.faqMenu08);
    menu09Layout = (LinearLayout) findViewById(R.id.faqMenu09);
    menu10Layout = (LinearLayout) findViewById(R.id.faqMenu10);
    menu11Layout = (LinearLayout) findViewById(R.id.faqMenu11);
    menu12Layout = (LinearLayout) findViewById(R.id.faqMenu12);
    menu13Layout = (LinearLayout) findViewById(R.id.faqMenu13);
    menu14Layout = (LinearLayout) findViewById(R.id.faqMenu14);
    menu15Layout = (LinearLayout) findViewById(R.id.faqMenu15);

    question01Text = (TextView) findViewById(R.id.txtQuest01);
    question02Text = (TextView) findViewById(R.id.txtQuest02);
    question03Text = (TextView) findViewById(R.id.txtQuest03);
    question04Text = (TextView) findViewById(R.id.txtQuest04);
    question05Text = (TextView) findViewById(R.id.txtQuest05);
    question06Text = (TextView) findViewById(R.id.txtQuest06);
    question07Text = (TextView) findViewById(R.id.txtQuest07);
    question08Text = (TextView) findViewById(R.id.txtQuest08);
    question09Text = (TextView) findViewById(R.id.txtQuest09);
    question10Text = (TextView) findViewById(R.id.txtQuest10);
    question11Text = (TextView) findViewById(R.id.txtQuest11);
    question12Text = (TextView) findViewById(R.id.txtQuest12);
    question13Text = (TextView) findViewById(R.id.txtQuest13);
    question14Text = (TextView) findViewById(R.id.txtQuest14);
    question15Text = (TextView) findViewById(R.id.txtQuest15);

    answer01Text = (TextView) findViewById(R.id.txtAnswer01);
    answer02Text = (TextView) findViewById(R.id.txtAnswer02);
    answer03Text = (TextView) findViewById(R.id.txtAnswer03);
    answer04Text = (TextView) findViewById(R.id.txtAnswer04);
    answer05Text = (TextView) findViewById(R.id.txtAnswer05);
    answer06Text = (TextView) findViewById(R.id.txtAnswer06);
    answer07Text = (TextView) findViewById(R.id.txtAnswer07);
    answer08Text = (TextView) findViewById(R.id.txtAnswer08);
    answer09Text = (TextView) findViewById(R.id.txtAnswer09);
    answer10Text = (TextView) findViewById(R.id.txtAnswer10);
    answer11Text = (TextView) findViewById(R.id.txtAnswer11);
    answer12Text = (TextView) findViewById(R.id.txtAnswer12);
    answer13Text = (TextView) findViewById(R.id.txtAnswer13);
    answer14Text = (TextView) findViewById(R.id.txtAnswer14);
    answer15Text = (TextView) findViewById(R.id.txtAnswer15);

    bullet01Image = (ImageView) findViewById(R.id.imgBulet01);
    bullet02Image = (ImageView) findViewById(R.id.imgBulet02);
    bullet03Image = (ImageView) findViewById(R.id.imgBulet03);
    bullet04Image = (ImageView) findViewById(R.id.imgBulet04);
    bullet05Image = (ImageView) findViewById(R.id.imgBulet05);
    bullet06Image = (ImageView) findViewById(R.id.imgBulet06);
    bullet07Image = (ImageView) findViewById(R.id.imgBulet07);
    bullet08Image = (ImageView) findViewById(R.id.imgBulet08);
    bullet09Image = (ImageView) findViewById(R.id.imgBulet09);
    bullet10Image = (ImageView) findViewById(R.id.imgBulet10);
    bullet11Image = (ImageView) findViewById(R.id.imgBulet11);
    bullet12Image = (ImageView) findViewById(R.id.imgBulet12);
    bullet13Image = (ImageView) findViewById(R.id.imgBulet13);
    bullet14Image = (ImageView) findViewById(R.id.imgBulet14);
    bullet15Image = (ImageView) findViewById(R.id.imgBulet15);

    // Each row's listener passes its own row's views and number to toggleAnswer.
    menu01Layout.setOnClickListener(new FaqItem1ClickListener(this));
    // The listeners hold this activity and read its view fields only when a row is clicked, and
    // the lookups above have already set those fields.
    menu02Layout.setOnClickListener(new FaqItem2ClickListener(this));
    menu03Layout.setOnClickListener(new FaqItem3ClickListener(this));
    menu04Layout.setOnClickListener(new FaqItem4ClickListener(this));
    menu05Layout.setOnClickListener(new FaqItem5ClickListener(this));
    menu06Layout.setOnClickListener(new FaqItem6ClickListener(this));
    menu07Layout.setOnClickListener(new FaqItem7ClickListener(this));
    menu08Layout.setOnClickListener(new FaqItem8ClickListener(this));
    menu09Layout.setOnClickListener(new FaqItem9ClickListener(this));
    menu10Layout.setOnClickListener(new FaqItem10ClickListener(this));
    menu11Layout.setOnClickListener(new FaqItem11ClickListener(this));
    menu12Layout.setOnClickListener(new FaqItem12ClickListener(this));
    menu13Layout.setOnClickListener(new FaqItem13ClickListener(this));
    menu14Layout.setOnClickListener(new FaqItem14ClickListener(this));
    menu15Layout.setOnClickListener(new FaqItem15ClickListener(this));

    // The list is created after the listeners are attached. It still exists before any click,
    // because tap events reach the UI thread only after onCreate returns.
    expandedItems = new ArrayList<>();

    // Gets the shared FirebaseAnalytics instance and reports this screen through AnalyticsLogger
    // under the name FaqListActivity.
    analytics = FirebaseAnalytics.getInstance(this);
    AnalyticsLogger.logAppStart(analytics, "FaqListActivity");

  }
}
