package com.pellatra.football.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvofen.library.fragment.BaseFragment;

/**
 * The tweet timeline of a match: the embedded-timeline markup for its widget id and hashtag in a
 * WebView. Arguments come from newInstance or, through GenericResultActivity, the intent extras.
 */
public class TweeterTimeLineFragment extends BaseFragment {

	public static TweeterTimeLineFragment newInstance(String hashTag, String widgetId) {
		TweeterTimeLineFragment f = new TweeterTimeLineFragment();
		Bundle args = new Bundle();
		args.putString("hashTag", hashTag);
		args.putString("widgetId", widgetId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		String hashTag = args.getString("hashTag", "");
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		String html = "<html><body><a class=\"twitter-timeline\" href=\"https://twitter.com/search?q="
				+ Uri.encode(hashTag) + "\" data-widget-id=\"" + args.getString("widgetId")
				+ "\">Tweets about " + hashTag + "</a>"
				+ "<script async src=\"https://platform.twitter.com/widgets.js\"></script></body></html>";
		webView.loadDataWithBaseURL("https://twitter.com", html, "text/html", "utf-8", null);
		return webView;
	}

	@Override
	public String getFragmentTrackingName() {
		return "match_tweet";
	}
}
