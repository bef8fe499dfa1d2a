/*
 * Shows a contact screen in which three text views become tappable links: a web page, an email
 * address and a phone number. linkifyText parses a small HTML anchor, lays a NoUnderlineSpan over
 * each link range and enables link movement so taps on those spans are handled.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.widget.MenuCommonHeader;

/**
 * 소개 보기 Activity
 * 회사 정보(홈페이지, 이메일, 전화번호)를 화면에 링크 형태로 표시한다.
 */
public class ScanmIntro extends Activity
{
	private Activity activity = null;
	private Context context = null;

	private void linkifyText(TextView textView, String linkHtml)
	{
		// Html.fromHtml is declared to return Spanned; the cast to Spannable needs the returned
		// object to be modifiable, because setSpan is called on it below.
		Spannable linkifiedText = (Spannable) Html.fromHtml(linkHtml);
		URLSpan[] urlSpans = linkifiedText.getSpans(0, linkifiedText.length(), URLSpan.class);

		for(URLSpan urlSpan: urlSpans)
		{
			// The new span covers the same range as the URLSpan, and the URLSpan is not removed,
			// so both stay on the text.
			NoUnderlineSpan internalUrlSpan = new NoUnderlineSpan(this);
			linkifiedText.setSpan(internalUrlSpan, linkifiedText.getSpanStart(urlSpan), linkifiedText.getSpanEnd(urlSpan), 0);
		}

		textView.setText(linkifiedText);
		// Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;

		setContentView(R.layout.scanm_intro);

		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (IllegalStateException ise)
		{
		}

		((MenuCommonHeader) findViewById(R.id.menuCommonHeader)).setParentActivity(this);

		TextView textViewHomepage = (TextView) findViewById(R.id.lnkHompage);
		TextView textViewEmail = (TextView) findViewById(R.id.lnkEmail);
		TextView textViewTel = (TextView) findViewById(R.id.lnkTel);

		linkifyText(textViewHomepage, "<a href='http://www.company.example'>www.company.example</a>");
		linkifyText(textViewEmail, "<a href='mailto:marketing@company.example'>marketing@company.example</a>");
		linkifyText(textViewTel, "<a href='tel:012-345-6789'>012 345 6789</a>");
	}
}
