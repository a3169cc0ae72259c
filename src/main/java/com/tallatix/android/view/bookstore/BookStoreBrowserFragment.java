/*
 * Hosts one book-store page in a TDWebView, showing either a tab's configured page or a fixed URL
 * given at creation. ensureWebView builds the view lazily: it loads a bundled placeholder page and
 * wires up the pull-to-refresh listener, web client, chrome client and the TaduNative script
 * bridge. refreshIfNeeded then schedules the real load, but only while the placeholder is still
 * the last page loaded. loadStorePage builds the URL, adds a readLike preference and a rotating
 * counter, and loads it with request headers, or shows an offline page instead. The helper classes
 * read and write this fragment's package-private fields (activity, webView, handler,
 * progressShown, timeoutRunnable, timeoutMillis), so those fields are shared state.
 */
package com.tallatix.android.view.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.TabConfigManager;
import com.tallatix.android.common.task.HttpRequester;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.browser.BrowserUrlHandler;
import com.tallatix.android.view.browser.customControls.TDWebView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookStoreBrowserFragment extends BaseBookStoreFragment {
   private static final String TAG = "tadu:BookStoreBrowerFragment";
   private static final String INNER_PARAM_KEY = "_innerParam";
   /**
    * Static, so it is shared by every instance. Once any fragment sees a session id and a
    * logged-in user, later loads in the process skip the login check.
    */
   private static boolean accountChecked = false;
   /**
    * Set in onAttach and read directly by the client, bridge and callback classes, which rely on
    * the fragment being attached.
    */
   TDMainActivity activity = null;
   private View rootView = null;
   /**
    * Null until addWebView runs, and null again after onDestroy. Most methods check for null
    * before using it.
    */
   TDWebView webView = null;
   /**
    * Read by FragmentWebViewClient.onPageStarted to decide whether the activity's progress bar is
    * visible during the load.
    */
   boolean progressShown = false;
   /**
    * Ten seconds. Each page start reposts timeoutRunnable with this delay, and each page finish
    * cancels it.
    */
   long timeoutMillis = 10000L;
   Handler handler = new Handler();
   /**
    * Defaults to 首页 when the arguments carry no tab, as with newInstanceForUrl fragments. Those
    * fragments therefore also get the _innerParam counter.
    */
   private BookStoreTabs.BookStoreTab tab = BookStoreTabs.BookStoreTab.首页;
   private String initialUrl = null;
   /**
    * Appended to URLs as _innerParam. It runs from 1 to 99 and then wraps; see loadStorePage.
    */
   private int innerParamCounter = 0;
   /**
    * Ensures the view is added to rootView at most once. It stays true after onDestroy clears
    * webView, so ensureWebView never builds a second view for this instance.
    */
   private boolean webViewCreated = false;
   Runnable timeoutRunnable = new LoadTimeoutRunnable(this);
   /**
    * Posted 800 ms ahead by refreshIfNeeded and removed by cancelPendingReload.
    */
   private Runnable reloadRunnable = new ReloadRunnable(this);

   /**
    * Stores the tab under "tabname"; onCreateView reads it back, and the fragment then loads that
    * tab's configured URL.
    */
   public static Fragment newInstanceForTab(BookStoreTabs.BookStoreTab tab) {
      CommonUtil.log("tadu:BookStoreBrowerFragment", "newInstance");
      Bundle bundle = new Bundle();
      bundle.putSerializable("tabname", tab);
      Fragment fragment = new BookStoreBrowserFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * Stores a fixed URL under "url". A fragment made this way loads that URL instead of a tab URL
    * and schedules loading as soon as its view is created.
    */
   public static Fragment newInstanceForUrl(String url) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      Fragment fragment = new BookStoreBrowserFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onAttach(Activity attachedActivity) {
      CommonUtil.log("tadu:BookStoreBrowerFragment", "onAttach");
      super.onAttach(attachedActivity);
      // The cast throws ClassCastException for any activity other than TDMainActivity. The helper
      // classes need its getBookstoreFragment and openBrowserPage.
      this.activity = (TDMainActivity)attachedActivity;
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onResume() {
      super.onResume();
      if(this.webView != null) {
         // resumeTimers affects every WebView in the process, not only this one.
         this.webView.getWebView().resumeTimers();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      CommonUtil.log("tadu:BookStoreBrowerFragment", "onCreateView");
      this.rootView = inflater.inflate(R.layout.bookstore_brower_fragment_layout, container, false);
      // Registered here and unregistered in onDestroyView, so onEventMainThread only receives
      // events while the view exists.
      EventBus.getDefault().register(this);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         if(arguments.getSerializable("tabname") != null) {
            this.tab = (BookStoreTabs.BookStoreTab)arguments.getSerializable("tabname");
         }

         if(arguments.getString("url") != null) {
            this.initialUrl = arguments.getString("url");
         }
      }

      return this.rootView;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      CommonUtil.log("tadu:BookStoreBrowerFragment", "onViewCreated");
      super.onViewCreated(view, savedInstanceState);
      // Only URL fragments start loading here. Tab fragments wait for onShown or another caller of
      // refreshIfNeeded.
      if(this.initialUrl != null) {
         this.refreshIfNeeded();
      }

   }

   /**
    * Creates the web view with the application context and fills rootView with it. It then loads
    * the placeholder page first; that page's tag is what refreshIfNeeded later checks. Does
    * nothing before onAttach or after the first successful call.
    */
   private void addWebView() {
      if(!this.webViewCreated && this.activity != null) {
         CommonUtil.log("tadu:BookStoreBrowerFragment", "addWebView2Root" + this.tab.toString());
         this.webViewCreated = true;
         this.webView = new TDWebView(this.activity.getApplicationContext());
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
         ((ViewGroup)this.rootView).addView(this.webView, params);
         this.loadUrl("file:///android_asset/pages/default_page.html");
         WebSettings settings = this.webView.getWebView().getSettings();
         settings.setDomStorageEnabled(true);
         settings.setJavaScriptEnabled(true);
         // Below API 19, image loading starts off, and onPageFinished turns it on once the first
         // page finishes.
         if(Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
         } else {
            settings.setLoadsImagesAutomatically(false);
         }

         this.webView.setPullToRefreshListener(new PullRefreshAdapter(this));
         this.webView.getWebView().setWebViewClient(new FragmentWebViewClient(this));
         this.webView.getWebView().setWebChromeClient(new FragmentChromeClient(this));
         // Page scripts reach FragmentJsInterface through the global name TaduNative.
         this.webView.getWebView().addJavascriptInterface(new FragmentJsInterface(this), "TaduNative");
      }

   }

   /**
    * Loads the URL, with extra headers when given, and stores it as the WebView's tag.
    * refreshIfNeeded compares that tag with the placeholder path.
    */
   private void loadPage(String url, Map<String, String> headers) {
      // Syncs cookies only when none are set for this URL. If the cookie lookup throws, it syncs
      // anyway.
      try {
         if(TextUtils.isEmpty(CookieManager.getInstance().getCookie(url))) {
            TDWebView.syncCookie();
         }
      } catch (Exception e) {
         TDWebView.syncCookie();
      }

      if(headers == null) {
         this.webView.getWebView().loadUrl(url);
      } else {
         this.webView.getWebView().loadUrl(url, headers);
      }

      this.webView.getWebView().setTag(url);
   }

   void loadUrl(String url) {
      this.loadPage(url, (Map)null);
   }

   @Override
   public void onDestroyView() {
      EventBus.getDefault().unregister(this);
      super.onDestroyView();
   }

   @SuppressLint("NewApi")
   public void setHardwareLayer(boolean enabled) {
      // setLayerType needs API 11, hence the version check and the NewApi suppression.
      if(this.webView != null && Build.VERSION.SDK_INT >= 11) {
         TDWebView view = this.webView;
         byte layerType;
         if(enabled) {
            layerType = 0;
         } else {
            layerType = 1;
         }

         view.setLayerType(layerType, null);
      }

   }

   /**
    * Main loading path, used by menu refresh, pull refresh, PopupCallback and the update event.
    * showProgress is kept in progressShown for the next onPageStarted. Does nothing when the
    * fragment has no activity.
    */
   void loadStorePage(boolean showProgress) {
      CommonUtil.log("tadu:BookStoreBrowerFragment", "isShowProgressBar:" + showProgress + "---name:" + this.tab.toString());
      if(this.getActivity() != null) {
         // The check repeats on each load until it succeeds once. Without a session or login it
         // starts loginOrRegister with no callback and still goes on to load the page.
         if(!accountChecked) {
            if(!TextUtils.isEmpty(ApplicationData.instance.getUserHelper().getSessionId()) && ApplicationData.instance.getUserHelper().isLoggedIn()) {
               accountChecked = true;
            } else {
               try {
                  (new UserTaskManager()).loginOrRegister((Activity)this.getActivity(), (ResultCallback)null);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         try {
            this.progressShown = showProgress;
            if(CommonUtil.getNetworkInfo().isConnectToNetwork()) {
               String url;
               // A URL from newInstanceForUrl is used as is. Otherwise the tab URL gets readLike,
               // so for example /list becomes /list?readLike=-1 when no preference is stored.
               if(!TextUtils.isEmpty(this.initialUrl)) {
                  url = this.initialUrl;
               } else {
                  url = TabConfigManager.getInstance().getTabConfig(this.tab).getTabUrl();
                  url = url + this.buildReadLikeParam(url);
               }

               CommonUtil.log("tadu", "url" + url);
               // Append a rotating counter so the page is not served from cache
               if(this.tab != BookStoreTabs.BookStoreTab.排行 && this.tab != BookStoreTabs.BookStoreTab.分类 && this.tab != BookStoreTabs.BookStoreTab.书吧 && url != null) {
                  // The reset happens before the increment, so values run 1 to 99: the load after
                  // the one sending 99 sends 1.
                  if(this.innerParamCounter >= 99) {
                     this.innerParamCounter = 0;
                  }

                  // Chooses the separator: /a?b=1 gets &_innerParam=5, while /a gets
                  // ?_innerParam=5.
                  if(url.contains("?")) {
                     ++this.innerParamCounter;
                     url = url + "&_innerParam=" + this.innerParamCounter;
                  } else {
                     ++this.innerParamCounter;
                     url = url + "?_innerParam=" + this.innerParamCounter;
                  }
               }

               CommonUtil.log("tadu:BookStoreBrowerFragment", "loadUrl");
               this.loadPage(url, HttpRequester.getRequestHeaders(""));
            } else {
               this.loadUrl("file:///android_asset/pages/network-anomaly.html");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Reads isReadingPreference, using -1 when unset, and picks & or ? depending on whether the URL
    * already has a query.
    */
   private String buildReadLikeParam(String url) {
      return (url.contains("?") ? "&" : "?") + "readLike=" + PreferenceUtil.getInt("isReadingPreference", -1);
   }

   /**
    * Decides what a link in the store page does. BrowserUrlHandler gets the first chance, with a
    * PopupCallback that reloads this page afterwards. Other links open in a separate browser page
    * titled 书城. Always returns true, so the store WebView never follows a link itself.
    */
   final boolean handleUrlClick(String url) {
      final TDMainActivity mainActivity = this.activity;
      CallBackInterface callback = new PopupCallback(this);
      if(!BrowserUrlHandler.handleUrl(mainActivity, url, callback)) {
         if(url.contains("file://")) {
            url = url.substring("file://".length(), url.length());
            url = CommonUtil.getBaseUrl() + url;
         }

         // When not logged in, loginOrRegister runs first, and OpenUrlCallback opens the URL once
         // it reports a result.
         if(!ApplicationData.instance.getUserHelper().isLoggedIn()) {
            (new UserTaskManager()).loginOrRegister(this.getActivity(), new OpenUrlCallback(this, url));
         } else {
            this.activity.openBrowserPage(url, "书城");
         }
      }

      return true;
   }

   @Override
   public void ensureWebView() {
      if(this.webView == null) {
         this.addWebView();
      }

   }

   @Override
   public void refreshIfNeeded() {
      this.ensureWebView();
      if(this.webView != null && this.webView.getWebView().getTag() != null && TextUtils.equals(this.webView.getWebView().getTag().toString(), "file:///android_asset/pages/default_page.html")) {
         this.handler.postDelayed(this.reloadRunnable, 800L);
      }

   }

   @Override
   public void cancelPendingReload() {
      this.handler.removeCallbacks(this.reloadRunnable);
   }

   /**
    * Run on pull-to-refresh. When not logged in, it starts login and arms the load timeout instead
    * of loading. When logged in, it starts the refresh indicator and reloads without the progress
    * bar.
    */
   public void refreshPage() {
      if(!ApplicationData.instance.getUserHelper().isLoggedIn()) {
         (new UserTaskManager()).loginOrRegister((Activity)this.getActivity(), (ResultCallback)null);
         this.handler.removeCallbacks(this.timeoutRunnable);
         this.handler.postDelayed(this.timeoutRunnable, this.timeoutMillis);
      } else {
         this.webView.beginRefresh();
         this.loadStorePage(false);
      }

   }

   @Override
   public void onMenuRefresh() {
      CommonUtil.log("tadu:BookStoreBrowerFragment", "menuUNFlushPage1");
      if(!CommonUtil.getNetworkInfo().isConnectToNetwork()) {
         this.loadUrl("file:///android_asset/pages/network-anomaly.html");
      } else {
         CommonUtil.log("tadu:BookStoreBrowerFragment", "menuUNFlushPage2");
         if(!ApplicationData.instance.getUserHelper().isLoggedIn()) {
            (new UserTaskManager()).loginOrRegister((Activity)this.getActivity(), (ResultCallback)null);
         } else {
            CommonUtil.log("tadu:BookStoreBrowerFragment", "menuUNFlushPage3");
            this.loadStorePage(true);
         }
      }

   }

   /**
    * Pauses or resumes only this WebView, unlike the process-wide timers resumed in onResume.
    */
   public void setActive(boolean active) {
      if(this.webView != null) {
         if(active) {
            this.webView.getWebView().onResume();
         } else {
            this.webView.getWebView().onPause();
         }
      }

   }

   /**
    * Resumes the view and, on first use, creates it and schedules the real load.
    */
   public void onShown() {
      this.setActive(true);
      this.refreshIfNeeded();
   }

   public void invalidateWebView() {
      if(this.webView != null) {
         this.webView.getWebView().invalidate();
      }

   }

   @Override
   public void scrollToTop() {
      if(this.webView != null) {
         this.webView.getWebView().scrollTo(0, 0);
      }

   }

   @Override
   public void onDestroy() {
      if(this.webView != null) {
         this.webView.getWebView().destroy();
         this.webView = null;
         if(this.handler != null) {
            this.handler.removeCallbacks(this.timeoutRunnable);
         }
      }

      super.onDestroy();
   }

   /**
    * Reloads without the progress bar when anyone posts the string event_update_bookstore. Ignored
    * until the web view exists.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(String event) {
      if(TextUtils.equals("event_update_bookstore", event) && this.webView != null) {
         this.loadStorePage(false);
      }

   }
}
